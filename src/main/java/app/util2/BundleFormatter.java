/*
 * Renders a Bundle as "Bundle { key => value; ... }", recursing into nested Bundles, whose text
 * replaces the value and is not followed by a semicolon.
 */
package app.util2;

import android.os.Bundle;

/**
 * Bundle文字列変換用クラス
 */
public class BundleFormatter {
    public static String toDebugString(Bundle bundle) {
        StringBuffer buf = new StringBuffer("Bundle {");
        for (String key : bundle.keySet()) {
            buf.append(" ").append(key) .append(" => ") .append(bundle.get(key) instanceof Bundle ? toDebugString(bundle.getBundle(key)) : bundle.get(key) + ";");
        }
        buf.append(" }  ");
        return buf.toString();
    }
}
