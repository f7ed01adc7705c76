/*
 * Wraps the platform photo picker in a fragment, with one launcher for single selection and one
 * for multiple selection, both registered while the fragment is constructed. Each open call stores
 * its callback and then launches, and the launcher's result goes to whichever callback was stored
 * last, so a second open before the first returns takes over the result.
 */
package wix.com.mediamanager.newupload

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType
import androidx.fragment.app.Fragment

class PhotoPickerFragment @JvmOverloads constructor(
  private val multiSelectLimit: Int? = null
) : Fragment() {
  /**
   * Stays null until openPicker runs; a result arriving before that is dropped.
   */
  private var callback: ((Uri?) -> Unit)? = null
  private var callbackMultiple: ((List<Uri>) -> Unit)? = null

  // Registers a photo picker activity launcher in single-select mode.
  private val pickMedia: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(
    ActivityResultContracts.PickVisualMedia()
  ) { uri ->
    callback?.invoke(uri)
  }

  fun createMultipleVisualMediaPicker(): ActivityResultContracts.PickMultipleVisualMedia {
    val limit = multiSelectLimit
    return when {
      // Null or non-positive limits use the picker's default maximum; 1 becomes 2 and, say, 5
      // stays 5.
      limit == null || limit < 1 ->
        ActivityResultContracts.PickMultipleVisualMedia()

      // The multiple picker needs a limit above 1
      limit == 1 ->
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 2)

      else -> ActivityResultContracts.PickMultipleVisualMedia(
        maxItems = limit
      )
    }
  }

  // Registers a photo picker activity launcher in multi-select mode.
  private val pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(
    createMultipleVisualMediaPicker()) { uris ->
      if (uris.isNotEmpty()) {
        callbackMultiple?.invoke(uris)
      } else {
        // Cancelling or choosing nothing still reports, as an empty list.
        callbackMultiple?.invoke(emptyList())
      }
  }


  fun openPicker(mediaType: VisualMediaType, cb: (Uri?) -> Unit) {
    this.callback = cb
    pickMedia.launch(PickVisualMediaRequest(mediaType))
  }

  fun openMultiplePicker(mediaType: VisualMediaType, cb: (List<Uri>?) -> Unit) {
    this.callbackMultiple = cb
    pickMultipleMedia.launch(PickVisualMediaRequest(mediaType))
  }

}
