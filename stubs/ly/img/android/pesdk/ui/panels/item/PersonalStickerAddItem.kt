// Stand-in for the image-editor SDK's "personal stickers" entry of the sticker tool.
package ly.img.android.pesdk.ui.panels.item

class PersonalStickerAddItem
