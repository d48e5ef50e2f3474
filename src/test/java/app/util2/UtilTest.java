/*
 * Pins the behaviour of the app.util2 helpers with fixed inputs. It covers SFLOAT decoding and
 * parsing, fixed-width integer reads and writes in both byte orders, hex and zero-terminated
 * string conversion, a two-level priority queue, bundle filtering and formatting, and chained
 * stats. The expected values here are the reference for any change to these helpers.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.FormatException;
import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.ByteUtils.ByteOrder2;
import app.util2.ByteUtils.ExpFloat;
import app.util2.PrioritizedQueue.Priority;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void sfloatAndIntegersAndHex() throws Exception {
        ExpFloat f = ByteUtils.decodeSfloat(new byte[]{0x72, (byte) 0xF0}, ByteOrder2.LITTLE_ENDIAN);
        assertEquals(114, f.mantissa);
        assertEquals(-1, f.exponent);
        f = ByteUtils.decodeSfloat(new byte[]{(byte) 0x2F, (byte) 0xFF}, ByteOrder2.BIG_ENDIAN);
        assertEquals(-1, f.mantissa);
        assertEquals(2, f.exponent);
        // The point is removed to form the mantissa, and the exponent is minus the number of
        // digits after it: "12.34" gives 1234 and -2.
        f = ByteUtils.parseSfloat("12.34");
        assertEquals(1234, f.mantissa);
        assertEquals(-2, f.exponent);
        // Each of these lacks digits on one side of the point, has two points or has a non-digit,
        // and each must raise FormatException.
        for (String bad : new String[]{"12.", ".5", "1.2.3", "a.1"}) {
            try {
                ByteUtils.parseSfloat(bad);
                fail(bad);
            } catch (FormatException expected) {
            }
        }
        // Read little-endian these bytes form 0xFFFE, which is -2 signed and 65534 unsigned; read
        // big-endian they form 0xFEFF.
        byte[] le = {(byte) 0xFE, (byte) 0xFF};
        assertEquals(-2, ByteUtils.readShort(le, ByteOrder2.LITTLE_ENDIAN));
        assertEquals(65534, ByteUtils.readUnsignedShort(le, ByteOrder2.LITTLE_ENDIAN));
        assertEquals(0xFEFF, ByteUtils.readUnsignedShort(le, ByteOrder2.BIG_ENDIAN));
        // Four 0xFF bytes read unsigned give 2^32 - 1, which only fits in a long.
        assertEquals(4294967295L, ByteUtils.readUnsignedInt(new byte[]{-1, -1, -1, -1}, ByteOrder2.BIG_ENDIAN));
        // Only the low 16 bits of 0x51234 are written, low byte first.
        assertArrayEquals(new byte[]{0x34, 0x12}, ByteUtils.shortToBytes(0x51234, ByteOrder2.LITTLE_ENDIAN));
        assertEquals("0aff", ByteUtils.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, ByteUtils.hexToBytes("0aff"));
        // Conversion stops at the first zero byte, so 'c' is dropped.
        assertEquals("ab", ByteUtils.bytesToString(new byte[]{'a', 'b', 0, 'c'}));
    }

    @Test
    public void highItemsLeaveTheQueueFirst() {
        PrioritizedQueue<String> q = new PrioritizedQueue<>();
        q.add("a", Priority.LOW);
        q.add("b", Priority.HIGH);
        q.add("c", Priority.LOW);
        q.add("d", Priority.HIGH);
        // An item added with a null priority is never queued and does not appear in the polled
        // order below.
        q.add("dropped", null);
        assertEquals("b", q.peek());
        // HIGH items leave first, and items of equal priority keep their insertion order.
        assertEquals(Arrays.asList("b", "d", "a", "c"), Arrays.asList(q.poll(), q.poll(), q.poll(), q.poll()));
        assertTrue(q.isEmpty());
    }

    @Test
    public void bundlesAreCopiedDeepAndFormatted() {
        Bundle inner = new Bundle();
        inner.putInt("x", 1);
        Bundle b = new Bundle();
        b.putBundle("in", inner);
        b.putString("s", "v");
        Bundle copy = BundleUtils.filterKeys(b, Arrays.asList("in"));
        assertEquals(1, copy.size());
        // The nested bundle is copied, so changing inner afterwards leaves the copy's x at 1; the
        // key s was filtered out.
        assertNotSame(inner, copy.getBundle("in"));
        inner.putInt("x", 2);
        assertEquals(1, copy.getBundle("in").getInt("x"));
        assertEquals("Bundle { in => Bundle { x => 1; }   }  ", BundleFormatter.toDebugString(copy));
    }

    @Test
    public void statsChainToTheirParents() {
        BaseStats code = new BaseStats(0x1);
        code.setParent(new BaseStats(0x2));
        // toString gives the stats' own value, then its parent's, joined by " < ".
        assertEquals("0x1 < 0x2", code.toString());
        // Only bit 32 is set in this value, and the test expects it to count as zero.
        assertTrue(new BaseStats(0x100000000L).isZero());
    }
}
