/*
 * Helpers for media uploads: URI prefix checks and conversions, image and video metadata, EXIF
 * rotation, size limits, name splitting and a cache folder for compressed output. getMetaData
 * picks its path from the name's extension, not from the content, and ends every failure in zeros.
 * getRotationDegree pairs with rotateImage. resize only computes a size; it scales nothing itself.
 */
package wix.com.mediamanager.newupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Size;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
  private static final String FILE_PREFIX = "file://";
  private static final String CONTENT_PREFIX = "content://";

  // Width and height in pixels, duration in whole seconds.
  public static class MetaData {
    public final int width;
    public final int height;
    public final int duration;

    public MetaData(int width, int height, int duration) {
      this.width = width;
      this.height = height;
      this.duration = duration;
    }
  }

  public static String readAll(InputStream is) throws IOException {
    return new String(is.readAllBytes(), StandardCharsets.UTF_8);
  }

  // The name's extension tells an image (bounds of the decoded stream) from a video (size and
  // duration from MediaMetadataRetriever). Anything else, or a failure, gives zeros.
  public static MetaData getMetaData(Context context, Uri uri, String name) {
    // Runs before the try, so a null name throws to the caller. The lowercasing lets PHOTO.JPG and
    // photo.jpg resolve alike.
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(name).toLowerCase());

    try {
      if (mimeType != null && mimeType.startsWith("image/")) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
          BitmapFactory.decodeStream(is, null, options);
        }

        // A stream that can't be decoded leaves the bounds at -1, which max turns into 0.
        return new MetaData(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), 0);
      }

      if (mimeType != null && mimeType.startsWith("video/")) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
          retriever.setDataSource(context, uri);

          return new MetaData(
            parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
            parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
            parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        } finally {
          // Released in finally, so the retriever is freed on return and on throw alike.
          retriever.release();
        }
      }
    } catch (Exception ignore) {}

    return new MetaData(0, 0, 0);
  }

  private static int parseInt(String value) {
    // Missing metadata counts as 0; a non-numeric value throws NumberFormatException.
    return value == null ? 0 : Integer.parseInt(value);
  }

  public static String extractIdFromUri(Uri uri) {
    return uri.getLastPathSegment();
  }

  public static boolean isFile(String uri) {
    return uri != null && uri.startsWith(FILE_PREFIX);
  }

  public static boolean isContent(String uri) {
    return uri != null && uri.startsWith(CONTENT_PREFIX);
  }

  public static String uriToInternal(String uri) {
    return uri.substring(FILE_PREFIX.length());
  }

  public static String uriToExternal(String path) {
    return FILE_PREFIX + path;
  }

  public static int getRotationDegree(String path) {
    try {
      // Only the three plain rotations map to degrees. Mirrored and transposed orientations and a
      // missing tag give 0.
      switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_90: return 90;
        case ExifInterface.ORIENTATION_ROTATE_180: return 180;
        case ExifInterface.ORIENTATION_ROTATE_270: return 270;
        default: return 0;
      }
    } catch (IOException e) {
      // An unreadable file counts as unrotated.
      return 0;
    }
  }

  public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
    // Null or 0 degrees returns the same bitmap. Otherwise a new bitmap is made, and the input
    // stays with the caller.
    if (bitmap == null || degrees == 0) return bitmap;

    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);

    // Filtering smooths the rotated pixels; 90 or 270 degrees swaps width and height.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  // Keeps the aspect ratio with the longer side at most max; a smaller image keeps its size.
  public static Size resize(int width, int height, int max) {
    int longer = Math.max(width, height);

    if (longer <= max) return new Size(width, height);

    // For example, 4000x3000 with max 256 gives a scale of 0.064 and a size of 256x192.
    double scale = (double) max / longer;

    // Each side is at least 1, so a 10000x5 strip at max 256 gives 256x1 instead of a zero height.
    return new Size(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
  }

  public static String getExt(String name) {
    int dot = name.lastIndexOf('.');

    // Splits at the last dot: archive.tar.gz gives gz, and a name without a dot gives an empty
    // extension.
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public static String getFileName(String name) {
    int dot = name.lastIndexOf('.');

    // The counterpart of getExt: archive.tar.gz gives archive.tar, and a name without a dot comes
    // back whole.
    return dot < 0 ? name : name.substring(0, dot);
  }

  /**
   * Creates cache/compressed if needed and returns a path in it; the file itself isn't created
   * here.
   */
  public static File fileForCompression(Context context, String name) {
    File folder = new File(context.getCacheDir(), "compressed");
    folder.mkdirs();

    return new File(folder, name);
  }
}
