package app.bluetooth;

import app.bluetooth.uuids.BluetoothConstants;

public class Timeouts extends BluetoothConstants
{
	// Each value combines a number in the upper 32 bits with one in the lower 32 bits
	public static final long timeoutA = 0x100000000L | 27;
	
	/**
	 * The upper 32 bits hold 3 and the lower 32 bits hold 230. timeoutA holds 1 and 27.
	 */
	public static final long timeoutB = 230 | 0x300000000L;
	
	public static final long timeoutC = 183 | 0x300000000L;
}
