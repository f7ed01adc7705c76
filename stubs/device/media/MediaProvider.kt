// Stand-in for the device's media library: the MediaStore provider (authority "media") over an
// in-memory SQLite table of files. It answers the MediaStore.Files queries the app makes
// (selection, arguments, sort, limit and offset in the query Bundle; one row by id in the uri),
// the display name and size, the MIME type, and opens a row's file. Runs and tests register it
// and add rows with insert().
package device.media

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaProvider : ContentProvider() {
  private lateinit var database: SQLiteDatabase

  override fun onCreate(): Boolean {
    database = object : SQLiteOpenHelper(context, null, null, 1) {
      override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
          "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
            "_size INTEGER, mime_type TEXT, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, " +
            "width INTEGER, height INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER)"
        )
      }

      override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase
    return true
  }

  override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
    val args = queryArgs ?: Bundle.EMPTY
    var selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)
    var selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS) ?: emptyArray()
    rowId(uri)?.let { id ->
      selection = "_id = ?" + (selection?.let { " AND ($it)" } ?: "")
      selectionArgs = arrayOf(id.toString()) + selectionArgs
    }
    val descending = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
    val sortOrder = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
      ?: args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString { if (descending) "$it DESC" else it }
    val limit = if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
      "${args.getInt(ContentResolver.QUERY_ARG_OFFSET)},${args.getInt(ContentResolver.QUERY_ARG_LIMIT)}"
    } else null
    return database.query("files", projection, selection, selectionArgs, null, null, sortOrder, limit)
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
    query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null)

  override fun getType(uri: Uri): String? =
    rowId(uri)?.let { column(it, MediaStore.MediaColumns.MIME_TYPE) }

  /**
   * Always answers under the external Files uri, whatever collection was inserted into.
   */
  override fun insert(uri: Uri, values: ContentValues?): Uri =
    ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), database.insertOrThrow("files", null, values))

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    val path = rowId(uri)?.let { column(it, MediaStore.MediaColumns.DATA) }
      ?: throw java.io.FileNotFoundException("No media file for $uri")
    return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
  }

  /**
   * The uri is ignored, here and in delete, so an item uri touches every row the selection
   * matches; the device's provider keeps to that item.
   */
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
    database.update("files", values, selection, selectionArgs)

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
    database.delete("files", selection, selectionArgs)

  /**
   * Only a numeric last segment counts, so a collection uri such as images filters nothing,
   * whereas the device's provider keeps to that media type.
   */
  private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

  private fun column(id: Long, column: String): String? =
    database.query("files", arrayOf(column), "_id = ?", arrayOf(id.toString()), null, null, null).use {
      if (it.moveToFirst()) it.getString(0) else null
    }
}
