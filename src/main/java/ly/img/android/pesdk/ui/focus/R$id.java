/*
 * Holds one integer view id, equal to the seekBar ids elsewhere.
 */
package ly.img.android.pesdk.ui.focus;

public final class R$id {
    /**
     * The view id of the SeekBar of the Focus options.
     */
    public static int seekBar = 2131362627;
}
