/*
 * App-side name for the device library's ClockSetting that adds no fields or behaviour.
 */
package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.ClockSetting;

public class SessionRequest extends ClockSetting {
}
