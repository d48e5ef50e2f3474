/*
 * Holds three fixed groups of integer identifiers as public static arrays, with 8, 5 and 22
 * entries, each group listed in ascending order. The arrays are not copied when read, so any
 * caller that writes to an element changes it for every other user.
 */
package com.fennerio.manager;

public final class AttrIds {

    public static final int[] groupOneIds = {
            2130968647,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968894,
            2130968984,
            2130969129
    };

    public static final int[] groupTwoIds = {
            2130968619,
            2130968777,
            2130968782,
            2130969137,
            2130969138
    };

    public static final int[] groupThreeIds = {
            2130968841,
            2130968842,
            2130968843,
            2130968844,
            2130968845,
            2130968846,
            2130968847,
            2130968848,
            2130968849,
            2130968850,
            2130968851,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969150
    };

}
