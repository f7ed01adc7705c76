// Stand-in for the image-editor SDK's basic frame pack (its assets are not shipped).
package ly.img.android.pesdk.assets.frame.basic

object FramePackBasic {
  @JvmStatic fun getFramePack(): List<String> = emptyList()
}
