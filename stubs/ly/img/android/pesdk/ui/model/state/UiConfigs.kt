// Stand-in for the image-editor SDK's UI settings: the asset lists each tool offers.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class UiConfigFilter : ImglySettings() {
  var filters: List<Any> = emptyList()
    private set

  fun setFilterList(list: List<Any>) { filters = list }
}

class UiConfigText : ImglySettings() {
  var fonts: List<Any> = emptyList()
    private set

  fun setFontList(list: List<Any>) { fonts = list }
}

class UiConfigFrame : ImglySettings() {
  var frames: List<Any> = emptyList()
    private set

  fun setFrameList(list: List<Any>) { frames = list }
}

class UiConfigOverlay : ImglySettings() {
  var overlays: List<Any> = emptyList()
    private set

  fun setOverlayList(list: List<Any>) { overlays = list }
}

class UiConfigSticker : ImglySettings() {
  var stickers: List<Any> = emptyList()
    private set

  fun setStickerLists(vararg lists: Any) { stickers = lists.toList() }
}
