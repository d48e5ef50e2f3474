/*
 * Translates error detail strings into four-digit detail numbers and turns those numbers into
 * localized message text. detailNumberFromDetailInfo2 maps a detail string to a numeric code held
 * as a String. getMessage looks a number up in codeToMessageId to get a string resource id, then
 * resolves that id through the Context stored statically by the constructor. An ErrorMessages
 * instance must therefore be constructed before getMessage is called, and the String code has to
 * be converted to an int between the two steps.
 */
package app.errors;

import android.content.Context;
import android.util.SparseIntArray;

import com.fennerio.manager.R;

import logging.Log2;

/**
 * Holds only static lookup logic plus the shared Context; an instance does nothing beyond setting
 * that Context.
 */
public class ErrorMessages {
    /**
     * Tag passed to the Log2.i call below, computed once from the class object.
     */
    private final static String logTag = Log2.h(ErrorMessages.class);
    /**
     * Shared by all instances and static methods; it stays null until the first constructor call,
     * so calling getMessage before that throws NullPointerException.
     */
    static Context context;

    // The context is kept statically so that getMessage can resolve resources
    public ErrorMessages(Context context) {
        // Every construction overwrites the shared Context, so the Context passed most recently is
        // the one getMessage uses for all later lookups.
        ErrorMessages.context = context;
    }

