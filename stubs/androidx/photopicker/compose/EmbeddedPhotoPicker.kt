// Stand-in for the embedded photo picker, a system surface that is not served. The picker's view
// holds its state and feature info; its state lets a run act as the user: grant() picks items,
// revoke() unpicks them, and deselectUris() revokes as the real picker does.
package androidx.photopicker.compose

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

class EmbeddedPhotoPickerState(
  private val onUriPermissionGranted: (List<Uri>) -> Unit,
  private val onUriPermissionRevoked: (List<Uri>) -> Unit,
) {
  fun grant(uris: List<Uri>) = onUriPermissionGranted(uris)

  fun revoke(uris: List<Uri>) = onUriPermissionRevoked(uris)

  suspend fun deselectUris(uris: List<Uri>) = revoke(uris)
}

fun rememberEmbeddedPhotoPickerState(
  onUriPermissionGranted: (List<Uri>) -> Unit,
  onUriPermissionRevoked: (List<Uri>) -> Unit,
) = EmbeddedPhotoPickerState(onUriPermissionGranted, onUriPermissionRevoked)

@SuppressLint("ViewConstructor")
class EmbeddedPhotoPickerView(
  context: Context,
  val state: EmbeddedPhotoPickerState,
  val info: EmbeddedPhotoPickerFeatureInfo,
) : View(context)

fun EmbeddedPhotoPicker(state: EmbeddedPhotoPickerState, modifier: Modifier, info: EmbeddedPhotoPickerFeatureInfo) {
  val host = checkNotNull(ComposeView.current) { "EmbeddedPhotoPicker must run inside a ComposeView's content" }
  host.addView(EmbeddedPhotoPickerView(host.context, state, info))
}
