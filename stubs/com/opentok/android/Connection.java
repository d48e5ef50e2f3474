/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): no video service is reachable here. */
package com.opentok.android;

/** A participant's connection to a session. */
public class Connection {
}
