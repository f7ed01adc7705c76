/*
 * View ids for the text design package, covering its root and content views, input field and
 * colour views.
 */
package ly.img.android.pesdk.ui.text_design;

public final class R$id {
    public static int colorView = 2131362036;

    /**
     * The view id of the main content view wrapper.
     */
    public static int contentHolder = 2131362065;

    /**
     * The view id of the main content view.
     */
    public static int contentView = 2131362068;

    /**
     * The view id of the ImageView if needed.
     */
    public static int image = 2131362301;

    public static int quickOptionList = 2131362572;

    /**
     * The view id of the whole root view.
     */
    public static int rootView = 2131362601;

    /**
     * rv_text_colors is an id distinct from colorView, so each one looks up its own view.
     */
    public static int rv_text_colors = 2131362604;

    public static int textInputField = 2131362728;
}
