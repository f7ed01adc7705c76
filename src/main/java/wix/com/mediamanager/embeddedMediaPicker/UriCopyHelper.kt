/*
 * Copies a picked URI into files/picked_media under a unique name that keeps the source's display
 * name. It returns a file URI, or null after logging any failure. deleteFile removes only files
 * that sit directly in that folder and are reached by a file URI.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File

/**
 * Copies picked media into the app's private files, and deletes those copies.
 */
object UriCopyHelper {
  private const val FOLDER = "picked_media"

  private fun folder(context: Context) = File(context.filesDir, FOLDER)

  fun copyUriToPrivateStorage(context: Context, uri: Uri): Uri? = try {
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
      ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment
    // createTempFile puts a random number between prefix and suffix, so two picks of photo.jpg
    // become distinct picked_<n>_photo.jpg files.
    val target = File.createTempFile("picked_", "_$name", folder(context).apply { mkdirs() })
    context.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
    Uri.fromFile(target)
  } catch (e: Exception) {
    Log.w("UriCopyHelper", "Failed to copy $uri", e)
    null
  }

  fun deleteFile(context: Context, uri: Uri): Boolean {
    val file = File(uri.path ?: return false)
    return uri.scheme == "file" && file.parentFile == folder(context) && file.delete()
  }
}
