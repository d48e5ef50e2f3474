/*
 * Plain holder for the BLE options of one terminal custom config entry. A parser fills it through
 * the setters, whose names follow the config entries, and pairing code reads it through getters
 * whose names differ in places. Nothing is validated or derived: an int option never set reads as
 * 0 and a Bundle option never set reads as null.
 */
package app.pairing;

import android.os.Bundle;

/**
 * The BLE options of this phone model and OS version, taken from the terminal custom config. The
 * advanced settings are kept as Bundles keyed by BLE chip name, then by SSP mode, holding the flag
 * for that pair.
 */
public class PairingOptions {

    private String id;
    private String osVersion;
    /**
     * Every int option starts at 0, so a getter cannot tell an unset option from one set to 0.
     */
    private int unstableConnectionTimeout;
    private int unstableConnectionRetryCount;
    private int connectionLimit;
    private int parallelConnectionLimit;
    private int osMessageFromBluetooth;
    private int connectionOptimizationTimeout;
    private int guardTimeout;
    private int callCreateBondFlag;
    /**
     * Details for the create-bond flag, by chip and SSP mode; null until
     * setBleCallCreateBondDetails runs.
     */
    private Bundle callCreateBondFlags;
    /**
     * Stored by setBleCallCreateBondLimit, not by a setter of the same name.
     */
    private int createBondValue;
    private int callRemoveBondFlag;
    private Bundle callRemoveBondFlags;
    private int callRefreshFlag;
    private Bundle callRefreshFlags;
    /**
     * Stored by setOhqBlockComWriteTimeInterval and read by getBlockComWriteTimeInterval.
     */
    private int blockComWriteTimeInterval;
    /**
     * Stored by setBleAutoPairingFlag and setBleAutoPairingDetails.
     */
    private int autoPairFlag;
    private Bundle autoPairFlags;
    /**
     * Stored by setBleAutoPinCodeInputFlag and setBleAutoPinCodeInputDetails.
     */
    private int autoSetPinFlag;
    private Bundle autoSetPinFlags;

    /**
     * Setters overwrite without checks; a later call for the same option replaces the earlier
     * value.
     */
    public void setId(String id) { this.id = id; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setBleUnstableConnectionTimeout(int value) { unstableConnectionTimeout = value; }
    public void setBleUnstableConnectionRetryCount(int value) { unstableConnectionRetryCount = value; }
    public void setBleConnectionLimit(int value) { connectionLimit = value; }
    public void setBleParallelConnectionLimit(int value) { parallelConnectionLimit = value; }
    public void setBleOsMessageFromBluetooth(int value) { osMessageFromBluetooth = value; }
    public void setBleConnectionOptimizationTimeout(int value) { connectionOptimizationTimeout = value; }
    public void setBleGuardTimeout(int value) { guardTimeout = value; }
    public void setBleCallCreateBondFlag(int value) { callCreateBondFlag = value; }
    /**
     * The Bundle setters keep the caller's object itself, so changes made to it later are visible
     * through the matching getter.
     */
    public void setBleCallCreateBondDetails(Bundle flags) { callCreateBondFlags = flags; }
    public void setBleCallCreateBondLimit(int value) { createBondValue = value; }
    public void setBleCallRemoveBondFlag(int value) { callRemoveBondFlag = value; }
    public void setBleCallRemoveBondDetails(Bundle flags) { callRemoveBondFlags = flags; }
    public void setBleCallRefreshFlag(int value) { callRefreshFlag = value; }
    public void setBleCallRefreshDetails(Bundle flags) { callRefreshFlags = flags; }
    public void setOhqBlockComWriteTimeInterval(int value) { blockComWriteTimeInterval = value; }
    public void setBleAutoPairingFlag(int value) { autoPairFlag = value; }
    public void setBleAutoPairingDetails(Bundle flags) { autoPairFlags = flags; }
    public void setBleAutoPinCodeInputFlag(int value) { autoSetPinFlag = value; }
    public void setBleAutoPinCodeInputDetails(Bundle flags) { autoSetPinFlags = flags; }

    /**
     * Getters drop the "Ble" prefix of their setters: setBleGuardTimeout pairs with
     * getGuardTimeout, and setBleCallCreateBondDetails with getCallCreateBondFlags.
     */
    public int getUnstableConnectionTimeout() { return unstableConnectionTimeout; }
    public int getUnstableConnectionRetryCount() { return unstableConnectionRetryCount; }
    public int getConnectionLimit() { return connectionLimit; }
    public int getParallelConnectionLimit() { return parallelConnectionLimit; }
    public int getOsMessageFromBluetooth() { return osMessageFromBluetooth; }
    public int getConnectionOptimizationTimeout() { return connectionOptimizationTimeout; }
    public int getGuardTimeout() { return guardTimeout; }
    public int getCallCreateBondFlag() { return callCreateBondFlag; }
    public Bundle getCallCreateBondFlags() { return callCreateBondFlags; }
    /** The create-bond limit. */
    public int getCreateBondValue() { return createBondValue; }
    public int getCallRemoveBondFlag() { return callRemoveBondFlag; }
    public Bundle getCallRemoveBondFlags() { return callRemoveBondFlags; }
    public int getCallRefreshFlag() { return callRefreshFlag; }
    public Bundle getCallRefreshFlags() { return callRefreshFlags; }
    public int getBlockComWriteTimeInterval() { return blockComWriteTimeInterval; }
    public int getAutoPairFlag() { return autoPairFlag; }
    public Bundle getAutoPairFlags() { return autoPairFlags; }
    public int getAutoSetPinFlag() { return autoSetPinFlag; }
    public Bundle getAutoSetPinFlags() { return autoSetPinFlags; }
}
