/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

/** A participant's connection to a session. */
public class Connection {
}
