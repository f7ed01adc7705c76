package com.alrolio

import android.os.Environment
import android.media.ExifInterface
import device.media.MediaProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import wix.com.mediamanager.newupload.RNMediaManagerV2Module

@RunWith(RobolectricTestRunner::class)
class CompressAndEditTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Starting the main activity gives the module a current activity; the module is then looked up
   * on it by its registered name.
   */
  private val main = startMain()
  private val module = main.module<RNMediaManagerV2Module>(RNMediaManagerV2Module.NAME)

  /**
   * Writes a blank RGB image of the given size in PNG encoding, whatever extension the name
   * carries, and returns the file.
   */
  private fun image(name: String, width: Int, height: Int) =
    File(app.filesDir, name).also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }

  /**
   * Compression level is fixed at 0.5 and resolution defaults to 100; the promise is returned so a
   * test can read its map, code or message.
   */
  private fun compress(uri: String, name: String, resolution: Int = 100) = TestPromise().also {
    module.compressPhoto(js("uri" to uri, "name" to name, "quality" to mapOf("resolution" to resolution, "compressionLevel" to 0.5)), it)
  }

  @Test
  fun compressPhotoScalesAndWritesByExtension() {
    // A 400x200 source at resolution 100 comes back as 100x50: the longer side drops to 100 and
    // the other keeps the ratio, and a photo reports duration 0.
    val png = compress("file://${image("wide.png", 400, 200).path}", "wide.png").map()
    assertEquals(listOf("wide.png", 100, 50, 0), listOf(png["name"], png["width"], png["height"], png["duration"]))
    val output = File((png["uri"] as String).removePrefix("file://"))
    // The output keeps the input name inside a compressed folder under the cache directory, and
    // the reported size must match the written file's length.
    assertEquals(File(app.cacheDir, "compressed/wide.png"), output)
    assertEquals(output.length().toInt(), png["size"])

    // A HEIC input is renamed to .jpg while a WebP input keeps its name.
    assertEquals("photo.jpg", compress("file://${image("photo.heic", 10, 10).path}", "photo.heic").map()["name"])
    assertEquals("small.webp", compress("file://${image("small.webp", 10, 10).path}", "small.webp").map()["name"])
  }

  @Test
  fun compressPhotoTurnsByExif() {
    val source = File(app.filesDir, "turned.jpg")
    ImageIO.write(BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", source)
    // Marks the JPEG as rotated 90 degrees in EXIF; the 400x200 source then compresses to 50x100,
    // so width and height swap after scaling.
    ExifInterface(source).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() }
    val turned = compress("file://${source.path}", "turned.jpg").map()
    assertEquals(listOf(50, 100), listOf(turned["width"], turned["height"]))
  }

  @Test
  fun compressPhotoRejectsBadInput() {
    // A scheme other than file or content gives InvalidUri; a content URI with no matching row in
    // the registered provider gives the message Unable to load content.
    assertEquals("InvalidUri", compress("http://example.invalid/a.png", "a.png").code)
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    assertEquals("Unable to load content", compress("content://media/external/file/999", "gone.png").message)
  }

  @Test
  fun compressedRemoveDeletesTheFile() {
    val file = image("done.png", 5, 5)
    val promise = TestPromise()
    // Removal resolves true and the file is gone from disk.
    module.compressedRemove(js("uri" to "file://${file.path}"), promise)
    assertEquals(true, promise.value)
    assertFalse(file.exists())
  }

  /**
   * With no pairs given, the config has no uri key at all.
   */
  private fun edit(vararg config: Pair<String, Any?>) = TestPromise().also { module.editWithPhotoSDK(js(*config), it) }

  @Test
  fun editorChecksArgumentsThenItsLicenceRefuses() {
    // Missing and empty uri are refused with distinct messages before any launch; a real file then
    // gets LaunchError, and the supports query resolves false.
    assertEquals("URI is required", edit().message)
    assertEquals("URI cannot be empty", edit("uri" to "").message)
    assertEquals("LaunchError", edit("uri" to "file://${image("e.png", 5, 5).path}").code)
    val supports = TestPromise()
    module.editWithPhotoSDKSupports(supports)
    assertEquals(false, supports.value)
    // Once the activity is paused, stopped and destroyed, the same kind of call yields
    // InvalidState instead.
    main.pause().stop().destroy()
    assertEquals("InvalidState", edit("uri" to "file:///x.png").code)
  }

  @Test
  fun saveSettingsGoToTheGallery() {
    val settings = PhotoEditorSaveSettings()
    // The gallery folder is given as DCIM plus a subfolder; the asserts show it kept as given, the
    // output type set to gallery URI and no output URI set.
    settings.setOutputToGallery(Environment.DIRECTORY_DCIM + "/Wix edited images")
    settings.outputMode = OutputMode.EXPORT_IF_NECESSARY
    settings.setExportFormat(ImageExportFormat.JPEG)
    // Prefixing the default name shows that the default image name is img_ followed by a date-time
    // template.
    settings.outputName = "result_" + settings.outputName
    assertEquals("DCIM/Wix edited images", settings.outputFolder)
    assertEquals("result_img_<yyyy_MM_dd_HH_mm_ss>", settings.outputName)
    assertEquals(OutputType.GALLERY_URI, settings.outputType)
    assertNull(settings.outputUri)
    assertEquals(OutputMode.EXPORT_IF_NECESSARY, settings.outputMode)
    assertEquals(ExportFormat.JPEG, settings.exportFormat)

    // A SaveSettings for the video product with no folder given defaults to DCIM and a vid_ name
    // template; passing only a name replaces just the name.
    val video = object : SaveSettings() { override val product = IMGLYProduct.VESDK }
    video.setOutputToGallery()
    assertEquals(Environment.DIRECTORY_DCIM to "vid_<yyyy_MM_dd_HH_mm_ss>", video.outputFolder to video.outputName)
    video.setOutputToGallery(name = "mine")
    assertTrue(video.outputName == "mine")
  }
}
