/*
 * Bridges a React Native JavaScript layer to Android media features: picking documents, launching
 * an in-app camera, listing gallery albums and paged items from MediaStore, handing a photo to an
 * editor, and compressing photos and videos into app-owned files. Each entry point settles the
 * Promise it is given, either directly or from a later callback. The picker and camera share one
 * pending-promise slot, currentPromise, which onActivityResult reads and clears, so only one of
 * those UI operations can be in flight at a time. Video compressions run asynchronously and are
 * tracked per uploadId in videoCompressions, so they can report progress as device events and be
 * cancelled. Gallery items from getAlbums previews, getPhotos and the editor all reach JavaScript
 * as maps built by convertItem, so they share the uri, size, width, height, name and duration
 * keys.
 */
package wix.com.mediamanager.newupload;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Size;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

import wix.com.mediamanager.newupload.camera.CameraActivity;
import wix.com.mediamanager.util.PhotoEditorLicenseManager;

/**
 * Registered with the React bridge under NAME and also serves as the activity-result listener, so
 * results for the picker and camera intents started from the current activity come back to
 * onActivityResult here.
 */
@SuppressWarnings({"unused", "SameParameterValue", "SqlNoDataSourceInspection"})
public class RNMediaManagerV2Module extends ReactContextBaseJavaModule
    implements ActivityEventListener {

  // Module name JavaScript uses to look up this module; returned by getName.
  public static final String NAME = "RNMediaManagerV2";

  // Request codes passed to startActivityForResult; onActivityResult compares against them to tell
  // a file-picker result from a camera result, and ignores any other code.
  private static final int RC_SELECT_FILES = 10491;
  private static final int RC_CAMERA = 10492;
  // Sentinel album id for the synthetic album that aggregates every bucket; getAlbums emits it
  // first and getPhotos skips the bucket filter when given it.
  private static final String ALL_ALBUM_ID = "__ALBUM_ALL_ID__";
  // Title for the aggregate album and also for rows whose bucket display name is null.
  private static final String ALBUM_TITLE_ALL_MEDIAS = "All";
  // Accepted values of the mediaType config key; buildSelectQuery compares against them exactly
  // and rejects anything else.
  private static final String MEDIA_TYPE_PHOTOS = "Photos";
  private static final String MEDIA_TYPE_VIDEOS = "Videos";
  private static final String MEDIA_TYPE_ALL = "All";
  // Sort clause for the string-selection path in getPhotos, newest added first with modification
  // time as the tie-breaker; LIMIT and OFFSET are appended to it there.
  private static final String GET_PHOTOS_ORDERING = MediaStore.Files.FileColumns.DATE_ADDED
    + " DESC, " + MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
  // Projection for getAlbums: only the row id and the bucket columns are needed to group items and
  // pick a preview.
  private static final String[] ALBUM_FIELDS = {MediaStore.Files.FileColumns._ID,
    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_ID};
  // MIME filter for the document picker; the first entry doubles as the base intent type and the
  // whole array goes into EXTRA_MIME_TYPES to widen the choice.
  private static final String[] SELECT_FILES_MIME_TYPES =
    {"application/msword",
      "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
      "application/vnd.ms-powerpoint",
      "application/vnd.openxmlformats-officedocument.presentationml.presentation",
      "application/vnd.ms-excel",
      "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/*",
      "application/pdf", "application/rtf", "image/*", "video/*", "audio/mp3", "audio/wav"};
  // Projection read by convertItem; any query that feeds convertItem needs these columns, since it
  // reads each of them by name.
  private static final String[] ITEM_FIELDS = {MediaStore.MediaColumns.DATA,
    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

  // Running video transcodes keyed by uploadId; an entry is added when compressVideo starts and
  // removed in the completed, cancelled and failed callbacks, and compressionCancel looks tasks up
  // here.
  private final Map<String, Future<Void>> videoCompressions = new HashMap<>();
  // Promise for the picker or camera operation awaiting an activity result; non-null means one is
  // pending and new launches are rejected. onActivityResult takes it and sets it back to null
  // before settling it.
  private Promise currentPromise;

  public RNMediaManagerV2Module(ReactApplicationContext reactContext) {
    super(reactContext);

    // This registration is what routes onActivityResult calls to this instance; without it the
    // pending promise would never settle.
    reactContext.addActivityEventListener(this);
  }

  @Override
  protected void finalize() throws Throwable {
    // Unregisters the listener added in the constructor.
    getReactApplicationContext().removeActivityEventListener(this);

    super.finalize();
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  // Opens the system content picker for the types in SELECT_FILES_MIME_TYPES; the config must
  // contain allowMultipleSelection. The promise is stored, not settled, here: onActivityResult
  // resolves it with an array of selected file descriptions or rejects it when the user cancels.
  @ReactMethod
  public void selectFiles(ReadableMap config, Promise promise) {
    if (currentPromise != null) {
      promise.reject("InvalidState", "Already launched UI operation");

      return;
    }

    Activity activity = getCurrentActivity();

    if (activity == null) {
      promise.reject("InvalidState", "Unable to launch without current activity");

      return;
    }

    // CATEGORY_OPENABLE restricts the picker to items that can be opened as streams and queried
    // for display name and size.
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(SELECT_FILES_MIME_TYPES[0]);
    intent.putExtra(Intent.EXTRA_MIME_TYPES, SELECT_FILES_MIME_TYPES);
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
      config.getBoolean("allowMultipleSelection"));

    // Stored only after both guards pass, so a rejected call never occupies the slot.
    currentPromise = promise;

    activity.startActivityForResult(intent, RC_SELECT_FILES);
  }

  // Starts CameraActivity for the requested mediaType string and, like selectFiles, parks the
  // promise in currentPromise until onActivityResult receives the RC_CAMERA result.
  @ReactMethod
  public void launchCamera(ReadableMap config, Promise promise) {
    if (currentPromise != null) {
      promise.reject("InvalidState", "Already launched UI operation");

      return;
    }

    Activity activity = getCurrentActivity();

    if (activity == null) {
      promise.reject("InvalidState", "Unable to launch without current activity");

      return;
    }

    Intent intent = new Intent(activity, CameraActivity.class);
    intent.putExtra("mediaType", config.getString("mediaType"));

    currentPromise = promise;

    activity.startActivityForResult(intent, RC_CAMERA);
  }

  // Settles the pending promise for the matching request code: cancel rejects with "Cancelled", OK
  // resolves. For the picker, a single choice arrives as intent data and multiple choices as
  // ClipData; data takes priority, and when neither is present the promise resolves with an empty
  // array. For the camera, the "item" extra is converted directly into the resolved map.
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    if (requestCode == RC_SELECT_FILES) {
      final Promise promise = currentPromise;

      if (promise != null) {
        // Cleared before the result code is inspected, so a new picker or camera call can start
        // once this result has been handled.
        currentPromise = null;

        if (resultCode == Activity.RESULT_CANCELED) {
          promise.reject("Cancelled", "User Cancelled fileSelection");

          return;
        }

        if (resultCode == Activity.RESULT_OK) {
          Uri uri = null;
          ClipData clipData = null;

          if (intent != null) {
            uri = intent.getData();
            clipData = intent.getClipData();
          }

          WritableArray selected = Arguments.createArray();
          ContentResolver cr = getReactApplicationContext().getContentResolver();

          if (uri != null) {
            selected.pushMap(selectedUriToJs(uri, cr));
          } else if (clipData != null) {
            for (int i = 0, l = clipData.getItemCount(); i < l; ++i) {
              ClipData.Item item = clipData.getItemAt(i);

              selected.pushMap(selectedUriToJs(item.getUri(), cr));
            }
          }

          promise.resolve(selected);

          return;
        }
      }
    } else if (requestCode == RC_CAMERA) {
      final Promise promise = currentPromise;

      if (promise != null) {
        currentPromise = null;

        if (resultCode == Activity.RESULT_CANCELED) {
          promise.reject("Cancelled", "User Cancelled camera");

          return;
        }

        if (resultCode == Activity.RESULT_OK) {
          // The cast assumes the "item" extra is a HashMap whose values Arguments.makeNativeMap
          // can convert.
          HashMap<String, Object> result = (HashMap<String, Object>) intent.getSerializableExtra("item");

          promise.resolve(Arguments.makeNativeMap(result));

          return;
        }
      }
    }
  }

  // Describes one picked URI: always the uri string, plus name and size when the provider reports
  // them, and width, height and duration from Utils.getMetaData only when a display name was
  // found, since that call takes the name.
  private WritableMap selectedUriToJs(Uri uri, ContentResolver cr) {
    WritableMap info = Arguments.createMap();

    info.putString("uri", uri.toString());

    String name = null;

    // A null projection returns all provider columns; only the first row is read, as one URI
    // identifies one item.
    Cursor cursor = cr.query(uri, null, null, null, null, null);

    try {
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

        if (!cursor.isNull(index)) {
          name = cursor.getString(index);

          info.putString("name", name);
        }

        index = cursor.getColumnIndex(OpenableColumns.SIZE);

        if (!cursor.isNull(index)) {
          info.putInt("size", cursor.getInt(index));
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    if (name != null) {
      Utils.MetaData md = Utils.getMetaData(getCurrentActivity(), uri, name);

      info.putInt("width", md.width);
      info.putInt("height", md.height);
      info.putInt("duration", md.duration);
    }

    return info;
  }

  // Lists gallery albums (MediaStore buckets) for mediaType, each with an item count and a preview
  // item, prefixed by a synthetic "All" album whose count is the sum of the others. Resolves with
  // {albums, hasLimitedAccess}, where hasLimitedAccess is always false here. Any exception,
  // including a failed preview lookup in convertAlbum, rejects the promise.
  @ReactMethod
  public void getAlbums(ReadableMap config, Promise promise) {
    String mediaType = config.getString("mediaType");
    StringBuilder query = new StringBuilder();
    List<String> queryArgs = new ArrayList<>();

    buildSelectQuery(mediaType, query, queryArgs, promise);

    // buildSelectQuery leaves the query empty only after rejecting an unknown mediaType, so
    // returning here avoids settling the promise twice.
    if (query.length() == 0) return;

    try {
      ContentResolver cr = getReactApplicationContext().getContentResolver();

      Cursor cursor;
      Uri queryUri = MediaStore.Files.getContentUri("external").buildUpon().build();

      // From Android R onward the selection goes through a query-args Bundle; older versions use
      // the string selection overload. Both carry the same selection and arguments.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        Bundle queryArgsBundle = new Bundle();
        queryArgsBundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, query.toString());
        queryArgsBundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, queryArgs.toArray(new String[0]));

        cursor = cr.query(queryUri, ALBUM_FIELDS, queryArgsBundle, null);
      } else {
        cursor = cr.query(queryUri, ALBUM_FIELDS, query.toString(), queryArgs.toArray(new String[0]), null);
      }

      if (cursor == null) {
        promise.reject("Unable to load albums", "Cursor is null");

        return;
      }

      Map<String, AlbumInfo> albumsByBucketId = new HashMap<>();

      try {
        if (cursor.moveToFirst()) {
          do {
            String bucketTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

            // Items without a bucket name are titled "All" but are still grouped by their own
            // bucket id.
            if (bucketTitle == null) {
              bucketTitle = ALBUM_TITLE_ALL_MEDIAS;
            }

            String itemId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
            AlbumInfo albumInfo = albumsByBucketId.get(bucketId);

            // Grouping example: rows in buckets A, A, B produce A with count 2 and B with count 1.
            if (albumInfo == null) {
              albumInfo = new AlbumInfo(bucketId, bucketTitle, 1, itemId);

              albumsByBucketId.put(bucketId, albumInfo);
            } else {
              albumInfo.count++;
            }

            // Overwritten on every row, so the preview is the bucket's last row in cursor order.
            albumInfo.previewItemId = itemId;
          } while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }

      List<AlbumInfo> albums = new ArrayList<>();

      // With no matching items the result is an empty list, with no "All" entry.
      if (!albumsByBucketId.isEmpty()) {
        AlbumInfo allMedias = new AlbumInfo(ALL_ALBUM_ID, ALBUM_TITLE_ALL_MEDIAS, 0, null);

        for (Map.Entry<String, AlbumInfo> entry : albumsByBucketId.entrySet()) {
          AlbumInfo albumInfo = entry.getValue();

          allMedias.count += albumInfo.count;
          // Takes the preview of whichever album the HashMap iteration visits last; count example:
          // A=2 and B=1 give All=3.
          allMedias.previewItemId = albumInfo.previewItemId;

          albums.add(albumInfo);
        }

        // Inserted at index 0 so the aggregate album always comes first.
        albums.add(0, allMedias);
      }

      WritableArray jsAlbums = new WritableNativeArray();

      for (AlbumInfo album : albums) {
        jsAlbums.pushMap(convertAlbum(album));
      }

      WritableMap result = new WritableNativeMap();

      result.putArray("albums", jsAlbums);
      result.putBoolean("hasLimitedAccess", false);

      promise.resolve(result);
    } catch (Exception e) {
      promise.reject("Unable to load albums", e);
    }
  }

  // Returns one page of items for mediaType, optionally restricted to one bucket, using an
  // offset-based cursor. Config needs count, mediaType and albumId; afterCursor, when present, is
  // the cursor string from a previous page. Resolves with {items, page: {hasNext, cursor}}, each
  // item built by convertItem.
  @ReactMethod
  public void getPhotos(ReadableMap config, Promise promise) {
    int count = config.getInt("count");
    String mediaType = config.getString("mediaType");
    String albumId = config.getString("albumId");
    StringBuilder query = new StringBuilder();
    List<String> queryArgs = new ArrayList<>();

    buildSelectQuery(mediaType, query, queryArgs, promise);

    if (query.length() == 0) return;

    // Any albumId other than ALL_ALBUM_ID adds a BUCKET_ID equality to the selection, so a bucket
    // id from getAlbums selects that album.
    if (!ALL_ALBUM_ID.equals(albumId)) {
      query.append(" AND ");
      query.append(MediaStore.MediaColumns.BUCKET_ID);
      query.append("=?");
      queryArgs.add(albumId);
    }

    int offset = 0;

    if (config.hasKey("afterCursor")) {
      // The cursor is the decimal offset of the next item, so afterCursor has to be an integer
      // string such as one returned in page.cursor.
      offset = Integer.parseInt(config.getString("afterCursor"));
    }

    try {
      ContentResolver cr = getReactApplicationContext().getContentResolver();

      Cursor c;
      Uri queryUri = MediaStore.Files.getContentUri("external").buildUpon().build();

      // On Android R and later limit, offset and sort go in as Bundle arguments, sorted by
      // DATE_MODIFIED descending; on older versions they are appended to the sort-order string
      // after GET_PHOTOS_ORDERING, which orders by DATE_ADDED first.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        Bundle queryArgsBundle = new Bundle();
        queryArgsBundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, query.toString());
        queryArgsBundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, queryArgs.toArray(new String[0]));
        queryArgsBundle.putInt(ContentResolver.QUERY_ARG_LIMIT, count);
        queryArgsBundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgsBundle.putStringArray(
          ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{ MediaStore.Files.FileColumns.DATE_MODIFIED });
        queryArgsBundle.putInt(
          ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

        c = cr.query(queryUri, ITEM_FIELDS, queryArgsBundle, null);
      } else {
        String orderBy = GET_PHOTOS_ORDERING + " LIMIT " + count + " OFFSET " + offset;

        c = cr.query(queryUri, ITEM_FIELDS, query.toString(), queryArgs.toArray(new String[0]), orderBy);
      }

      if (c == null) {
        promise.reject("Unable to load items", "Cursor is null");

        return;
      }

      try {
        WritableArray assets = new WritableNativeArray();
        int itemCount = 0;
        WritableMap result = new WritableNativeMap();
        WritableMap page = new WritableNativeMap();

        if (c.moveToFirst()) {
          // Column indexes are resolved once per page rather than per row and passed to
          // convertItem.
          int indexData = c.getColumnIndex(MediaStore.MediaColumns.DATA);
          int indexWidth = c.getColumnIndex(MediaStore.MediaColumns.WIDTH);
          int indexHeight = c.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
          int indexSize = c.getColumnIndex(MediaStore.MediaColumns.SIZE);
          int indexDuration = c.getColumnIndex(MediaStore.MediaColumns.DURATION);

          do {
            assets.pushMap(convertItem(c, indexData, indexWidth, indexHeight, indexSize, indexDuration));

            itemCount++;
          } while (c.moveToNext());
        }

        result.putArray("items", assets);
        // Paging example: afterCursor "40" with count 20 returning 20 rows gives cursor "60" and
        // hasNext true; a page with 0 rows gives cursor "40" and hasNext false. hasNext is true
        // for any non-empty page, so the end shows up as the first empty page.
        page.putBoolean("hasNext", itemCount > 0);
        page.putString("cursor", String.valueOf(offset + itemCount));

        result.putMap("page", page);

        promise.resolve(result);
      } finally {
        c.close();
      }
    } catch (Exception e) {
      promise.reject("Unable to load items", e);
    }
  }

  // Appends the MediaStore selection for mediaType to select and its bound values to selectArgs,
  // or rejects the promise and leaves select untouched; callers check for an empty select to
  // detect that rejection. getPhotos appends further conditions with " AND ", so the output has to
  // stay a complete expression.
  private void buildSelectQuery(String mediaType, StringBuilder select,
                                List<String> selectArgs, Promise promise) {
    if (MEDIA_TYPE_PHOTOS.equals(mediaType)) {
      List<String> notSupported = new ArrayList<>();
      List<String> notSupportedArgs = new ArrayList<>();

      // Excludes the MIME types MimeTypeMap reports for the gif and svg extensions; one "?"
      // placeholder is generated per excluded type, so placeholder and argument counts always
      // match.
      notSupported.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"));
      notSupported.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("svg"));

      selectArgs.addAll(notSupported);

      for (String type: notSupported) {
        notSupportedArgs.add("?");
      }

      // Photos result: MEDIA_TYPE = MEDIA_TYPE_IMAGE AND MIME_TYPE NOT IN (?,?), with the two
      // excluded MIME types as arguments.
      select.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
      select.append(" = ");
      select.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
      select.append(" AND ");
      select.append(MediaStore.Files.FileColumns.MIME_TYPE);
      select.append(" NOT IN (");
      select.append(String.join(",", notSupportedArgs));
      select.append(")");
    } else if (MEDIA_TYPE_VIDEOS.equals(mediaType)) {
      select.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
      select.append(" = ");
      select.append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    } else if (MEDIA_TYPE_ALL.equals(mediaType)) {
      // All result: MEDIA_TYPE IN (video, image), with no bound arguments.
      select.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
      select.append(" IN (");
      select.append(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)).append(",");
      select.append(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)).append(")");
    } else {
      promise.reject("Invalid mediaType", "Unsupported mediaType: \"" + mediaType + "\"");
    }
  }

  // Opens the photo editor on the given uri after checking for a current activity and a non-empty
  // uri. The editor listener settles the promise: an edit resolves with the MediaStore row of the
  // edited item, looked up by the id extracted from the returned URI, in the same shape as
  // getPhotos items; cancelling rejects with "Cancelled"; a launch failure rejects with
  // "LaunchError".
  @ReactMethod
  public void editWithPhotoSDK(ReadableMap config, Promise promise) {
    Activity activity = getCurrentActivity();

    if (activity == null) {
      promise.reject("InvalidState", "Unable to launch editor without current activity");

      return;
    }

    if (!config.hasKey("uri")) {
      promise.reject("InvalidArgument", "URI is required");

      return;
    }

    String uriStr = config.getString("uri");

    if (uriStr == null || uriStr.isEmpty()) {
      promise.reject("InvalidArgument", "URI cannot be empty");

      return;
    }

    Uri photoUri;

    try {
      photoUri = Uri.parse(uriStr);
    } catch (Exception e) {
      promise.reject("InvalidArgument", "InvalidArgument: " + e.getMessage());

      return;
    }

    try {
      new PESDKPhotoEditingController(
        getReactApplicationContext(),
        photoUri,
        new PESDKPhotoEditingController.Listener() {
          @Override
          public void onEdited(@NonNull Uri editedUri) {
            try {
              // getPhotoBy throws when the cursor is null or the row is missing; the catch turns
              // that into an EditError rejection.
              WritableMap editedPhoto = getPhotoBy(MediaStore.Files.FileColumns._ID, Utils.extractIdFromUri(editedUri));

              promise.resolve(editedPhoto);
            } catch (Exception e) {
              promise.reject("EditError", "EditError: " + e.getMessage());
            }
          }

          @Override
          public void onCancelled() {
            promise.reject("Cancelled", "User Cancelled editing");
          }
        }
      ).launch();
    } catch (Exception e) {
      promise.reject("LaunchError", "LaunchError: " + e.getMessage());
    }
  }

  // Resolves true when the item still exists and false otherwise, and never rejects. File URIs are
  // checked on disk, content URIs by querying the provider for at least one row; any other scheme
  // or any exception yields false.
  @ReactMethod
  public void exists(ReadableMap item, Promise promise) {
    String uriStr = item.getString("uri");
    boolean exists = false;

    try {
      if (Utils.isFile(uriStr)) {
        exists = new File(Utils.uriToInternal(uriStr)).exists();
      } else if (Utils.isContent(uriStr)) {
        Cursor c = getReactApplicationContext().getContentResolver()
          .query(Uri.parse(uriStr), ITEM_FIELDS, null, null, null);

        if (c != null) {
          try {
            exists = c.moveToFirst();
          } finally {
            c.close();
          }
        }
      }
    } catch (Exception ignore) {}

    promise.resolve(exists);
  }

  // Resolves with whether PhotoEditorLicenseManager reports a license for the running app, letting
  // JavaScript check before calling editWithPhotoSDK.
  @ReactMethod
  public void editWithPhotoSDKSupports(Promise promise) {
    promise.resolve(PhotoEditorLicenseManager.INSTANCE.thereIsLicenseForCurrentApp(
      getReactApplicationContext()));
  }

  // Decodes an image, scales it to fit quality.resolution and re-encodes it into a compression
  // file, resolving with its uri, name, size and dimensions and a duration of 0. The output format
  // follows the extension of name: png and webp are kept, anything else becomes JPEG with a jpg
  // extension.
  @ReactMethod
  public void compressPhoto(ReadableMap item, Promise promise) {
    String uriStr = item.getString("uri");
    String name = item.getString("name");
    ReadableMap quality = item.getMap("quality");
    int maxDimension = quality.getInt("resolution");
    int compression;
    try {
      // compressionLevel is a 0..1 fraction mapped to the 0..100 Bitmap quality by truncation:
      // 0.75 gives 75. If the key is missing or unreadable the quality falls back to 60.
      compression = (int) (quality.getDouble("compressionLevel") * 100d);
    } catch (Exception e) {
      e.printStackTrace();
      compression = 60; // Default
    }
    Bitmap bitmap;

    if (Utils.isFile(uriStr)) {
      String uriPath = Utils.uriToInternal(uriStr);

      bitmap = BitmapFactory.decodeFile(uriPath);
      // For file paths the decoded bitmap is rotated by the degrees Utils.getRotationDegree reads
      // from that path; the content branch below decodes without this step.
      bitmap = Utils.rotateImage(bitmap, Utils.getRotationDegree(uriPath));
    } else if (Utils.isContent(uriStr)) {
      try (InputStream is = getReactApplicationContext().getContentResolver()
        .openInputStream(Uri.parse(uriStr))) {
        bitmap = BitmapFactory.decodeStream(is);
      } catch (Exception e) {
        promise.reject("InvalidState", "Unable to load content");

        return;
      }
    } else {
      promise.reject("InvalidUri", "uri is not a file or content");

      return;
    }

    // BitmapFactory returns null for undecodable data instead of throwing, so this check covers
    // both source branches.
    if (bitmap == null) {
      promise.reject("InvalidUri", "bitmap cannot be decoded");

      return;
    }

    // Utils.resize derives the target size from the source dimensions and maxDimension; the
    // filtered scale uses exactly that size, which is also what the result reports.
    Size size = Utils.resize(bitmap.getWidth(), bitmap.getHeight(), maxDimension);
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);

    Bitmap.CompressFormat format;
    String ext = Utils.getExt(name).toLowerCase();
    if ("png".equals(ext)) {
      format = Bitmap.CompressFormat.PNG;
    } else if ("webp".equals(ext)) {
      // WEBP_LOSSLESS exists from Android R, so older versions use the legacy WEBP format. PNG is
      // lossless and ignores the quality value.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        format = Bitmap.CompressFormat.WEBP_LOSSLESS;
      } else {
        format = Bitmap.CompressFormat.WEBP;
      }
    } else {
      format = Bitmap.CompressFormat.JPEG;
      // Forcing the extension keeps the saved name consistent with the JPEG bytes.
      ext = "jpg";
    }

    String fileName = Utils.getFileName(name);
    String newName = fileName + "." + ext;
    File output = Utils.fileForCompression(getReactApplicationContext(), newName);
    // The output stream is wrapped by the Sentry file-stream factory and closed by
    // try-with-resources before the file length is read below.
    try (FileOutputStream os = SentryFileOutputStream.Factory.create(new FileOutputStream(output), output)) {
      scaled.compress(format, compression, os);
    } catch (Exception e) {
      promise.reject("InvalidState", "Unable to compress and save file");

      return;
    }

    WritableMap result = new WritableNativeMap();

    result.putString("uri", Utils.uriToExternal(output.getAbsolutePath()));
    result.putString("name", newName);
    result.putInt("size", (int)output.length());
    result.putInt("width", size.getWidth());
    result.putInt("height", size.getHeight());
    result.putInt("duration", 0);

    promise.resolve(result);
  }

  // Starts an asynchronous transcode of a file or content video into a compression file named
  // name, capped at quality.resolution with the given audio and video bit rates. The promise
  // settles from the listener: resolved with the output's uri, name, size, dimensions and duration
  // in seconds on completion, resolved with null on cancellation, and rejected on failure.
  // Progress reaches JavaScript as compressionProgressUpdated events carrying uploadId.
  @ReactMethod
  public void compressVideo(ReadableMap item, String uploadId, Promise promise) {
    String uriStr = item.getString("uri");
    String name = item.getString("name");
    ReadableMap quality = item.getMap("quality");
    int resolution = quality.getInt("resolution");
    int audioBitRate = quality.getInt("audioBitRate");
    int videoBitRate = quality.getInt("videoBitRate");

    // uploadId identifies the compression for progress events and cancellation, so a second start
    // with the same id is rejected while the first is still registered.
    if (videoCompressions.containsKey(uploadId)) {
      promise.reject("InvalidState", "compression for uploadId already started");

      return;
    }

    File output = Utils.fileForCompression(getReactApplicationContext(), name);
    TranscoderOptions.Builder options = Transcoder.into(output.getAbsolutePath());

    if (Utils.isFile(uriStr)) {
      options.addDataSource(Utils.uriToInternal(uriStr));
    } else if (Utils.isContent(uriStr)) {
      options.addDataSource(getReactApplicationContext(), Uri.parse(uriStr));
    } else {
      promise.reject("InvalidUri", "uri is not a file or content");

      return;
    }

    options.setAudioTrackStrategy(
      DefaultAudioStrategy.builder()
        .bitRate(audioBitRate)
        .build()
    );
    // atMost(resolution) caps the output video size at resolution.
    options.setVideoTrackStrategy(
      DefaultVideoStrategy.atMost(resolution)
        .bitRate(videoBitRate)
        .build()
    );
    options.setListener(new TranscoderListener() {
      @Override
      public void onTranscodeProgress(double progress) {
        // Progress is forwarded unchanged as reported by the transcoder.
        WritableMap params = new WritableNativeMap();

        params.putString("uploadId", uploadId);
        params.putDouble("progress", progress);

        getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("compressionProgressUpdated", params);
      }

      @Override
      public void onTranscodeCompleted(int successCode) {
        // Each terminal callback removes the uploadId entry, so the id can be reused and
        // compressionCancel no longer finds the finished task.
        videoCompressions.remove(uploadId);


        // Dimensions and duration are read back from the written file, so they describe the
        // transcoded output rather than the source.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(output.getAbsolutePath());

        WritableMap result = new WritableNativeMap();
        result.putString("uri", Utils.uriToExternal(output.getAbsolutePath()));
        result.putString("name", name);
        result.putInt("width", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        result.putInt("height", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        // Duration metadata is in milliseconds and is converted to seconds as a double: "12500"
        // becomes 12.5.
        result.putDouble("duration", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000d);
        result.putInt("size", (int)output.length());

        try {
          retriever.release();
        } catch (Exception ignore) {}

        promise.resolve(result);
      }

      @Override
      public void onTranscodeCanceled() {
        videoCompressions.remove(uploadId);

        // A cancelled transcode resolves with null rather than rejecting, so JavaScript recognises
        // cancellation by the empty result.
        promise.resolve(null);
      }

      @Override
      public void onTranscodeFailed(@NonNull Throwable exception) {
        videoCompressions.remove(uploadId);

        promise.reject("CompressionFailed", exception);
      }
    });

    Future<Void> task = options.transcode();

    // The returned Future is what compressionCancel uses to interrupt the transcode.
    videoCompressions.put(uploadId, task);
  }

  // Deletes the local file behind a compressed item's uri and resolves true whatever the deletion
  // outcome.
  @ReactMethod
  public void compressedRemove(ReadableMap item, Promise promise) {
    String uriStr = item.getString("uri");

    new File(Utils.uriToInternal(uriStr)).delete();

    promise.resolve(true);
  }

  // Requests cancellation, with interruption, of the transcode for uploadId; the compressVideo
  // listener then settles that compression's own promise. This promise resolves true even when no
  // task is registered for the id.
  @ReactMethod
  public void compressionCancel(String uploadId, Promise promise) {
    Future<Void> task = videoCompressions.get(uploadId);

    if (task != null) {
      task.cancel(true);
    }

    promise.resolve(true);
  }

  // Required by ActivityEventListener; new intents are not used by this module.
  @Override
  public void onNewIntent(Intent intent) {}

  // Loads the single MediaStore Files row where field equals value and converts it with
  // convertItem. Throws NullPointerException when the provider returns no cursor and
  // IllegalStateException when no row matches, leaving callers to turn these into promise
  // rejections.
  private WritableMap getPhotoBy(String field, String value) {
    Cursor cursor = getReactApplicationContext().getContentResolver().query(
      MediaStore.Files.getContentUri("external"), ITEM_FIELDS,
      field + "= ?", new String[]{ value }, null
    );

    if (cursor == null) {
      throw new NullPointerException("getPhotoBy cursor is null");
    }

    try {
      if (cursor.moveToFirst()) {
        return convertItem(cursor);
      }

      throw  new IllegalStateException("getPhotoBy, photo not found");
    } finally {
      cursor.close();
    }
  }

  // Converts an album to its JavaScript map; the preview is a full item map fetched by
  // previewItemId, so each album costs one extra query.
  private WritableMap convertAlbum(AlbumInfo album) {
    WritableMap result = new WritableNativeMap();

    result.putString("id", album.id);
    result.putString("title", album.title);
    result.putInt("count", album.count);
    result.putMap("preview", getPhotoBy(MediaStore.Files.FileColumns._ID, album.previewItemId));

    return result;
  }

  // Convenience overload that resolves the ITEM_FIELDS column indexes from the cursor for
  // single-row use.
  private static WritableMap convertItem(Cursor cursor) {
    return convertItem(
      cursor,
      cursor.getColumnIndex(MediaStore.MediaColumns.DATA),
      cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH),
      cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT),
      cursor.getColumnIndex(MediaStore.MediaColumns.SIZE),
      cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)
    );
  }

  // Builds the item map shared by gallery listings and edited photos from the current cursor row.
  // The DATA path is passed through Utils.uriToExternal and the last path segment of the result
  // becomes the name. Duration is stored in milliseconds and reduced to whole seconds by integer
  // division: 12500 becomes 12.
  private static WritableMap convertItem(Cursor cursor,
                                         int indexData, int indexWidth, int indexHeight,
                                         int indexSize, int indexDuration) {
    String resolvedUri = Utils.uriToExternal(cursor.getString(indexData));
    WritableMap result = new WritableNativeMap();

    result.putString("uri", resolvedUri);
    result.putInt("width", cursor.getInt(indexWidth));
    result.putInt("height", cursor.getInt(indexHeight));
    result.putInt("size", cursor.getInt(indexSize));
    result.putString("name", new File(resolvedUri).getName());
    result.putInt("duration", cursor.getInt(indexDuration) / 1000);

    return result;
  }

  // Mutable per-bucket accumulator used while grouping rows in getAlbums; count and previewItemId
  // are updated in place as rows are read, and the aggregate entry uses ALL_ALBUM_ID.
  private static class AlbumInfo {
    public String id;
    public final String title;
    public int count;
    public String previewItemId;

    private AlbumInfo(String id, String title, int count, String previewItemId) {
      this.id = id;
      this.title = title;
      this.count = count;
      this.previewItemId = previewItemId;
    }

    @NotNull
    @Override
    public String toString() {
      // Debug representation listing all four fields.
      return "AlbumInfo{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", count=" + count +
        ", previewItemId='" + previewItemId + '\'' +
        '}';
    }
  }

}
