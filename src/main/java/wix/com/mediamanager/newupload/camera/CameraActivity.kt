/*
 * Runs one capture round trip. onCreate picks an output file in cache/camera, hands the camera app
 * a FileProvider URI for it and waits. onActivityResult turns a non-empty file into an item map
 * with size, dimensions and duration, or reports cancellation, and then finishes. The output path
 * is saved across recreation, so a restored activity reads the same file and doesn't launch the
 * camera twice.
 */
package wix.com.mediamanager.newupload.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import wix.com.mediamanager.newupload.Utils

/**
 * Takes a photo, or records a video when the extra mediaType is "Videos", with the device's
 * camera app, and returns the item it made under "item".
 */
class CameraActivity : Activity() {
  private lateinit var output: File

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val isVideo = intent.getStringExtra("mediaType") == "Videos"
    // A restored instance reuses the saved path; a fresh one names the file by the current time in
    // milliseconds, as in <millis>.jpg or <millis>.mp4.
    output = savedInstanceState?.getString(KEY_OUTPUT)?.let(::File)
      ?: File(File(cacheDir, "camera").apply { mkdirs() }, "${System.currentTimeMillis()}.${if (isVideo) "mp4" else "jpg"}")
    // A saved state means the capture is already under way, so a second one must not start.
    if (savedInstanceState != null) return
    // The authority must match a provider declared as the package name plus .provider.
    val outputUri = FileProvider.getUriForFile(this, "$packageName.provider", output)
    val capture = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
      .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
      .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    startActivityForResult(capture, REQUEST_CAPTURE)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(KEY_OUTPUT, output.absolutePath)
  }

  @Deprecated("Activity results of the camera app")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode != REQUEST_CAPTURE) return
    // An OK result that left the file empty is treated as cancelled.
    if (resultCode == RESULT_OK && output.length() > 0) {
      val metaData = Utils.getMetaData(this, Uri.fromFile(output), output.name)
      val item = hashMapOf<String, Any>(
        "uri" to Utils.uriToExternal(output.absolutePath),
        "name" to output.name,
        "size" to output.length().toInt(),
        "width" to metaData.width,
        "height" to metaData.height,
        "duration" to metaData.duration,
      )
      // The extra holds a HashMap, which goes into the Intent as a Serializable.
      setResult(RESULT_OK, Intent().putExtra("item", item))
    } else {
      setResult(RESULT_CANCELED)
    }
    finish()
  }

  companion object {
    private const val REQUEST_CAPTURE = 1
    private const val KEY_OUTPUT = "output"
  }
}
