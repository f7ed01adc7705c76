// Stand-in for the image-editor SDK's result: the source and result uris of an edit.
package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri

class EditorSDKResult(data: Intent) {
  val sourceUri: Uri? = data.getParcelableExtra(SOURCE_URI, Uri::class.java)
  val resultUri: Uri? = data.getParcelableExtra(RESULT_URI, Uri::class.java)

  companion object {
    const val SOURCE_URI = "SOURCE_URI"
    const val RESULT_URI = "RESULT_URI"
  }
}
