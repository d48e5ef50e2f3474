package app.attrs;

/**
 * Container for constant id arrays which correspond to various
 * stylable resource attributes.
 */
public final class AttrIds {
	
	  /**
	   * Each array keeps its attribute ids in a fixed order; reordering entries shifts the index
	   * every lookup uses.
	   */
	  public static final int[] norbeRio = new int[] {
	      16842931,
	      2130968884,
	      2130968885,
	      2130968886,
	      2130968889,
	      2130968890,
	      2130968891,
	  };

	  /**
	   * Two ids only; indexes 0 and 1 are the only valid positions.
	   */
	  public static final int[] chartStyleAttrs = new int[] {
	      2130968879,
	      2130969027
	  };
}
