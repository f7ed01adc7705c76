// Stand-in for the image-editor SDK's basic shape sticker pack (its assets are not shipped).
package ly.img.android.pesdk.assets.sticker.shapes

object StickerPackShapes {
  @JvmStatic fun getStickerCategory(): List<String> = emptyList()
}
