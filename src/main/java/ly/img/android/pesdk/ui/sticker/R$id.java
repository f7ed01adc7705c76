/*
 * View ids for the sticker package; seekBar and quickOptionList match the same-named ids in other
 * packages.
 */
package ly.img.android.pesdk.ui.sticker;

public final class R$id {
    public static int custom_stickers_container = 2131362080;

    public static int expandView = 2131362207;

    public static int grid = 2131362272;

    public static int quickOptionList = 2131362572;

    public static int seekBar = 2131362627;
}
