/*
 * Checks GlobeTriangle's bearings from London to within 0.01 degree; each call takes longitude
 * (-0.1278) before latitude (51.5074), and New York the same way.
 */
package id.lanneren.curposmap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlobeTriangleTest {

	private final GlobeTriangle globeTriangle = new GlobeTriangle();

	@Test
	public void qiblaFromLondon() {
		assertEquals(118.99, globeTriangle.getQiblaDegree(-0.1278, 51.5074), 0.01);
	}

	@Test
	public void bearingFromLondonToNewYorkIsWestOfNorth() {
		assertEquals(288.33, globeTriangle.getDestPlaceDegree(-0.1278, 51.5074, -74.0060, 40.7128), 0.01);
	}
}
