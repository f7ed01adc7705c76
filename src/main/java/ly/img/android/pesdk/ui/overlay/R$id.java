/*
 * Integer view ids for the overlay package's layouts, many equal to same-named ids in sibling
 * packages.
 */
package ly.img.android.pesdk.ui.overlay;

public final class R$id {
    /**
     * The view id of the main content view wrapper.
     */
    public static int contentHolder = 2131362065;

    /**
     * The view id of the ImageView if needed.
     */
    public static int image = 2131362301;

    public static int label = 2131362329;

    public static int modeBar = 2131362389;

    public static int modesList = 2131362390;

    /**
     * Shared with the seekBar ids in the focus, frame and sticker packages.
     */
    public static int seekBar = 2131362627;

    public static int value = 2131362790;

    public static int selected_overlay = 2131362634;
    public static int selected_shuffle = 2131362635;
}
