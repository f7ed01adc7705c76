/*
 * Two view ids, both equal to same-named ids in other packages.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration;

public final class R$id {
    public static int quickOptionList = 2131362572;

    public static int trimSlider = 2131362781;
}
