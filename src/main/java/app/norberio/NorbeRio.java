/*
 * Holds one constant: a fixed array of eleven integer ids addressed by position, as the index
 * comments on the first two show.
 */
package app.norberio;

public final class NorbeRio {
    public final static int[] attributeIds = {
            16842948,                //0
            16842993,                //1
            2130968801,
            2130968802,
            2130968803,
            2130968804,
            2130968805,
            2130968883,
            2130968983,
            2130969013,
            2130969020,
    };
}
