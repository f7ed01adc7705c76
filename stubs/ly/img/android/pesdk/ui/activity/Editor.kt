// Stand-in for the image-editor SDK's editor screen and the builder that starts it for a result.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import ly.img.android.pesdk.PhotoEditorSettingsList

open class PhotoEditorActivity : Activity()

class PhotoEditorBuilder(private val activity: Activity, private val editor: Class<out Activity>) {
  private var settingsList: PhotoEditorSettingsList? = null

  fun setSettingsList(settingsList: PhotoEditorSettingsList) = apply { this.settingsList = settingsList }

  fun startActivityForResult(activity: Activity, requestCode: Int) {
    activity.startActivityForResult(Intent(this.activity, editor), requestCode)
  }
}
