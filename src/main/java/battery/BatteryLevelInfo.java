/*
 * Holds one battery level reading.
 */
package battery;

/**
 * Battery Level characteristic (0x2A19): the charge in percent.
 */
public class BatteryLevelInfo {
	/**
	 * Percent, as an int.
	 */
	public int level;
}
