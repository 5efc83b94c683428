/*
 * Maps FlowLayout attribute names to positions in a single id array, so code reading a TypedArray
 * built from that array can fetch each value by a named constant instead of a raw position.
 */
package ui.flowlayout;

/**
 * Attribute indices of the FlowLayout styleable and the attribute ids they index.
 */
public final class FlowLayoutAttrs  {

    /**
     * Each index is a position in the FlowLayout array below; for example, 9 picks its tenth
     * entry. Reordering or inserting an entry changes the meaning of every index after it.
     */
    public final static int FlowLayout_itemSpacing = 9;
    public final static int FlowLayout_lineSpacing = 10;

    public static final int FlowLayout_android_gravity = 0;
    public static final int FlowLayout_flChildSpacing        = 1;
    public static final int FlowLayout_flChildSpacingForLastRow = 2;
    public static final int FlowLayout_flFlow                   = 3;
    public static final int FlowLayout_flMaxRows                = 4;
    public static final int FlowLayout_flMinChildSpacing        = 5;
    public static final int FlowLayout_flRowSpacing             = 6;
    public static final int FlowLayout_flRowVerticalGravity     = 7;
    public static final int FlowLayout_flRtl = 8;

    /**
     * The first entry is the platform gravity attribute and the remaining ten are app attribute
     * ids, eleven in all, which matches indices 0 through 10.
     */
    public static final int[] FlowLayout =
        new int[] {
                android.R.attr.gravity, 2130968944,
                2130968945, 2130968946, 2130968947,
                2130968948, 2130968949, 2130968950,
                2130968951, 2130969160, 2130969252
        };
}
