/*
 * Named constants are numbered from 1 and mapped back and forth through switches. Name lookups
 * match strings exactly and throw IllegalArgumentException for unknown names. The values tables
 * are built once as 1..n arrays under the class lock, and each public values call returns a clone.
 * The per-constant switches turn a number into a suffix, size, priority or flag, and `throw null`
 * raises NullPointerException for every number they do not list, 0 included. The activity's
 * onConfirm resolves its dialog tag through actuacionOperationTypeValueOf and decrementOrdinal.
 */
package com.fennerio.admin.apps.actuaciones;

import org.springframework.http.HttpStatus;

import java.util.Objects;

/**
 * Int-based stand-ins for enums: name lookups, cached value tables and per-constant values.
 * Constants are numbered from 1; 0 stands for null.
 */
public class ActionUtils {

    /**
     * Null until cachedMedicationAlertOrdinals first runs, and {1, 2} afterwards; the other three
     * caches fill the same way with lengths 6, 6 and 5.
     */
    public static int[] medicationAlertOrdinalCache;

    public static int[] counterNameOrdinalCache;

    public static int[] traceNameOrdinalCache;

    public static int[] httpSeriesOrdinalCache;

    /**
     * Reduces the status to its hundreds digit and returns the table entry with the same series
     * number, e.g. 404 gives 4, which matches candidate 4. Codes outside 100 to 599 match nothing
     * and throw IllegalArgumentException.
     */
    public static int httpSeriesOf(HttpStatus status) {
        int seriesCode = status.value() / 100;
        int[] series = httpSeriesValues();
        // The bound of 5 equals the length of the table built by cachedHttpSeriesOrdinals.
        for (int index = 0; index < 5; index++) {
            int candidate = series[index];
            if (seriesIdentity(candidate) == seriesCode) {
                return candidate;
            }
        }
        throw new IllegalArgumentException("No matching constant for [" + status + "]");
    }

    public static int actuacionOperationTypeValueOf(String name) {
        return actuacionOperationOrdinal(name);
    }

    public static int medicationOperationValueOf(String name) {
        return medicationOperationOrdinal(name);
    }

    /**
     * Cloning keeps edits made by callers out of the shared cache; the other values methods do the
     * same.
     */
    public static int[] medicationAlertTypeValues() {
        return cachedMedicationAlertOrdinals().clone();
    }

    public static int takeLogStatusValueOf(String name) {
        return takeLogStatusOrdinal(name);
    }

    public static int reminderOperationValueOf(String name) {
        return reminderOperationOrdinal(name);
    }

    public static int[] counterNamesValues() {
        return cachedCounterNameOrdinals().clone();
    }

    public static int[] traceNamesValues() {
        return cachedTraceNameOrdinals().clone();
    }

    public static int toSwitchKey(int type) {
        return identityOrdinal(type);
    }

    /**
     * Converts the 1-based number to a 0-based position, e.g. 1 gives 0; 0 throws
     * NullPointerException.
     */
    public static int ordinalOf(int value) {
        return decrementOrdinal(value);
    }

    public static String traceSuffix(int baseOrdinal) {
        return traceSuffixFor(baseOrdinal);
    }

    public static String counterSuffix(int baseOrdinal) {
        return counterSuffixFor(baseOrdinal);
    }

    public static int[] httpSeriesValues() {
        return cachedHttpSeriesOrdinals().clone();
    }

    public static boolean toFlag(int signedFlag) {
        return flagFromOrdinal(signedFlag);
    }

    /**
     * Any value other than 1 or 2 yields the four-letter string "null", not a null reference.
     */
    public static String keySizeName(int keySize) {
        return (keySize == 1)
                ? "KEY_128"
                : ((keySize == 2)
                ? "KEY_256"
                : "null");
    }

    /**
     * Matching is exact and case-sensitive. A null name throws NullPointerException with "Name is
     * null", and any other name throws IllegalArgumentException.
     */
    public static int actuacionOperationOrdinal(String name) {
        int val;
        Objects.requireNonNull(name, "Name is null");
        switch (name) {
            case "DELETE_ACTUACION":
                val = 1;
                break;
            default:
                throw new IllegalArgumentException(
                        "No enum constant com.fennerio.admin.apps.actuaciones.ActuacionDetailActivity.ActuacionOperationType.".concat(name));
        }
        return val;
    }

    public static int medicationOperationOrdinal(String name) {
        int val;
        Objects.requireNonNull(name, "Name is null");
        switch (name) {
            case "DELETE_MEDICATION":
                val = 1;
                break;
            default:
                throw new IllegalArgumentException(
                        "No enum constant com.fennerio.admin.apps.medication.MedicationInfoActivity.Operation.".concat(name));
        }
        return val;
    }

    /**
     * The three statuses take 1, 2 and 3 in switch order.
     */
    public static int takeLogStatusOrdinal(String name) {
        int val;
        Objects.requireNonNull(name, "Name is null");
        switch (name) {
            case "SYNCED":
                val = 1;
                break;
            case "WAITING_FOR_SYNC":
                val = 2;
                break;
            case "WAITING_FOR_SYNC_AND_DELETE":
                val = 3;
                break;
            default:
                throw new IllegalArgumentException(
                        "No enum constant com.fennerio.admin.apps.medication.realm.RealmTakeLog.TakeLogStatus.".concat(name));
        }
        return val;
    }

    public static int reminderOperationOrdinal(String name) {
        int val;
        Objects.requireNonNull(name, "Name is null");
        switch (name) {
            case "DELETE_REMINDER":
                val = 1;
                break;
            default:
                throw new IllegalArgumentException(
                        "No enum constant com.fennerio.admin.apps.reminders.ReminderInfoActivity.Operation.".concat(name));
        }
        return val;
    }

