package app.attributes;

/** Attribute ids of a styleable (framework and application attributes). */
public final class AttributeIds {
  /**
   * Order matters: each attribute is read by its index in this array, so insert or remove entries
   * only together with their index users.
   */
  public static final int[] ATTRS =
      new int[] {
        0x0101013f,
        0x01010140,
        0x7f040062,
        0x7f040063,
        0x7f040064,
        0x7f040065,
        0x7f040066,
        0x7f040067,
        0x7f0400a2,
        0x7f0400a3,
        0x7f0400a4,
        0x7f0400a5,
        0x7f0400a6
      };
}
