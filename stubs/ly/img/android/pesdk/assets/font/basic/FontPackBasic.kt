// Stand-in for the image-editor SDK's basic font pack (its assets are not shipped).
package ly.img.android.pesdk.assets.font.basic

object FontPackBasic {
  @JvmStatic fun getFontPack(): List<String> = emptyList()
}
