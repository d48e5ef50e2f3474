/*
 * Holds two fixed groups of four characteristic UUIDs each, taken from CharacteristicUuids and
 * exposed as shared public static arrays.
 */
package app.bluetooth;

import app.bluetooth.uuids.CharacteristicUuids;

import java.util.UUID;

public class ServiceUuidGroups
{	
	public static final UUID[] primaryUuids = new UUID[] {  
		CharacteristicUuids.vendorCharacteristicV,
		CharacteristicUuids.vendorCharacteristicW,
		CharacteristicUuids.vendorCharacteristicX,
		CharacteristicUuids.vendorCharacteristicY  
	};
	
	public static final UUID[] secondaryUuids = new UUID[] {
		CharacteristicUuids.vendorCharacteristicZ,
		CharacteristicUuids.vendorCharacteristicA,
		CharacteristicUuids.vendorCharacteristicB,
		CharacteristicUuids.vendorCharacteristicC
	};
}