    /**
     * Returns the detail number for an exact, case-sensitive String.equals match, testing the
     * branches top to bottom and returning on the first hit. Any other input falls through to
     * "6999", including a hex string whose letters differ in case from the table, for example
     * "0x00000003000000e0" against the listed "0x00000003000000E0". A null argument throws
     * NullPointerException at the first equals call. Some numbers are never produced: 6006, 6008,
     * 6010, 6089, 6103 and 6104.
     */
    public static String detailNumberFromDetailInfo2(String detailInfo) {
        // Logs once at entry; nothing is logged for the chosen result or for the 6999 fallback.
        Log2.i(logTag, "detailNumberFromDetailInfo() Start");
        // Worked example: "0x0000000200000003" fails every earlier test and returns "6017", which
        // codeToMessageId maps to msg06017. Each listed string appears only once, so reordering
        // the branches changes only how many comparisons run, never a result. Six branches near
        // the end also accept the plain strings "21" to "26", so "22" returns "6111" just as
        // "0x0000000000000016" does.
        if (detailInfo.equals("0x0000000000000001")) return "6001";
        else if (detailInfo.equals("0x0000000000000002")) return "6002";
        else if (detailInfo.equals("0x0000000000000003")) return "6003";
        else if (detailInfo.equals("0x0000000100000001")) return "6004";
        else if (detailInfo.equals("0x0000000100000002")) return "6005";
        else if (detailInfo.equals("0x0000000100000004")) return "6007";
        else if (detailInfo.equals("0x0000000100000006")) return "6009";
        else if (detailInfo.equals("0x0000000100000008")) return "6011";
        else if (detailInfo.equals("0x0000000100000009")) return "6012";
        else if (detailInfo.equals("0x000000010000000a")) return "6013";
        else if (detailInfo.equals("0x000000010000000b")) return "6014";
        else if (detailInfo.equals("0x0000000200000001")) return "6015";
        else if (detailInfo.equals("0x0000000200000002")) return "6016";
        else if (detailInfo.equals("0x0000000200000003")) return "6017";
        else if (detailInfo.equals("0x0000000200000004")) return "6018";
        else if (detailInfo.equals("0x0000000200000006")) return "6019";
        else if (detailInfo.equals("0x0000000200000007")) return "6020";
        else if (detailInfo.equals("0x0000000200000008")) return "6021";
        else if (detailInfo.equals("0x0000000200000009")) return "6022";
        else if (detailInfo.equals("0x000000020000000a")) return "6023";
        else if (detailInfo.equals("0x000000020000000b")) return "6024";
        else if (detailInfo.equals("0x000000020000000d")) return "6025";
        else if (detailInfo.equals("0x000000020000000e")) return "6026";
        else if (detailInfo.equals("0x000000020000000f")) return "6027";
        else if (detailInfo.equals("0x0000000200000010")) return "6028";
        else if (detailInfo.equals("0x0000000200000011")) return "6029";
        else if (detailInfo.equals("0x0000000200000012")) return "6030";
        else if (detailInfo.equals("0x0000000200000013")) return "6031";
        else if (detailInfo.equals("0x0000000200000014")) return "6032";
        else if (detailInfo.equals("0x00000003000000E0")) return "6033";
        else if (detailInfo.equals("0x00000003000000E1")) return "6034";
        else if (detailInfo.equals("0x00000003000000E2")) return "6035";
        else if (detailInfo.equals("0x00000003000000E3")) return "6036";
        else if (detailInfo.equals("0x00000003000000E4")) return "6037";
        else if (detailInfo.equals("0x00000003000000E5")) return "6038";
        else if (detailInfo.equals("0x00000003000000E7")) return "6039";
        else if (detailInfo.equals("0x00000003000000A0")) return "6040";
        else if (detailInfo.equals("0x00000003000000A1")) return "6041";
        else if (detailInfo.equals("0x00000003000000A2")) return "6042";
        else if (detailInfo.equals("0x00000003000000A3")) return "6043";
        else if (detailInfo.equals("0x00000003000000A4")) return "6044";
        else if (detailInfo.equals("0x00000003000000B0")) return "6045";
        else if (detailInfo.equals("0x00000003000000B1")) return "6046";
        else if (detailInfo.equals("0x00000003000000B2")) return "6047";
        else if (detailInfo.equals("0x00000003000000B3")) return "6048";
        else if (detailInfo.equals("0x00000003000000B4")) return "6049";
        else if (detailInfo.equals("0x00000003000000B5")) return "6050";
        else if (detailInfo.equals("0x00000003000000B6")) return "6051";
        else if (detailInfo.equals("0x000000100000008f")) return "6052";
        else if (detailInfo.equals("0x0000001000000101")) return "6053";
        else if (detailInfo.equals("0x0000001000000005")) return "6054";
        else if (detailInfo.equals("0x000000100000000f")) return "6055";
        else if (detailInfo.equals("0x000000100000000d")) return "6056";
        else if (detailInfo.equals("0x0000001000000007")) return "6057";
        else if (detailInfo.equals("0x0000001000000002")) return "6058";
        else if (detailInfo.equals("0x0000001000000006")) return "6059";
        else if (detailInfo.equals("0x0000001000000003")) return "6060";
        else if (detailInfo.equals("0x0000001100000000")) return "6061";
        else if (detailInfo.equals("0x0000001100000001")) return "6062";
        else if (detailInfo.equals("0x0000001100000002")) return "6063";
        else if (detailInfo.equals("0x0000001100000003")) return "6064";
        else if (detailInfo.equals("0x0000001100000004")) return "6065";
        else if (detailInfo.equals("0x0000001100000005")) return "6066";
        else if (detailInfo.equals("0x0000001100000006")) return "6067";
        else if (detailInfo.equals("0x0000001100000007")) return "6068";
        else if (detailInfo.equals("0x0000001100000008")) return "6069";
        else if (detailInfo.equals("0x0000001100000009")) return "6070";
        else if (detailInfo.equals("0x0000001200000000")) return "6071";
        else if (detailInfo.equals("0x0000001200000001")) return "6072";
        else if (detailInfo.equals("0x0000001200000002")) return "6073";
        else if (detailInfo.equals("0x0000001200000003")) return "6074";
        else if (detailInfo.equals("0x0000001200000004")) return "6075";
        else if (detailInfo.equals("0x0000001200000005")) return "6076";
        else if (detailInfo.equals("0x0000001200000006")) return "6077";
        else if (detailInfo.equals("0x0000001200000007")) return "6078";
        else if (detailInfo.equals("0x0000001200000008")) return "6079";
        else if (detailInfo.equals("0x0000001200000009")) return "6080";
        else if (detailInfo.equals("0x000000120000000a")) return "6081";
        else if (detailInfo.equals("0x000000120000000b")) return "6082";
        else if (detailInfo.equals("0x000000120000000c")) return "6083";
        else if (detailInfo.equals("0x000000120000000d")) return "6084";
        else if (detailInfo.equals("0x000000120000000e")) return "6085";
        else if (detailInfo.equals("0x000000120000000f")) return "6086";
        else if (detailInfo.equals("0x0000001200000010")) return "6087";
        else if (detailInfo.equals("0x0000001200000011")) return "6088";
        else if (detailInfo.equals("0x0000000000000005")) return "6090";
        else if (detailInfo.equals("0x0000000000000006")) return "6091";
        else if (detailInfo.equals("0x0000000000000007")) return "6092";
        else if (detailInfo.equals("0x0000000000000008")) return "6093";
        else if (detailInfo.equals("0x000000000000000a")) return "6094";
        else if (detailInfo.equals("0x000000000000000b")) return "6095";
        else if (detailInfo.equals("0x000000000000000c")) return "6096";
        else if (detailInfo.equals("0x000000000000000d")) return "6097";
        else if (detailInfo.equals("0x000000000000000e")) return "6098";
        else if (detailInfo.equals("0x000000000000000f")) return "6099";
        else if (detailInfo.equals("0x0000000000000010")) return "6100";
        else if (detailInfo.equals("0x0000000000000011")) return "6101";
        else if (detailInfo.equals("0x00000010ffffffff")) return "6102";
        else if (detailInfo.equals("0x0000000000000009")) return "6105";
        else if (detailInfo.equals("0x0000000000000012")) return "6106";
        else if (detailInfo.equals("0x0000000200000021")) return "6107";
        else if (detailInfo.equals("0x0000000200000022")) return "6108";
        else if (detailInfo.equals("0x0000000200000023")) return "6109";
        else if (detailInfo.equals("0x0000000000000015") || detailInfo.equals("21")) return "6110";
        else if (detailInfo.equals("0x0000000000000016") || detailInfo.equals("22")) return "6111";
        else if (detailInfo.equals("0x0000000000000017") || detailInfo.equals("23")) return "6112";
        else if (detailInfo.equals("0x0000000000000018") || detailInfo.equals("24")) return "6113";
        else if (detailInfo.equals("0x0000000000000019") || detailInfo.equals("25")) return "6114";
        else if (detailInfo.equals("0x000000000000001a") || detailInfo.equals("26")) return "6115";
        else if (detailInfo.equals("0x000000010000000d")) return "6116";
        else if (detailInfo.equals("0x000000010000000e")) return "6117";
        else if (detailInfo.equals("0x000000010000000f")) return "6118";
        else if (detailInfo.equals("0x0000000100000010")) return "6119";
        else if (detailInfo.equals("0x0000000100000011")) return "6120";
        else if (detailInfo.equals("0x0000000100000012")) return "6121";
        else if (detailInfo.equals("0x0000000100000013")) return "6122";
        else if (detailInfo.equals("0x0000000100000014")) return "6123";
        else if (detailInfo.equals("0x0000000100000015")) return "6124";
        else if (detailInfo.equals("0x0000000100000016")) return "6125";
        else if (detailInfo.equals("0x0000000100000017")) return "6126";
        else if (detailInfo.equals("0x0000000100000018")) return "6127";
        else
            return "6999"; //未知のエラーコード
    }

