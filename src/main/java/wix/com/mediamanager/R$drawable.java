/*
 * Drawable resource ids, named for camera, flash, check-mark and retake icons and circle
 * backgrounds, held in static non-final ints.
 */
package wix.com.mediamanager;

public final class R$drawable {
    public static int circle_black_alpha_bg = 2131230920;
    public static int circle_white = 2131230923;
    public static int circle_white_grey_inside = 2131230924;
    /**
     * Values rise with the names but leave gaps, so no id can be derived from another by adding an
     * offset.
     */
    public static int ic_camera = 2131231083;
    public static int ic_check_mark = 2131231085;
    public static int ic_flash_auto = 2131231105;
    public static int ic_flash_off_black_24dp = 2131231106;
    public static int ic_flash_on = 2131231107;
    public static int ic_retake_white = 2131231303;
    public static int ic_switch_camera_black_24dp = 2131231307;
    public static int ic_videocam = 2131231309;
}
