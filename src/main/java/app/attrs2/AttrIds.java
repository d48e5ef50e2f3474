/*
 * Holds five fixed int arrays grouped under letter names, with no behaviour of its own. The class
 * is final and declares no methods, so it serves only as a container for these constants; some
 * values, such as the first entry of groups A and E, appear in more than one array.
 */
package app.attrs2;

public final class AttrIds {

    public static final int[] STYLEABLE_GROUP_A = new int[]{
            16843173,
            16843551,
            2130968615
    };

    public static final int[] STYLEABLE_GROUP_B = new int[]{
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968816
    };

    public static final int[] STYLEABLE_GROUP_C = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968809,
            2130968817,
            2130968818,
            2130968819,
            2130969135
    };

    public static final int[] STYLEABLE_GROUP_D = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] STYLEABLE_GROUP_E = new int[]{
            16843173,
            16844052
    };
}
