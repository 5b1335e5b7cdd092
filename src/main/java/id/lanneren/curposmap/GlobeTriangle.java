/*
 * Computes the initial great-circle bearing, in degrees clockwise from north, from one point to
 * another, either to a fixed target or to any given destination. Both methods use the same
 * spherical formula.
 */
package id.lanneren.curposmap;


public class GlobeTriangle {
	
	// Initial great-circle bearing (degrees from north, 0..360) from the given place to the Kaaba
	public double getQiblaDegree (double lonMasjid, double latMasjid){
		double lonKiblat  = 39.82616111;
		double latKiblat  = 21.42250833;
		
		double lKlM = lonKiblat-lonMasjid;
		// 2*x*PI/360 equals x*PI/180, so each of these lines converts degrees to radians before
		// the trig call.
		double sinLKLM = Math.sin(2*lKlM*Math.PI / 360);
		double cosLKLM = Math.cos(2*lKlM*Math.PI / 360);
		double sinLM = Math.sin(2*latMasjid*Math.PI / 360);
		double cosLM = Math.cos(2*latMasjid*Math.PI / 360);
				
		double tanLK = Math.tan(2*latKiblat*Math.PI / 360);
		// Bearing formula: tan(bearing) = sin(dLon) / (cos(lat1)*tan(lat2) - sin(lat1)*cos(dLon)),
		// with atan2 choosing the quadrant.
		double penyebut = (cosLM * tanLK) - (sinLM * cosLKLM);
		
		double kiblat = ((Math.atan2(sinLKLM, penyebut)) * 180/Math.PI);
		// atan2 gives -180..180, so a result of -45 becomes 315.
		if (kiblat < 0){
			kiblat = kiblat+360;
		}
        return kiblat;
    }
	
    // Initial great-circle bearing (degrees from north, 0..360) from the current place to the destination
    public double getDestPlaceDegree (double lonCurPlace, double latCurPlace, double lonDestPlace, double latDestPlace){
		double lKlM = lonDestPlace-lonCurPlace;
		double sinLKLM = Math.sin(2*lKlM*Math.PI / 360);
		double cosLKLM = Math.cos(2*lKlM*Math.PI / 360);
		double sinLM = Math.sin(2*latCurPlace*Math.PI / 360);
		double cosLM = Math.cos(2*latCurPlace*Math.PI / 360);
				
		double tanLK = Math.tan(2*latDestPlace*Math.PI / 360);
		double penyebut = (cosLM * tanLK) - (sinLM * cosLKLM);
	
		double destPlace = ((Math.atan2(sinLKLM, penyebut)) * 180/Math.PI);
		// Same range fix as above, so the result stays in 0..360.
		if (destPlace < 0){
			destPlace = destPlace+360;
        }
			
		return destPlace;
	}
	
}