    /**
     * Resolves a detail number to message text in two steps: codeToMessageId gives a string
     * resource id, then the stored Context's Resources turn that id into text for the current
     * configuration. The parameter is an int, so a result of detailNumberFromDetailInfo2 must be
     * parsed first; for example, "6111" becomes 6111 and yields the msg06111 text.
     */
    public static String getMessage(final int detailNumber) {
        // SparseIntArray.get returns 0 for a missing key, so any number not put into the table
        // yields resource id 0. This includes the "6999" fallback and the 4xxx gaps such as 4005.
        final int resId = ErrorMessages.codeToMessageId.get(detailNumber);
        // Resources.getString throws Resources.NotFoundException for an id with no string
        // resource, which is the case for id 0. This line also needs the constructor to have run
        // first, or context is null.
        return context.getResources().getString(resId);
    }



    /**
     * Lookup table from detail number to string resource id. It is filled by the instance
     * initializer of an anonymous SparseIntArray subclass when ErrorMessages is first initialized.
     * The field is public, static and not final, so any code can add entries or replace the whole
     * table, and getMessage sees the change. Many keys share one resource.
     */
    public static SparseIntArray codeToMessageId = new SparseIntArray() {
        {
            // Keys 4001 to 4020 are never returned by detailNumberFromDetailInfo2, so they are
            // reached only when getMessage is given such a number directly. 4005, 4011 and 4019
            // have no entry.
            put(4001, R.string.msg2020060);
            put(4002, R.string.msg2020061);
            put(4003, R.string.msg2020062);
            put(4004, R.string.msg2020063);
            // 4006 and 4007 share msg2020064, and no key in this table maps to msg2020065 or
            // msg2020075.
            put(4006, R.string.msg2020064);
            put(4007, R.string.msg2020064);
            put(4008, R.string.msg2020066);
            put(4009, R.string.msg2020067);
            put(4010, R.string.msg2020068);
            put(4012, R.string.msg2020069);
            put(4013, R.string.msg2020070);
            // 4014 maps to msg2020074 while 4015 to 4017 continue at msg2020071, so resource
            // suffixes do not follow key order; look each key up rather than computing its
            // resource.
            put(4014, R.string.msg2020074);
            put(4015, R.string.msg2020071);
            put(4016, R.string.msg2020072);
            put(4017, R.string.msg2020073);
            put(4018, R.string.msg2020077);
            put(4020, R.string.msg2020076);
            // From here on, the keys are exactly the values detailNumberFromDetailInfo2 can return
            // other than 6999, so every number it produces besides the fallback resolves to a real
            // message. A put with an existing key would overwrite rather than add, and each key
            // appears only once.
            put(6001, R.string.msg06002);
            put(6002, R.string.msg06002);
            put(6003, R.string.msg06002);
            put(6004, R.string.msg06002);
            put(6005, R.string.msg06002);
            put(6007, R.string.msg06002);
            put(6009, R.string.msg06002);
            put(6011, R.string.msg06002);
            // 6012 is the only key from 6001 to 6014 with its own message; the rest share
            // msg06002.
            put(6012, R.string.msg06012);
            put(6013, R.string.msg06002);
            put(6014, R.string.msg06002);
            put(6015, R.string.msg06015);
            put(6016, R.string.msg06016);
            // msg06017 is shared by 6017, 6018 and 6027, msg06021 by 6021 to 6023, and msg06024 by
            // 6024 and 6025. The other keys up to 6032 each have their own resource.
            put(6017, R.string.msg06017);
            put(6018, R.string.msg06017);
            put(6019, R.string.msg06019);
            put(6020, R.string.msg06020);
            put(6021, R.string.msg06021);
            put(6022, R.string.msg06021);
            put(6023, R.string.msg06021);
            put(6024, R.string.msg06024);
            put(6025, R.string.msg06024);
            put(6026, R.string.msg06026);
            put(6027, R.string.msg06017);
            put(6028, R.string.msg06028);
            put(6029, R.string.msg06029);
            put(6030, R.string.msg06030);
            put(6031, R.string.msg06031);
            put(6032, R.string.msg06032);
            // Every key from 6033 through 6109 maps to the shared msg06002 text, so these detail
            // numbers differ only in the number itself, not in the message shown.
            put(6033, R.string.msg06002);
            put(6034, R.string.msg06002);
            put(6035, R.string.msg06002);
            put(6036, R.string.msg06002);
            put(6037, R.string.msg06002);
            put(6038, R.string.msg06002);
            put(6039, R.string.msg06002);
            put(6040, R.string.msg06002);
            put(6041, R.string.msg06002);
            put(6042, R.string.msg06002);
            put(6043, R.string.msg06002);
            put(6044, R.string.msg06002);
            put(6045, R.string.msg06002);
            put(6046, R.string.msg06002);
            put(6047, R.string.msg06002);
            put(6048, R.string.msg06002);
            put(6049, R.string.msg06002);
            put(6050, R.string.msg06002);
            put(6051, R.string.msg06002);
            put(6052, R.string.msg06002);
            put(6053, R.string.msg06002);
            put(6054, R.string.msg06002);
            put(6055, R.string.msg06002);
            put(6056, R.string.msg06002);
            put(6057, R.string.msg06002);
            put(6058, R.string.msg06002);
            put(6059, R.string.msg06002);
            put(6060, R.string.msg06002);
            put(6061, R.string.msg06002);
            put(6062, R.string.msg06002);
            put(6063, R.string.msg06002);
            put(6064, R.string.msg06002);
            put(6065, R.string.msg06002);
            put(6066, R.string.msg06002);
            put(6067, R.string.msg06002);
            put(6068, R.string.msg06002);
            put(6069, R.string.msg06002);
            put(6070, R.string.msg06002);
            put(6071, R.string.msg06002);
            put(6072, R.string.msg06002);
            put(6073, R.string.msg06002);
            put(6074, R.string.msg06002);
            put(6075, R.string.msg06002);
            put(6076, R.string.msg06002);
            put(6077, R.string.msg06002);
            put(6078, R.string.msg06002);
            put(6079, R.string.msg06002);
            put(6080, R.string.msg06002);
            put(6081, R.string.msg06002);
            put(6082, R.string.msg06002);
            put(6083, R.string.msg06002);
            put(6084, R.string.msg06002);
            put(6085, R.string.msg06002);
            put(6086, R.string.msg06002);
            put(6087, R.string.msg06002);
            put(6088, R.string.msg06002);
            put(6090, R.string.msg06002);
            put(6091, R.string.msg06002);
            put(6092, R.string.msg06002);
            put(6093, R.string.msg06002);
            put(6094, R.string.msg06002);
            put(6095, R.string.msg06002);
            put(6096, R.string.msg06002);
            put(6097, R.string.msg06002);
            put(6098, R.string.msg06002);
            put(6099, R.string.msg06002);
            put(6100, R.string.msg06002);
            put(6101, R.string.msg06002);
            put(6102, R.string.msg06002);
            put(6105, R.string.msg06002);
            put(6106, R.string.msg06002);
            put(6107, R.string.msg06002);
            put(6108, R.string.msg06002);
            put(6109, R.string.msg06002);
            // 6110 to 6115 each have their own message; these are also the numbers
            // detailNumberFromDetailInfo2 returns for the decimal inputs "21" to "26".
            put(6110, R.string.msg06110);
            put(6111, R.string.msg06111);
            put(6112, R.string.msg06112);
            put(6113, R.string.msg06113);
            put(6114, R.string.msg06114);
            put(6115, R.string.msg06115);
            // The last block, 6116 to 6127, maps back to msg06002, so only the keys given their
            // own resource above produce distinct text.
            put(6116, R.string.msg06002);
            put(6117, R.string.msg06002);
            put(6118, R.string.msg06002);
            put(6119, R.string.msg06002);
            put(6120, R.string.msg06002);
            put(6121, R.string.msg06002);
            put(6122, R.string.msg06002);
            put(6123, R.string.msg06002);
            put(6124, R.string.msg06002);
            put(6125, R.string.msg06002);
            put(6126, R.string.msg06002);
            // Final entry. A new detail number added to detailNumberFromDetailInfo2 needs a
            // matching put here; otherwise getMessage gets resource id 0 for it and the lookup
            // throws.
            put(6127, R.string.msg06002);
        }
    };


}
