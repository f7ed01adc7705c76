/*
 * View ids for this package's text layouts, from the whole root view down to the input field and
 * font list.
 */
package ly.img.android.pesdk.ui.text;

public final class R$id {
    public static int bigFontList = 2131361952;

    /**
     * The view id of the main content view wrapper.
     */
    public static int contentHolder = 2131362065;

    /**
     * The view id of the main content view.
     */
    public static int contentView = 2131362068;

    public static int expandView = 2131362207;

    public static int label = 2131362329;

    public static int quickOptionList = 2131362572;

    /**
     * The view id of the whole root view.
     */
    public static int rootView = 2131362601;

    public static int text = 2131362724;

    /**
     * Same value as textInputField in the text_design package.
     */
    public static int textInputField = 2131362728;
}
