/* Stand-in for the Play Services map and location API (not served at a version that has it): only the members the app calls. */
package com.google.android.gms.common;

/**
 * Empty here; the library class carries an error code.
 */
public class ConnectionResult {
}
