/*
 * Creates the GATT characteristic UUID values once, when any field of the class is first read. The
 * static block parses every string with UUID.fromString, puts thirty-four results into blank final
 * fields and drops the rest. Fields declared after the block either give a second name to one of
 * those objects or parse a string of their own. Three of them are vendor-alias forms of the PLX
 * feature, PLX spot-check and RACP values. Nothing here reads BleUuids, so this class initializes
 * on its own, and no field changes after that.
 */
package app.bluetooth.uuids;

import java.util.UUID;

/**
 * GATT characteristic UUIDs, standard and vendor-specific.
 */
public class CharacteristicUuids {

    /**
     * Blank finals: each must be assigned exactly once in the static block. The declarations after
     * the block can read them only because Java runs static initializers in textual order, so the
     * block has finished before INFO_PRIMARY and the rest are set.
     */
    public final static UUID batteryLevel;
    public final static UUID bloodPressureFeature;
    public final static UUID bloodPressureMeasurement;
    public final static UUID currentTime;
    public final static UUID deviceName;
    public final static UUID firmwareRevisionString;
    public final static UUID glucoseFeature;
    public final static UUID glucoseMeasurement;
    public final static UUID glucoseMeasurementContext;
    public final static UUID hardwareRevisionString;
    public final static UUID regulatoryCertificationDataList;
    public final static UUID manufacturerNameString;
    public final static UUID modelNumberString;
    public final static UUID plxFeatures;
    public final static UUID plxSpotCheckMeasurement;
    public final static UUID pnpId;
    public final static UUID glucoseIdentifier;
    public final static UUID serialNumberString;
    public final static UUID softwareRevisionString;
    public final static UUID systemId;
    /**
     * Each name ends with the first group of its value; for example, vendorCharacteristicB305b680
     * holds b305b680-aee7-11e1-a730-0002a5d5c51b. Ten of the eleven end in 0002a5d5c51b, the last
     * group of BleUuids.vendorService, while vendorCharacteristic23699102 has groups of its own.
     * All eleven first groups differ, so the eleven values are distinct.
     */
    public final static UUID vendorCharacteristicB305b680;
    public final static UUID vendorCharacteristicDb5b55e0;
    public final static UUID vendorCharacteristicE0b8a060;
    public final static UUID vendorCharacteristic0ae12b00;
    public final static UUID vendorCharacteristic10e1ba60;
    public final static UUID vendorCharacteristic49123040;
    public final static UUID vendorCharacteristic4d0bf320;
    public final static UUID vendorCharacteristic5128ce60;
    public final static UUID vendorCharacteristic560f1420;
    public final static UUID vendorCharacteristic23699102;
    public final static UUID vendorCharacteristic8858eb40;

    /**
     * These share b5a3-f393-efa9-e50e24dcca9e with BleUuids.nordicUartService and differ only in
     * the first group: 6e4000f0 for Tx, 6e4000f1 for Rx and 6e4000f3 for F3, against 6e400001 for
     * the service. Matching on the trailing groups alone cannot tell the four apart.
     */
    public final static UUID nordicUartTxCharacteristic;
    public final static UUID nordicUartRxCharacteristic;
    public final static UUID nordicUartCharacteristicF3;

