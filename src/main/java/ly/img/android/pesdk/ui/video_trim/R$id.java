/*
 * View ids for the video trim layout; trimSlider matches the sprite-duration package's id.
 */
package ly.img.android.pesdk.ui.video_trim;

public final class R$id {
    public static int currentTime = 2131362077;

    public static int duration = 2131362127;

    public static int playPauseToggle = 2131362557;

    public static int trimSlider = 2131362781;
}
