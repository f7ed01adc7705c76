// Stand-in for the image-editor SDK's basic overlay pack (its assets are not shipped).
package ly.img.android.pesdk.assets.overlay.basic

object OverlayPackBasic {
  @JvmStatic fun getOverlayPack(): List<String> = emptyList()
}
