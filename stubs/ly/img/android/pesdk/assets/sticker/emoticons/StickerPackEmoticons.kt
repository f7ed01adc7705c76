// Stand-in for the image-editor SDK's basic emoticon sticker pack (its assets are not shipped).
package ly.img.android.pesdk.assets.sticker.emoticons

object StickerPackEmoticons {
  @JvmStatic fun getStickerCategory(): List<String> = emptyList()
}
