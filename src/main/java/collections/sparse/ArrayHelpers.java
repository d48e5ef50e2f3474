/*
 * Static helpers for a sparse int map: shared empty arrays, array growth sizing, and a binary
 * search over the first size keys.
 */
package collections.sparse;

/**
 * Array helpers that SparseIntMap uses (shared empty arrays, growth size, search of the sorted keys).
 */
final class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayHelpers() {
    }

    /** Rounds the byte size up to a power of two less 12 bytes of array header. */
    static int idealIntArraySize(int need) {
        // Sizes are worked in bytes. need 5 gives 20 bytes, which fits 32 - 12, so the result is
        // 5. need 6 gives 24, and the next fit is 64 - 12 = 52, so the result is 13. If no power
        // up to 2^31 fits, need comes back unchanged.
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /** Index of value in the first size keys, or ~(insertion point) when absent. */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift halves the sum without turning it negative if lo + hi overflows.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // When the value is missing, ~lo is negative and encodes the insertion point. Keys 2, 5, 9
        // searched for 6 give ~2 = -3, and size 0 gives -1.
        return ~lo;
    }
}
