// Stand-in for the image-editor SDK's basic filter pack (its assets are not shipped).
package ly.img.android.pesdk.assets.filter.basic

object FilterPackBasic {
  @JvmStatic fun getFilterPack(): List<String> = emptyList()
}