    /**
     * Synchronizing on the class makes the first fill happen once, and every later call returns
     * that same array.
     */
    public static synchronized int[] cachedMedicationAlertOrdinals() {
        return (medicationAlertOrdinalCache == null)
                ? (medicationAlertOrdinalCache = createOrdinalTable(2))
                : medicationAlertOrdinalCache;
    }

    public static synchronized int[] cachedCounterNameOrdinals() {
        return (counterNameOrdinalCache == null)
                ? (counterNameOrdinalCache = createOrdinalTable(6))
                : counterNameOrdinalCache;
    }

    public static synchronized int[] cachedTraceNameOrdinals() {
        return (traceNameOrdinalCache == null)
                ? (traceNameOrdinalCache = createOrdinalTable(6))
                : traceNameOrdinalCache;
    }

    public static synchronized int[] cachedHttpSeriesOrdinals() {
        return (httpSeriesOrdinalCache == null)
                ? (httpSeriesOrdinalCache = createOrdinalTable(5))
                : httpSeriesOrdinalCache;
    }

    /**
     * Rejects 0 before comparing, so a missing value fails instead of quietly not matching.
     */
    public static boolean matchesOrdinal(int ordinal, int other) {
        if (ordinal == 0) {
            throw null;
        }
        return ordinal == other;
    }

    /**
     * For example, DELETE_ACTUACION is 1 and gives 0, which is the case onConfirm tests for.
     */
    public static int decrementOrdinal(int ordinal) {
        if (ordinal == 0) {
            throw null;
        }
        return ordinal - 1;
    }

    /**
     * A length of 3 gives {1, 2, 3}, 0 gives an empty array, and a negative length throws
     * NegativeArraySizeException.
     */
    public static int[] createOrdinalTable(int length) {
        int[] arr = new int[length];
        for (int i = 0; i < length; i++) {
            arr[i] = i + 1;
        }
        return arr;
    }

    /**
     * Tests the lowest bit: 2 gives true, 3 gives false.
     */
    public static boolean isEvenFlag(int i) {
        return (i & 1) == 0;
    }

    public static String notificationTypeName(int channel) {
        return switch (channel) {
            case 1 -> "RECORDATORIO_MEDICACION";
            case 2 -> "CONFIRMACION_MEDICACION_TOMADA";
            default -> throw null;
        };
    }

    /**
     * The order is not kept: 1 maps to 3, 2 to 1 and 3 to 2.
     */
    public static int alertPriorityOf(int channel) {
        return switch (channel) {
            case 1 -> 3;
            case 2 -> 1;
            case 3 -> 2;
            default -> throw null;
        };
    }

    public static byte alertCodeOf(int channel) {
        return switch (channel) {
            case 1 -> (byte) 1;
            case 2 -> (byte) 2;
            default -> throw null;
        };
    }

    /**
     * Matches maxBitrateOf except for type 2, which gives 384 here and 512 there; both give -1 for
     * type 3.
     */
    public static int bitrateFor(int bitrateType) {
        return switch (bitrateType) {
            case 1 -> 96;
            case 2 -> 384;
            case 3 -> -1;
            default -> throw null;
        };
    }

    /**
     * Returns 1 to 4 unchanged and rejects anything else, so toSwitchKey serves as a range check.
     */
    public static int identityOrdinal(int type) {
        return switch (type) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            default -> throw null;
        };
    }

    public static int ivSizeOf(int type) {
        return switch (type) {
            case 1 -> 12;
            case 2 -> 12;
            default -> throw null;
        };
    }

    public static int keyLengthOf(int type) {
        return switch (type) {
            case 1 -> 16;
            case 2 -> 32;
            default -> throw null;
        };
    }

    /**
     * The six cases line up with the six entries of the trace-name table, so every cached value
     * has a suffix.
     */
    public static String traceSuffixFor(int mode) {
        return switch (mode) {
            case 1 -> "_fstec";
            case 2 -> "_fsntc";
            case 3 -> "_tsns";
            case 4 -> "_fr_tot";
            case 5 -> "_fr_slo";
            case 6 -> "_fr_fzn";
            default -> throw null;
        };
    }

    /**
     * Same shape as traceSuffixFor, with six cases matching the counter-name table.
     */
    public static String counterSuffixFor(int mode) {
        return switch (mode) {
            case 1 -> "_as";
            case 2 -> "_astui";
            case 3 -> "_astfd";
            case 4 -> "_asti";
            case 5 -> "_fs";
            case 6 -> "_bs";
            default -> throw null;
        };
    }

    public static int blockSizeOf(int paddingType) {
        return switch (paddingType) {
            case 1 -> 16;
            case 2 -> 16;
            default -> throw null;
        };
    }

    /**
     * 1 gives true and 2 gives false.
     */
    public static boolean flagFromOrdinal(int ordinal) {
        return switch (ordinal) {
            case 1 -> true;
            case 2 -> false;
            default -> throw null;
        };
    }

    /**
     * Switches on index - 1, so 1 to 5 map back to 1 to 5; e.g. 4 hits case 3 and returns 4.
     */
    public static int seriesIdentity(int index) {
        return switch (index - 1) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            case 4 -> 5;
            default -> throw null;
        };
    }

    public static int maxBitrateOf(int bitrateType) {
        return switch (bitrateType) {
            case 1 -> 96;
            case 2 -> 512;
            case 3 -> -1;
            default -> throw null;
        };
    }
}