    static {
        // These parses run on every class initialization even though nothing keeps their results.
        // A typo in any string makes fromString throw IllegalArgumentException, so the first read
        // of any field fails with ExceptionInInitializerError and every later read fails with
        // NoClassDefFoundError.
        UUID.fromString("00002a7e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a84-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a7f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a80-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a5a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a43-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a42-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a44-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a3f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab3-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a81-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a82-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a83-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a58-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a73-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a72-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa3-0000-1000-8000-00805f9b34fb");
        // In the base layout the 16-bit number sits at the top of the first group. batteryLevel's
        // getMostSignificantBits() is 0x00002A1900001000L, and shifting it right by 32 gives
        // 0x2A19. getLeastSignificantBits() is identical for every value of this layout, so only
        // the high half distinguishes them.
        batteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
        bloodPressureFeature = UUID.fromString("00002a49-0000-1000-8000-00805f9b34fb");
        bloodPressureMeasurement = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a38-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa4-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa5-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a22-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a32-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a33-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa6-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa8-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa7-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aab-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aaa-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aac-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa9-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a5c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");
        currentTime = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a66-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a65-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a63-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a64-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a99-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a85-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a86-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a08-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a0a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a09-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a7d-0000-1000-8000-00805f9b34fb");
        // INFO_FALLBACK points to this deviceName value below. The position of an assignment
        // inside the block does not matter, because every assignment completes before the first
        // declaration after the block runs.
        deviceName = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a7b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a56-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a0d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a87-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a0c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a88-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a89-0000-1000-8000-00805f9b34fb");
        firmwareRevisionString = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab2-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8c-0000-1000-8000-00805f9b34fb");
        // glucoseFeature, glucoseMeasurement and glucoseMeasurementContext are 2a51, 2a18 and
        // 2a34, which are not consecutive, so none can be derived from another by adding an
        // offset.
        glucoseFeature = UUID.fromString("00002a51-0000-1000-8000-00805f9b34fb");
        glucoseMeasurement = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");
        glucoseMeasurementContext = UUID.fromString("00002a34-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a74-0000-1000-8000-00805f9b34fb");
        hardwareRevisionString = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a7a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a8f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aba-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab9-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab7-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab8-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002abb-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6f-0000-1000-8000-00805f9b34fb");
        regulatoryCertificationDataList = UUID.fromString("00002a2a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aad-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a36-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a1e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a77-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa2-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a90-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aae-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab1-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab0-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a0f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a67-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab5-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aaf-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a2c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa0-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002aa1-0000-1000-8000-00805f9b34fb");
        manufacturerNameString = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a91-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a21-0000-1000-8000-00805f9b34fb");
        modelNumberString = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a68-0000-1000-8000-00805f9b34fb");
        // This string, 00002a46-0000-1000-8000-00805f9b34fb, is parsed again for
        // CANS_NOTIFICATION. The two results are equal under equals but are two objects, and only
        // the second is kept.
        UUID.fromString("00002a46-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac5-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac8-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac1-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac3-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac2-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac6-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac7-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002abe-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac4-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ac0-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002abf-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002abd-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a04-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a02-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb");
        // plxFeatures (2a60), plxSpotCheckMeasurement (2a5e) and RACP (2a52) each have an alias at
        // the end of the class. Each alias keeps these four hex digits and takes the rest of its
        // value from BleUuids.vendorServiceAee957f2.
        plxFeatures = UUID.fromString("00002a60-0000-1000-8000-00805f9b34fb");
        plxSpotCheckMeasurement = UUID.fromString("00002a5e-0000-1000-8000-00805f9b34fb");
        pnpId = UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a75-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a69-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a78-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a03-0000-1000-8000-00805f9b34fb");
        // RACP parses this same 00002a52 string again, so glucoseIdentifier and RACP are equal
        // under equals and share a hashCode. In a map keyed by UUID, a put under either one
        // replaces the entry stored under the other.
        glucoseIdentifier = UUID.fromString("00002a52-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a14-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a92-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a40-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a41-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a54-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a53-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a55-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a4f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a31-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a5d-0000-1000-8000-00805f9b34fb");
        serialNumberString = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
        softwareRevisionString = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a93-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a47-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a48-0000-1000-8000-00805f9b34fb");
        systemId = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002abc-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a1d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a94-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a12-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a13-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a16-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a17-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a11-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a0e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a71-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a70-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a95-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab4-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a45-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002ab6-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9f-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a76-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a96-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a97-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a98-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a9e-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a79-0000-1000-8000-00805f9b34fb");
        vendorCharacteristicB305b680 = UUID.fromString("b305b680-aee7-11e1-a730-0002a5d5c51b");
        vendorCharacteristicDb5b55e0 = UUID.fromString("db5b55e0-aee7-11e1-965e-0002a5d5c51b");
        vendorCharacteristicE0b8a060 = UUID.fromString("e0b8a060-aee7-11e1-92f4-0002a5d5c51b");
        vendorCharacteristic0ae12b00 = UUID.fromString("0ae12b00-aee8-11e1-a192-0002a5d5c51b");
        vendorCharacteristic10e1ba60 = UUID.fromString("10e1ba60-aee8-11e1-89e5-0002a5d5c51b");
        vendorCharacteristic49123040 = UUID.fromString("49123040-aee8-11e1-a74d-0002a5d5c51b");
        vendorCharacteristic4d0bf320 = UUID.fromString("4d0bf320-aee8-11e1-a0d9-0002a5d5c51b");
        vendorCharacteristic5128ce60 = UUID.fromString("5128ce60-aee8-11e1-b84b-0002a5d5c51b");
        vendorCharacteristic560f1420 = UUID.fromString("560f1420-aee8-11e1-8184-0002a5d5c51b");
        // Unlike its neighbours, this value's third group starts with 4, so UUID.version() returns
        // 4 here. It returns 1 for the ten values ending in 0002a5d5c51b, whose third groups start
        // with 1 (aee7 or aee8).
        vendorCharacteristic23699102 = UUID.fromString("23699102-aaf1-4834-858f-4f789db77a0d");
        vendorCharacteristic8858eb40 = UUID.fromString("8858eb40-aee8-11e1-bb67-0002a5d5c51b");
        nordicUartTxCharacteristic = UUID.fromString("6e4000f0-b5a3-f393-efa9-e50e24dcca9e");
        nordicUartRxCharacteristic = UUID.fromString("6e4000f1-b5a3-f393-efa9-e50e24dcca9e");
        nordicUartCharacteristicF3 = UUID.fromString("6e4000f3-b5a3-f393-efa9-e50e24dcca9e");
    }

