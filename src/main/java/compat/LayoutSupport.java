/*
 * Cannot be instantiated; holds one public static int, initFlag, shared process-wide.
 */
package compat;

/**
 * Layout-direction support that ViewUtils.isRtl reads to make sure it is initialized.
 */
public final class LayoutSupport {
    public static int initFlag;

    private LayoutSupport() {
    }
}
