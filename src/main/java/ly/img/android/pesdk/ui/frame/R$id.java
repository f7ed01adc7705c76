/*
 * Integer view ids for this package's layouts, held in static fields that are not final.
 */
package ly.img.android.pesdk.ui.frame;

public final class R$id {
    /**
     *  The view id of the main content view wrapper.
     */
    public static int contentHolder = 2131362065;

    /**
     *  The view id of the ImageView if needed.
     */
    public static int image = 2131362301;

    /**
     * Same value as label in the overlay, text and transform packages.
     */
    public static int label = 2131362329;

    public static int quickOptionList = 2131362572;

    public static int seekBar = 2131362627;
}
