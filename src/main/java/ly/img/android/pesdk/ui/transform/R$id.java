/*
 * View ids for the transform package's layouts, including its flip and rotate buttons and its
 * slider.
 */
package ly.img.android.pesdk.ui.transform;

public final class R$id {
    public static int aspectImage = 2131361931;

    public static int buttonHorizontalFlip = 2131361978;

    public static int buttonRotateCCW = 2131361980;

    /**
     * The view id of the main content view wrapper.
     */
    public static int contentHolder = 2131362065;

    public static int icon = 2131362292;

    public static int label = 2131362329;

    /**
     * slider is a different id from the seekBar used in other packages.
     */
    public static int slider = 2131362651;
}
