/*
 * Tests the media-manager module's picking, camera, album, paging and existence calls against a
 * fake media provider registered under the media authority. addMedia inserts rows into that
 * provider and, for videos, gives the Robolectric metadata retriever the same width, height and
 * duration. Each module call either starts an activity for result or queries the provider. The
 * tests answer through the shadow of the started main activity and then read the TestPromise. list
 * accepts a ReadableArray or a plain List, so results compare as Kotlin lists.
 */
package com.alrolio

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.provider.MediaStore
import com.facebook.react.bridge.ReadableArray
import device.media.MediaProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.util.DataSource
import wix.com.mediamanager.newupload.RNMediaManagerV2Module
import wix.com.mediamanager.newupload.camera.CameraActivity

/** Adds an item to the device's media library; images are real PNGs of the given size. */
fun addMedia(name: String, mime: String, bucket: String, time: Long, width: Int = 40, height: Int = 20, durationMs: Int = 0): Uri {
  val app = RuntimeEnvironment.getApplication()
  val file = File(app.filesDir, name)
  // Images get a real PNG so their byte size and decoded dimensions are genuine; any other type
  // gets 64 zero bytes.
  if (mime.startsWith("image/")) ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file) else file.writeBytes(ByteArray(64))
  val values = ContentValues().apply {
    put("_data", file.path); put("_display_name", name); put("_size", file.length()); put("mime_type", mime)
    // Only a video/ MIME type gets media_type 3; every other type, GIF included, is stored as 1.
    // The bucket title is B followed by the bucket id.
    put("media_type", if (mime.startsWith("video/")) 3 else 1); put("bucket_id", bucket); put("bucket_display_name", "B$bucket")
    put("width", width); put("height", height); put("duration", durationMs); put("date_added", time); put("date_modified", time)
  }
  // The insert goes through the app's content resolver, so a provider must already be registered
  // for the media authority; a null result makes this line throw.
  val uri = app.contentResolver.insert(MediaStore.Files.getContentUri("external"), values)!!
  // Video dimensions and duration are also registered with the shadow retriever, keyed by the
  // item's URI, so a reader using MediaMetadataRetriever sees the same values as the row.
  if (mime.startsWith("video/")) {
    val source = DataSource.toDataSource(app, uri)
    addMetadata(source, METADATA_KEY_VIDEO_WIDTH, "$width")
    addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, "$height")
    addMetadata(source, METADATA_KEY_DURATION, "$durationMs")
  }
  return uri
}

@RunWith(RobolectricTestRunner::class)
class MediaTest {
  private val app = RuntimeEnvironment.getApplication()
  private val main = startMain()
  private val module = main.module<RNMediaManagerV2Module>(RNMediaManagerV2Module.NAME)
  /**
   * Shadow of the main activity, used to take the intents it started and to deliver their results.
   */
  private val activity = shadowOf(main.get())

  @Before
  fun registerMediaLibrary() {
    // Registered before each test so that addMedia and the module reach the same fake provider.
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
  }

  private fun list(value: Any?) = (value as? ReadableArray)?.toArrayList() ?: value as List<*>

