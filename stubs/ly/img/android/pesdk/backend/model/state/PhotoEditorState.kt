// Stand-in for the image-editor SDK's photo settings: the save settings (with the typed export
// format setter) and the load settings.
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class PhotoEditorSaveSettings : SaveSettings() {
  fun setExportFormat(format: ImageExportFormat) {
    exportFormat = ExportFormat.valueOf(format.name)
  }
}

class LoadSettings : ImglySettings() {
  var source: Uri? = null
}
