/*
 * Holds one-element UUID arrays containing the first entry of each group in ServiceUuidGroups.
 */
package app.bluetooth;

import app.bluetooth.uuids.CharacteristicUuids;

import java.util.UUID;

public class ServiceUuids
{	
	public static final UUID[] primaryUuids = new UUID[] { 
		CharacteristicUuids.vendorCharacteristicV
	};
	
	public static final UUID[] secondaryUuids = new UUID[] { 
		CharacteristicUuids.vendorCharacteristicZ
	};
}
