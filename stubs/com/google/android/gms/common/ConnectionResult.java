// Stand-in for Google Play services (see README): the result a failed connection reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