  @Test
  fun selectFilesReturnsEachPick() {
    val image = addMedia("a.png", "image/png", "1", 1)
    val video = addMedia("b.mp4", "video/mp4", "1", 2, 640, 360, 12345)
    val one = TestPromise()
    // Single selection starts ACTION_GET_CONTENT; answering with the URI in data resolves a
    // one-item list whose size is the PNG's length on disk.
    module.selectFiles(js("allowMultipleSelection" to false), one)
    val picker = activity.nextStartedActivityForResult.intent
    assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
    activity.receiveResult(picker, RESULT_OK, Intent().setData(image))
    val size = File(app.filesDir, "a.png").length().toInt()
    assertEquals(listOf(mapOf("uri" to "$image", "name" to "a.png", "size" to size, "width" to 40, "height" to 20, "duration" to 0)), list(one.value))

    val many = TestPromise()
    module.selectFiles(js("allowMultipleSelection" to true), many)
    // Multiple picks come back as ClipData items rather than data. The video's 12345 ms is
    // reported as 12, in whole seconds.
    val clip = ClipData.newRawUri("", image).apply { addItem(ClipData.Item(video)) }
    activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_OK, Intent().apply { clipData = clip })
    assertEquals(listOf("a.png" to 40, "b.mp4" to 640), list(many.value).map { (it as Map<*, *>)["name"] to it["width"] })
    assertEquals(12, (list(many.value)[1] as Map<*, *>)["duration"])
  }

  @Test
  fun selectFilesRejectsCancelSecondLaunchAndNoActivity() {
    val first = TestPromise()
    val second = TestPromise()
    // A second call while a pick is pending is refused with InvalidState; cancelling the first
    // rejects it with Cancelled. After the activity is destroyed, a new call fails because no
    // current activity exists.
    module.selectFiles(js("allowMultipleSelection" to false), first)
    module.selectFiles(js("allowMultipleSelection" to false), second)
    assertEquals("InvalidState", second.code)
    activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_CANCELED, null)
    assertEquals("Cancelled", first.code)
    main.pause().stop().destroy()
    val third = TestPromise()
    module.selectFiles(js("allowMultipleSelection" to false), third)
    assertEquals("Unable to launch without current activity", third.message)
  }

  /** Starts CameraActivity as the module asks; returns its start intent, the activity and its capture intent. */
  private fun launchCamera(mediaType: String, captureAction: String, promise: TestPromise): Triple<Intent, CameraActivity, Intent> {
    // The module starts CameraActivity for result; building that activity from the same intent
    // exposes the capture intent it starts in turn.
    module.launchCamera(js("mediaType" to mediaType), promise)
    val start = activity.nextStartedActivityForResult.intent
    val camera = Robolectric.buildActivity(CameraActivity::class.java, start).setup().get()
    val capture = shadowOf(camera).nextStartedActivityForResult.intent
    assertEquals(captureAction, capture.action)
    return Triple(start, camera, capture)
  }

  @Test
  fun launchCameraReturnsThePhoto() {
    val promise = TestPromise()
    val (start, camera, capture) = launchCamera("Photos", MediaStore.ACTION_IMAGE_CAPTURE, promise)
    // The capture intent carries an output URI; the test writes a 30x50 PNG there, standing in for
    // the camera, before reporting success.
    val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
    app.contentResolver.openOutputStream(output)!!.use { ImageIO.write(BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB), "png", it) }
    // CameraActivity finishes on the capture result. Its result code and intent are then handed on
    // to the main activity, which settles the promise.
    shadowOf(camera).receiveResult(capture, RESULT_OK, null)
    assertTrue(camera.isFinishing)
    activity.receiveResult(start, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    val item = promise.map()
    assertEquals(listOf(30, 50, 0), listOf(item["width"], item["height"], item["duration"]))
    assertEquals(File((item["uri"] as String).removePrefix("file://")).length().toInt(), item["size"])
  }

  @Test
  fun launchCameraRecordsVideoAndRejectsCancel() {
    val promise = TestPromise()
    val (start, camera, capture) = launchCamera("Videos", MediaStore.ACTION_VIDEO_CAPTURE, promise)
    // A cancelled capture passes through CameraActivity and rejects the promise with Cancelled.
    shadowOf(camera).receiveResult(capture, RESULT_CANCELED, null)
    activity.receiveResult(start, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    assertEquals("Cancelled", promise.code)
  }

  @Test
  fun getAlbumsGroupsByBucketWithAllFirst() {
    addMedia("1.png", "image/png", "1", 1)
    addMedia("2.png", "image/png", "1", 2)
    addMedia("3.mp4", "video/mp4", "2", 3)
    addMedia("4.gif", "image/gif", "3", 4)
    val all = TestPromise()
    module.getAlbums(js("mediaType" to "All"), all)
    val albums = list(all.map()["albums"]).map { it as Map<*, *> }
    assertEquals(listOf("__ALBUM_ALL_ID__", "All", 4), listOf(albums[0]["id"], albums[0]["title"], albums[0]["count"]))
    assertEquals(setOf("1" to 2, "2" to 1, "3" to 1), albums.drop(1).map { it["id"] to it["count"] }.toSet())
    assertTrue((albums[1]["preview"] as Map<*, *>)["uri"].toString().startsWith("file://"))

    val photos = TestPromise()
    module.getAlbums(js("mediaType" to "Photos"), photos)
    assertEquals(2, (list(photos.map()["albums"])[0] as Map<*, *>)["count"])

    val unknown = TestPromise()
    // A mediaType outside the accepted set, such as Audio, is rejected with the code Invalid
    // mediaType.
    module.getAlbums(js("mediaType" to "Audio"), unknown)
    assertEquals("Invalid mediaType", unknown.code)
  }

  /**
   * One item per page; afterCursor is set only when a cursor is given.
   */
  private fun page(mediaType: String, albumId: String, after: String?): Map<String, Any?> {
    val promise = TestPromise()
    val config = js("count" to 1, "mediaType" to mediaType, "albumId" to albumId)
    after?.let { config.putString("afterCursor", it) }
    module.getPhotos(config, promise)
    return promise.map()
  }

  @Test
  fun getPhotosPagesPerTypeAndAlbum() {
    addMedia("old.png", "image/png", "1", 1)
    addMedia("new.png", "image/png", "1", 2)
    addMedia("clip.mp4", "video/mp4", "2", 3, durationMs = 4500)
    // Items come newest date_added first: new.png on the first page with cursor 1 and hasNext
    // true, old.png after cursor 1. A request after cursor 2 reports cursor 2 and no next page.
    val first = page("Photos", "__ALBUM_ALL_ID__", null)
    assertEquals("new.png", (list(first["items"])[0] as Map<*, *>)["name"])
    assertEquals(mapOf("hasNext" to true, "cursor" to "1"), first["page"])
    val second = page("Photos", "__ALBUM_ALL_ID__", "1")
    assertEquals("old.png", (list(second["items"])[0] as Map<*, *>)["name"])
    assertEquals(mapOf("hasNext" to false, "cursor" to "2"), page("Photos", "__ALBUM_ALL_ID__", "2")["page"])
    // Type and album filters combine: Videos in bucket 2 gives the clip with 4500 ms reported as
    // 4, while Videos in bucket 1 gives nothing.
    val videos = list(page("Videos", "2", null)["items"])
    assertEquals(listOf("clip.mp4" to 4), videos.map { (it as Map<*, *>)["name"] to it["duration"] })
    assertEquals(0, list(page("Videos", "1", null)["items"]).size)
  }

  private fun exists(uri: String) = TestPromise().also { module.exists(js("uri" to uri), it) }.value

  @Test
  fun existsChecksFilesAndContent() {
    val uri = addMedia("here.png", "image/png", "1", 1)
    val file = File(app.filesDir, "here.png")
    // A file path and a content URI for an existing row both count as existing; an unknown row id
    // and a deleted file do not.
    assertEquals(true, exists("file://${file.path}"))
    assertEquals(true, exists("$uri"))
    assertEquals(false, exists("${MediaStore.Files.getContentUri("external")}/999"))
    file.delete()
    assertEquals(false, exists("file://${file.path}"))
  }
}