    // Device information read after connecting (BleDeviceConnection GET_DEVICE_INFO).
    public final static UUID INFO_PRIMARY = firmwareRevisionString;
    /**
     * INFO_PRIMARY, INFO_SECONDARY and INFO_FALLBACK are the very objects held by
     * firmwareRevisionString, softwareRevisionString and deviceName. Each pair therefore compares
     * equal even with ==, and editing the string of a base field changes its alias too.
     */
    public final static UUID INFO_SECONDARY = softwareRevisionString;
    public final static UUID INFO_FALLBACK = deviceName;
    /**
     * CURRENT_TIME is the currentTime object under a second name.
     */
    public final static UUID CURRENT_TIME = currentTime;
    /**
     * Parsed from its own string instead of read from a field, so it is a new object equal to the
     * 2a46 value that the block parses and drops. Match it with equals, since == against a
     * separately parsed UUID is false.
     */
    public final static UUID CANS_NOTIFICATION = UUID.fromString("00002a46-0000-1000-8000-00805f9b34fb");
    /**
     * Same digits as glucoseIdentifier but parsed separately: equals is true, == is false, and
     * both hash alike.
     */
    public final static UUID RACP = UUID.fromString("00002a52-0000-1000-8000-00805f9b34fb");
    // PLX characteristics under the vendor's alternate service (see BleUuids.plxServiceAlias);
    // chosen here, not in the code.
    public final static UUID featuresCharacteristicAlias = UUID.fromString("aee92a60-0d93-4bc2-abcb-a9363b5f40f5");
    /**
     * Each alias starts with aee9, then the four hex digits of its standard twin, then the last
     * four groups of BleUuids.vendorServiceAee957f2. Here 2a5e gives
     * aee92a5e-0d93-4bc2-abcb-a9363b5f40f5, the RACP alias below uses 2a52, and the features alias
     * above uses 2a60.
     */
    public final static UUID spotCheckCharacteristicAlias = UUID.fromString("aee92a5e-0d93-4bc2-abcb-a9363b5f40f5");
    /**
     * The three aliases and BleUuids.plxServiceAlias differ only in the last four digits of the
     * first group, so comparing only the trailing groups cannot tell them apart. Match whole
     * values with equals.
     */
    public final static UUID racpCharacteristicAlias = UUID.fromString("aee92a52-0d93-4bc2-abcb-a9363b5f40f5");
}
