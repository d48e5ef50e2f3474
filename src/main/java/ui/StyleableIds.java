/*
 * Holds twenty-four public int arrays of constant values, styleableA through styleableX, with no
 * methods or state. Within each array the values run in ascending order, and several values appear
 * in more than one array.
 */
package ui;

public final class StyleableIds{

	/**
	 * final fixes only the array reference; any code can overwrite elements, and every reader then
	 * sees the change.
	 */
	public static final int[] styleableA = new int[] {
			16842964,
			16843919,
			16844096,
			2130968776,
			2130968785,
			2130968895
	};

	public static final int[] styleableB = new int[] {
			2130968892,
			2130968893
	};

	public static final int[] styleableC = new int[] {
			2130968629,
			2130968793,
			2130968794,
			2130968795,
			2130968796,
			2130968835
	};

	/**
	 * Shares 2130968776 with styleableA, J, P and S, and 2130968867, 2130968872, 2130968878 and
	 * 2130968935 with styleableP.
	 */
	public static final int[] styleableD = new int[] {
			2130968776,
			2130968867,
			2130968869,
			2130968871,
			2130968872,
			2130968876,
			2130968877,
			2130968878,
			2130968880,
			2130968935
	};

	public static final int[] styleableE = new int[] {
			2130968636,
			2130968637,
			2130968639,
			2130968640
	};

	/**
	 * The longest array, 34 entries; inserting or removing a value shifts the position of every
	 * later element.
	 */
	public static final int[] styleableF = new int[] {
			16842804,
			16842923,
			16843039,
			16843087,
			16843237,
			2130968683,
			2130968684,
			2130968685,
			2130968687,
			2130968688,
			2130968689,
			2130968691,
			2130968692,
			2130968693,
			2130968694,
			2130968695,
			2130968696,
			2130968701,
			2130968702,
			2130968703,
			2130968706,
			2130968707,
			2130968708,
			2130968709,
			2130968710,
			2130968711,
			2130968712,
			2130968833,
			2130968854,
			2130968858,
			2130968987,
			2130969004,
			2130969096,
			2130969099
	};

	public static final int[] styleableG = new int[] {
			2130968682,
			2130968697,
			2130968698,
			2130968699,
			2130969008,
			2130969009
	};

	public static final int[] styleableH = new int[] {
			2130968716,
			2130968717,
			2130968743,
			2130968786,
			2130968787,
			2130968788,
			2130968789,
			2130968790,
			2130968791,
			2130968792,
			2130968989,
			2130968991,
			2130969028,
			2130969111,
			2130969112,
			2130969123
	};

	public static final int[] styleableI = new int[] {
			2130968887,
			2130968888
	};

	/**
	 * Its 13 entries include 2130968629 and 2130968630, also found in styleableN.
	 */
	public static final int[] styleableJ = new int[] {
			2130968629,
			2130968630,
			2130968644,
			2130968776,
			2130968797,
			2130968798,
			2130968833,
			2130968852,
			2130968932,
			2130968966,
			2130968987,
			2130969004,
			2130969136
	};

	/**
	 * Single-element array, like styleableQ and styleableR.
	 */
	public static final int[] styleableK = new int[] {
			2130968635
	};

	public static final int[] styleableL = new int[] {
			2130968874,
			2130968899
	};

	public static final int[] styleableM = new int[] {
			16843017,
			16843264,
			2130968820
	};

	/**
	 * 16 entries, ending with the two values that make up styleableO.
	 */
	public static final int[] styleableN = new int[] {
			16843191,
			16843192,
			16843193,
			16843194,
			2130968629,
			2130968630,
			2130968746,
			2130968853,
			2130968855,
			2130968856,
			2130968857,
			2130968859,
			2130968860,
			2130968987,
			2130969029,
			2130969030
	};

	/**
	 * Both values equal the last two entries of styleableN.
	 */
	public static final int[] styleableO = new int[] {
			2130969029,
			2130969030
	};

	public static final int[] styleableP = new int[] {
			16842964,
			16842973,
			16843039,
			2130968776,
			2130968828,
			2130968867,
			2130968868,
			2130968870,
			2130968872,
			2130968875,
			2130968878,
			2130968935
	};

	public static final int[] styleableQ = new int[] {
			2130968865
	};

	public static final int[] styleableR = new int[] {
			2130968638
	};

	public static final int[] styleableS = new int[] {
			16843039,
			2130968776,
			2130968930
	};

	public static final int[] styleableT = new int[] {
			16842754,
			16842994,
			16843087
	};

	/**
	 * 25 entries running upward from 2130969045 to 2130969070, with 2130969067 not among them.
	 */
	public static final int[] styleableU = new int[] {
			2130969045,
			2130969046,
			2130969047,
			2130969048,
			2130969049,
			2130969050,
			2130969051,
			2130969052,
			2130969053,
			2130969054,
			2130969055,
			2130969056,
			2130969057,
			2130969058,
			2130969059,
			2130969060,
			2130969061,
			2130969062,
			2130969063,
			2130969064,
			2130969065,
			2130969066,
			2130969068,
			2130969069,
			2130969070
	};

	public static final int[] styleableV = new int[] {
			16842901,
			16842902,
			16842903,
			16842904,
			16842906,
			16842907,
			16843105,
			16843106,
			16843107,
			16843108,
			16843692,
			16844165,
			2130968810,
			2130968818,
			2130969072,
			2130969098
	};

	/**
	 * 28 entries; its first value, 16842906, also appears in styleableV.
	 */
	public static final int[] styleableW = new int[] {
			16842906,
			16843088,
			2130968651,
			2130968652,
			2130968653,
			2130968654,
			2130968655,
			2130968656,
			2130968657,
			2130968658,
			2130968659,
			2130968747,
			2130968748,
			2130968749,
			2130968750,
			2130968781,
			2130968783,
			2130968830,
			2130968831,
			2130968832,
			2130968836,
			2130968837,
			2130968838,
			2130968953,
			2130968954,
			2130968955,
			2130968956,
			2130968957
	};

	public static final int[] styleableX = new int[] {
			16842804,
			2130968779,
			2130968780
	};
}
