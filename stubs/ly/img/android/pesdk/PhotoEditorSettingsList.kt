// Stand-in for the image-editor SDK's settings list: one settings object per class, made on first use.
package ly.img.android.pesdk

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class PhotoEditorSettingsList(val withUiDefaults: Boolean) {
  val settings = LinkedHashMap<Class<*>, ImglySettings>()

  inline fun <reified T : ImglySettings> configure(block: (T) -> Unit): PhotoEditorSettingsList {
    block(settings.getOrPut(T::class.java) { T::class.java.getDeclaredConstructor().newInstance() } as T)
    return this
  }
}
