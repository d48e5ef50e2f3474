/*
 * Builds the GATT service UUID values once, the first time any field of the class is read. The
 * static block parses each string with UUID.fromString, stores twelve of the results in blank
 * final fields and drops the rest. The fields declared after the block give second names to those
 * same objects, except CANS_SERVICE and plxServiceAlias, which parse strings of their own. UUID
 * objects are immutable, so callers only read these fields and compare them with equals.
 */
package app.bluetooth.uuids;

import java.util.UUID;

/**
 * GATT service UUIDs, standard and vendor-specific.
 */
public class BleUuids {
    /**
     * Blank finals: the compiler requires the static block to assign each one exactly once, so
     * dropping or repeating an assignment there is a compile error.
     */
    public final static UUID batteryService;
    public final static UUID bloodPressureService;
    public final static UUID currentTimeService;
    public final static UUID deviceInformationService;
    public final static UUID genericAccessService;
    public final static UUID glucoseService;
    public final static UUID pulseOximeterService;
    public final static UUID weightScaleService;
    public final static UUID vendorService;
    public final static UUID vendorServiceEddystone;
    public final static UUID vendorServiceAee957f2;

    public final static UUID nordicUartService;

    static {
        // Every string is parsed even where the result is not stored. A malformed one makes
        // fromString throw IllegalArgumentException during class initialization, so the first read
        // fails with ExceptionInInitializerError and later reads fail with NoClassDefFoundError.
        UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001815-0000-1000-8000-00805f9b34fb");
        // Values of the form 0000xxxx-0000-1000-8000-00805f9b34fb hold a 16-bit number at the top
        // of the first group: for batteryService, (getMostSignificantBits() >>> 32) & 0xFFFF is
        // 0x180F.
        batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
        bloodPressureService = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000181e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000181f-0000-1000-8000-00805f9b34fb");
        currentTimeService = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001818-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
        deviceInformationService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000181a-0000-1000-8000-00805f9b34fb");
        genericAccessService = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
        glucoseService = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001823-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001821-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001820-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001819-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001807-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001825-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000180e-0000-1000-8000-00805f9b34fb");
        pulseOximeterService = UUID.fromString("00001822-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001806-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001813-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001824-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000181c-0000-1000-8000-00805f9b34fb");
        weightScaleService = UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb");
        // vendorService does not follow that layout, so the same masking gives 0x3980, which
        // matches nothing here. Its last group, 0002a5d5c51b, reappears in ten of the
        // vendorCharacteristic values.
        vendorService = UUID.fromString("ecbe3980-c9a2-11e1-b1bd-0002a5d5c51b");
        vendorServiceEddystone = UUID.fromString("0000fe4a-0000-1000-8000-00805f9b34fb");
        vendorServiceAee957f2 = UUID.fromString("aee957f2-0d93-4bc2-abcb-a9363b5f40f5");
        nordicUartService = UUID.fromString("6e400001-b5a3-f393-efa9-e50e24dcca9e");
    }

    // Names the BLE layer uses for services. Not recoverable from the code: the WL vendor service
    // and its 0xFE4A variant stand for the vendor pairs, DIS and GAP for the info services.
    public final static UUID SERVICE_UUID = vendorService;
    /**
     * Java runs static initializers in textual order, so these declarations read fields the block
     * has already assigned. Moved above the block, they would read blank finals before assignment
     * and fail to compile.
     */
    public final static UUID ALTERNATE_SERVICE_UUID = vendorServiceAee957f2;
    public final static UUID REPLACED_SERVICE = vendorServiceEddystone;
    /**
     * SERVICE_UUID, REPLACEMENT_SERVICE and uuidI are the same vendorService object, so even ==
     * holds between them.
     */
    public final static UUID REPLACEMENT_SERVICE = vendorService;
    public final static UUID INFO_SERVICE = deviceInformationService;
    public final static UUID FALLBACK_INFO_SERVICE = genericAccessService;
    public final static UUID CTS_SERVICE = currentTimeService;
    /**
     * Parsed on its own rather than taken from a field, so it is a new object: match it with
     * equals, since == against another UUID with the same digits is false.
     */
    public final static UUID CANS_SERVICE = UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
    // Scan filters of OhqBleManager. Not recoverable from the code: one service UUID for each
    // device family the OGSC creator builds (WL, BLP, GLP, PLX) plus the scale and the 0xFE4A
    // vendor service.
    public final static UUID uuidI = vendorService;
    public final static UUID uuidJ = bloodPressureService;
    public final static UUID uuidF = glucoseService;
    public final static UUID uuidB = pulseOximeterService;
    public final static UUID uuidH = weightScaleService;
    /**
     * uuidL and REPLACED_SERVICE are one object. The six uuid fields hold six different values, so
     * a set built from them has six members.
     */
    public final static UUID uuidL = vendorServiceEddystone;
    // PLX service under the vendor's alternate UUID (PlxSpotCheckDevice serviceType 1). Not in the
    // code: chosen here, on the vendor node of vendorServiceAee957f2.
    public final static UUID plxServiceAlias = UUID.fromString("aee91822-0d93-4bc2-abcb-a9363b5f40f5");
}
