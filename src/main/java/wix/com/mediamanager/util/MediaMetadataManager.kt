/*
 * Builds a JS map for a picked URI. Name and size come from the file or the content resolver, the
 * MIME type from the resolver or the name's extension, and dimensions and duration through
 * Utils.getMetaData. A thumbnail URI is added as well. Thumbnails go to cache/thumbnails with the
 * longer side at most 256 and are recorded in a locked list; cleanupThumbnails deletes every
 * recorded file and empties the list.
 */
package wix.com.mediamanager.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import java.io.File
import wix.com.mediamanager.newupload.Utils

/**
 * Describes a picked item for the JS side, with a small JPEG thumbnail in the cache folder
 * thumbnails/. The thumbnails written are kept track of so they can be deleted.
 */
object MediaMetadataManager {
  private const val THUMBNAIL_SIZE = 256
  private val thumbnails = mutableListOf<File>()

  fun extractMetadata(context: Context, uri: Uri): WritableMap {
    // Starts from the last path segment and a size of 0; the resolver query may replace both.
    var name = uri.lastPathSegment ?: ""
    var size = 0.0
    if (uri.scheme == "file") {
      // For file URIs the size is the file length, and a missing file gives 0.
      size = File(uri.path!!).length().toDouble()
    } else {
      context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
        if (it.moveToFirst()) {
          // A null display name keeps the name taken from the path.
          name = it.getString(0) ?: name
          size = it.getLong(1).toDouble()
        }
      }
    }
    // The resolver's type wins; the fallback is the extension of the resolved name, lowercased.
    val mimeType = context.contentResolver.getType(uri)
      ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getExt(name).lowercase())
    // Metadata is keyed on the resolved name, so a content URI whose name has no known extension
    // gets zeros.
    val metaData = Utils.getMetaData(context, uri, name)
    val result = Arguments.createMap()
    result.putString("uri", uri.toString())
    result.putString("name", name)
    result.putDouble("size", size)
    result.putString("mimeType", mimeType)
    result.putInt("width", metaData.width)
    result.putInt("height", metaData.height)
    result.putInt("duration", metaData.duration)
    // thumbnail is null when no bitmap could be made.
    result.putString("thumbnail", writeThumbnail(context, uri, mimeType))
    return result
  }

  private fun writeThumbnail(context: Context, uri: Uri, mimeType: String?): String? = try {
    // Videos take a frame from the retriever; everything else is decoded as an image.
    val bitmap = if (mimeType?.startsWith("video/") == true) {
      MediaMetadataRetriever().run {
        setDataSource(context, uri)
        // release runs after the frame is read; if setDataSource throws, the catch below returns
        // null.
        frameAtTime.also { release() }
      }
    } else {
      context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
    bitmap?.let {
      // For example, 1920x1080 becomes 256x144.
      val size = Utils.resize(it.width, it.height, THUMBNAIL_SIZE)
      val folder = File(context.cacheDir, "thumbnails").apply { mkdirs() }
      val file = File.createTempFile("thumb_", ".jpg", folder)
      file.outputStream().use { out ->
        Bitmap.createScaledBitmap(it, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 80, out)
      }
      // Added under the same lock cleanupThumbnails takes, so a cleanup never runs halfway through
      // an add.
      synchronized(thumbnails) { thumbnails.add(file) }
      Uri.fromFile(file).toString()
    }
  } catch (e: Exception) {
    // Any failure drops only the thumbnail, not the whole map.
    null
  }

  fun cleanupThumbnails() {
    synchronized(thumbnails) {
      // Delete results are ignored, and the list is cleared either way.
      thumbnails.forEach { it.delete() }
      thumbnails.clear()
    }
  }
}
