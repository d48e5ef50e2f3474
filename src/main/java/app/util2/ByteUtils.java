/*
 * Converts between byte arrays and hex strings, multi-byte integers, SFLOAT pairs, text and
 * tracking records. The integer readers share readSigned and readUnsigned, which take the first
 * count bytes in the given order; little-endian treats the last of those bytes as the most
 * significant. decodeSfloat and parseSfloat both yield an ExpFloat, a mantissa with a base-10
 * exponent, read either from two raw bytes or from a decimal string. shortToBytes writes two bytes
 * back in either order.
 */
package app.util2;

import android.nfc.FormatException;
import android.os.Bundle;

import app.text.StringHelper;
import tracking.JsonRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class ByteUtils {
    private static final String TAG = "a";

    public static final int NONE = 0;

    /**
     * Byteデータを受け取り、該当データを16進数表記の文字列に変換する
     *
     * @param src ソースデータ
     * @return 16進数表記の文字列
     */
    public static String bytesToHex(final byte[] src) {
        // Null input gives null, while an empty array gives an empty string.
        if (src == null) {
            return null;
        }

        final StringBuffer buffer = new StringBuffer();

        for (final byte d : src) {
            final StringBuffer buf = new StringBuffer();
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" instead of
            // "ffffffff". Single digits get a leading zero, so {0x0A, (byte)0xFF} gives "0aff".
            final String str = Integer.toHexString(d & 0xFF);
            if (str.length() == 1) {
                buf.append("0");
            }
            buffer.append(buf.append(str).toString());
        }

        return buffer.toString();
    }

    /**
     * Byteデータを16進数表記の文字列に変換する
     *
     * @param src ソースデータ
     * @return 16進数表記の文字列
     */
    public static String bytesToHexCompact(final byte[] src) {
        if (src == null) {
            return null;
        }

        // Produces the same text as bytesToHex, without a per-byte buffer.
        final StringBuffer buffer = new StringBuffer();

        for (final byte d : src) {
            final String str = Integer.toHexString(d & 0xFF);
            if (str.length() == 1) {
                buffer.append("0");
            }
            buffer.append(str);
        }

        return buffer.toString();
    }

    /**
     * バイトオーダー
     */
    public enum ByteOrder2 {
        /**
         * リトルエンディアン(小さいデータが前)
         */
        LITTLE_ENDIAN,
        /**
         * ビッグエンディアン(大きいデータが前)
         */
        BIG_ENDIAN
    }

    /**
     * SFLOAT演算用のデータ
     *
     * <pre>
     * mantissa：仮数部に表される数字
     * exponent：指数部に表される数字
     * </pre>
     */
    public static class ExpFloat {
        public long mantissa;
        public int exponent;

        public ExpFloat(final long mantissa, final int exponent) {
            this.mantissa = mantissa;
            this.exponent = exponent;
        }

    }

    /**
     * Throws IllegalArgumentException when fewer than count bytes exist; bytes beyond count are
     * ignored.
     */
    private static int readSigned(final byte[] bytes, final int count, final ByteOrder2 byteOrder) {
        if (bytes.length < count) {
            throw new IllegalArgumentException("byte length is illegal");
        }

        int result = 0;
        // byteオーダー
        if (byteOrder == ByteOrder2.LITTLE_ENDIAN) {
            // In little-endian order bytes[count - 1] is the most significant byte, so its sign
            // decides the preload.
            if (bytes[count - 1] < 0) {
                result = -1;
            }
            for (int i = count - 1; i >= 0; i--) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        } else {
            // Starting from -1 when the most significant byte is negative sign-extends the result.
            // Big-endian {0xFF, 0xFE} goes -1, then -1, then -2.
            if (bytes[0] < 0) {
                result = -1;
            }
            for (int i = 0; i < count; i++) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        }

        return result;
    }

    private static int readUnsigned(final byte[] bytes, final int count, final ByteOrder2 byteOrder) {
        if (bytes.length < count) {
            throw new IllegalArgumentException("byte length is illegal");
        }

        int result = 0;
        // byteオーダー
        if (byteOrder == ByteOrder2.LITTLE_ENDIAN) {
            for (int i = count - 1; i >= 0; i--) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        } else {
            // Without the preload, the same {0xFF, 0xFE} gives 65534.
            for (int i = 0; i < count; i++) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        }

        return result;
    }

    /**
     * 符号付き2バイト数値(16bit：-32768〜32767)を取得する
     *
     * @param bytes     対象の値が含まれるバイト列
     * @param byteOrder バイナリデータに設定されたバイトオーダー
     * @return 値を展開した結果
     */
    public static int readShort(final byte[] bytes, final ByteOrder2 byteOrder) {
        return readSigned(bytes, 2, byteOrder);
    }

    /**
     * 符号付き1バイト数値(8bit：-128〜127)を取得する。
     *
     * @param value 対象の値
     * @return 値を展開した結果
     */
    public static int readByte(final byte value) {
        // (byte)0x80 reads as -128 here and as 128 through readUnsignedByte.
        return readSigned(new byte[]{value}, 1, ByteOrder2.LITTLE_ENDIAN);
    }

    /**
     * 2バイト数値(16bit：0〜65535)を取得する
     *
     * @param bytes     対象の値が含まれるバイト列
     * @param byteOrder バイナリデータに設定されたバイトオーダー
     * @return 値を展開した結果
     */
    public static int readUnsignedShort(final byte[] bytes, final ByteOrder2 byteOrder) {
        return readUnsigned(bytes, 2, byteOrder);
    }

    /**
     * 4バイト数値(32bit：0〜4,294,967,295←0から4,294,967,296-1まで)を取得する
     *
     * @param bytes     対象の値が含まれるバイト列
     * @param byteOrder バイナリデータに設定されたバイトオーダー
     * @return 値を展開した結果
     */
    public static long readUnsignedInt(final byte[] bytes, final ByteOrder2 byteOrder) {
        // A long accumulator keeps values above 0x7FFFFFFF positive, so {0xFF, 0xFF, 0xFF, 0xFF}
        // gives 4294967295. There is no length check here, so fewer than four bytes end in
        // ArrayIndexOutOfBoundsException.
        long result = 0;
        // byteオーダー
        if (byteOrder == ByteOrder2.LITTLE_ENDIAN) {
            for (int i = 3; i >= 0; i--) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                result = (result << 8) + (bytes[i] & 0xff);
            }
        }

        return result;
    }

    /**
     * 1バイト数値(8bit：0〜255)を取得する
     *
     * @param value 対象の値
     * @return 値を展開した結果
     */
    public static int readUnsignedByte(final byte value) {
        return readUnsigned(new byte[]{value}, 1, ByteOrder2.LITTLE_ENDIAN);
    }

    /**
     * Sfloatの値をExpFloatの値に変換する
     *
     * @param bytes     対象の値が含まれるバイト列
     * @param byteOrder バイナリデータに設定されたバイトオーダー
     * @return 値を展開した結果
     */
    public static ExpFloat decodeSfloat(final byte[] bytes, final ByteOrder2 byteOrder) {
        /** 12bit取得するための条件 */
        final int mantissaFlag = 0xFFF;
        /** 仮数部(Mantissa)に割り当てられている１２ビットの符号付き２進数 */
        int mantissa;
        /** 4bit取得するための条件 */
        final int exponentFlag = 0xF;
        /** 指数部に割り当てられている4bitの符号付き２進数 */
        int exponent;

        /** 小数点のある符号付き10進数(sfloat) */
        final int value = readSigned(bytes, 2, byteOrder);
        // 仮数部(Mantissa)の値を取得(下位12bit)
        mantissa = value & mantissaFlag;
        // 指数部(Exponent)の値を取得(上位4bit)
        exponent = (value >> 12) & exponentFlag;

        // 最上位ビットが0以外ならば負の値
        if ((exponent & 0x8) != 0) {
            // A set top bit marks a negative 4-bit two's-complement exponent, so 0xF becomes -(16
            // - 15) = -1.
            exponent = -(0x0010 - exponent);
        }

        // 最上位ビットが0以外ならば負の値
        if ((mantissa & 0x0800) != 0) {
            // The 12-bit mantissa is handled the same way, so 0xFFF becomes -1 and 0x800 becomes
            // -2048.
            mantissa = -(0x1000 - mantissa);
        }

        // Little-endian {0x64, 0xF0} reads as 0xF064, giving mantissa 100 and exponent -1, that is
        // 10.0.
        return new ExpFloat(mantissa, exponent);
    }

    /**
     * 数値文字列をExpFloatの値に変換する
     *
     * @param numStr 数値文字列
     * @return 値を展開した結果
     */
    public static ExpFloat parseSfloat(final String numStr) throws FormatException {
        // The trailing-dot check is needed because split drops trailing empty strings, so "12."
        // would otherwise pass as 12.
        if (numStr.length() == 0 || numStr.charAt(numStr.length() - 1) == '.') {
            throw new FormatException("String can not convert sfloat, because of format error.");
        }
        String[] decimalNums = numStr.split("\\.");
        // More than one dot, as in "1.2.3", gives three parts and is rejected.
        if (decimalNums.length != 1 && decimalNums.length != 2) {
            throw new FormatException("String can not convert sfloat, because of format error.");
        }
        /** 桁数 */
        int digit = 0;
        /** 仮数部 */
        long mantissa;
        for (int i = 0; i < decimalNums.length; i++) {
            // A leading dot, as in ".5", leaves an empty first part and is rejected here.
            if (decimalNums[i].length() == 0) {
                throw new FormatException("String can not convert sfloat, because of format error.");
            }
            try {
                Long.parseLong(decimalNums[i]);
            } catch (NumberFormatException e) {
                throw new FormatException("String can not convert sfloat, because of format error.");
            }
        }
        String buf = decimalNums[0];
        if (decimalNums.length == 2) {
            // The integer and fraction digits are joined, and the exponent is minus the fraction
            // length. "12.34" gives mantissa 1234 and exponent -2, and "-1.5" gives -15 and -1.
            buf = StringHelper.newBuilder(buf).append(decimalNums[1]).toString();
            digit = decimalNums[1].length() * -1;
        }

        mantissa = Long.parseLong(buf);
        return new ExpFloat(mantissa, digit);
    }

    /**
     * 文字列をバイト列に変換する
     *
     * @param value 文字列
     * @return バイト列
     */
    public static byte[] hexToBytes(final String value) {
        if (value == null) {
            return new byte[0];
        }

        // Each pair of characters forms one byte. An odd final character is ignored, and a non-hex
        // pair throws NumberFormatException.
        final byte[] bytes = new byte[value.length() / 2];
        // byte　に変換する
        for (int i = 0; i < bytes.length; i++) {
            final String str = value.substring(i * 2, (i + 1) * 2);
            // Parsing in base 16 and then casting keeps the low 8 bits, so "ff" becomes -1 as a
            // byte.
            final byte val = (byte) Integer.parseInt(str, 0x10);
            bytes[i] = val;
        }
        return bytes;
    }

    /**
     * 数値をバイト列に変換する
     *
     * @param value     数値
     * @param byteOrder バイトオーダー
     * @return バイト列
     */
    public static byte[] shortToBytes(final int value, final ByteOrder2 byteOrder) {
        /** 下位8ビット */
        final int byteCheck = 0x00FF;
        /** 上位8ビット */
        final int shortCheck = 0xFF00;

        // Only the low 16 bits of value are kept: 0x1234 gives {0x34, 0x12} little-endian and
        // {0x12, 0x34} big-endian.
        final byte[] bytes = new byte[2];
        // byteオーダー
        if (byteOrder == ByteOrder2.LITTLE_ENDIAN) {
            bytes[1] = (byte) ((value & shortCheck) >> 8);
            bytes[0] = (byte) (value & byteCheck);
        } else {
            bytes[0] = (byte) ((value & shortCheck) >> 8);
            bytes[1] = (byte) (value & byteCheck);
        }
        return bytes;
    }

    /**
     * バイト列を文字列に変換する
     *
     * @param bytes バイト列
     * @return 文字列
     */
    public static String bytesToString(final byte[] bytes) {

        // The text stops at the first NUL byte, and that prefix is decoded as UTF-8, falling back
        // to the default charset if UTF-8 is unsupported. With no NUL byte, the whole array is
        // decoded with the default charset.
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\0') {
                try {
                    return new String(Arrays.copyOfRange(bytes, 0, i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    DebugLog.logError("[UTIL]", TAG, "convertByteToString", e.getMessage());
                }
                return new String(Arrays.copyOfRange(bytes, 0, i));
            }
        }
        return new String(bytes);
    }

    /**
     * バイト列を逆順にする
     *
     * @param src 変換元のバイト列
     * @return 変換後のバイト列
     */
    public static byte[] reverseBytes(final byte[] src) {
        // Returns a new array and leaves src unchanged: {1, 2, 3} gives {3, 2, 1}.
        final byte[] reversedBytes = new byte[src.length];
        System.arraycopy(src, 0, reversedBytes, 0, src.length);
        for (int i = 0; i < src.length; i++) {
            reversedBytes[i] = src[(src.length - 1) - i];
        }
        return reversedBytes;
    }

    public static ArrayList<JsonRecord> bundleToRecords(final Bundle bundle, String key, String value) {
        final ArrayList<JsonRecord> records = new ArrayList<JsonRecord>();
        for (String k : bundle.keySet()) {
            // Entries with a null value are skipped, and every other value is turned into text
            // with toString. Each record gets two putString calls: one with the value text and the
            // value parameter, and one with the entry key and the key parameter.
            if (k != null && bundle.containsKey(k) && bundle.get(k) != null) {
                String v = bundle.get(k).toString();
                JsonRecord record = new JsonRecord();
                record.putString(v, value);
                record.putString(k, key);
                records.add(record);
            }
        }
        return records;
    }
}
