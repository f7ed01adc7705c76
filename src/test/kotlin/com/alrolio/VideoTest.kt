/*
 * Drives RNMediaManagerV2Module's video compression on the JVM. SampleExtractor, as
 * MediaExtractor's shadow, serves one AAC track of zero-filled samples; ShadowMediaCodec
 * pass-through codecs copy them; and ShadowMediaMetadataRetriever supplies the output's size and
 * duration. Each test starts MainActivity to get the module, calls compressVideo through a
 * TestPromise, and polls with the main looper idled until the promise settles. SampleExtractor's
 * companion is static, so each test sets samples before calling source().
 */
package com.alrolio

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Looper
import device.media.MediaProvider
import java.io.File
import java.nio.ByteBuffer
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.util.DataSource
import wix.com.mediamanager.newupload.RNMediaManagerV2Module

/** The JVM has no media extractor: this one serves a content uri's single track as silent samples, then drains. */
@Implements(MediaExtractor::class)
class SampleExtractor {
  private var format: MediaFormat? = null
  private var position = 0
  private var selected = false

  @Implementation fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) { format = formats[uri] }
  @Implementation fun getTrackCount() = if (format == null) 0 else 1
  @Implementation fun getTrackFormat(index: Int) = format!!
  @Implementation fun selectTrack(index: Int) { selected = true }
  @Implementation fun unselectTrack(index: Int) { selected = false }
  /**
   * Gives track 0 while it is selected and samples remain, then -1 for end of stream: with 50
   * samples, position 49 gives 0 and position 50 gives -1.
   */
  @Implementation fun getSampleTrackIndex() = if (selected && position < samples) 0 else -1
  @Implementation fun getSampleTime() = position * SAMPLE_US
  @Implementation fun getSampleFlags() = MediaExtractor.SAMPLE_FLAG_SYNC
  /**
   * Returns false on stepping to position samples, the point where getSampleTrackIndex turns -1.
   */
  @Implementation fun advance() = ++position < samples
  /**
   * Floors to a whole sample: 30,000 µs lands on position 1.
   */
  @Implementation fun seekTo(timeUs: Long, mode: Int) { position = (timeUs / SAMPLE_US).toInt() }
  @Implementation fun release() {}
  /**
   * Writes SAMPLE_BYTES zeros at offset, which fit the 4096-byte codec buffers set in source().
   */
  @Implementation fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
    if (position >= samples) return -1
    buffer.position(offset)
    buffer.put(ByteArray(SAMPLE_BYTES))
    return SAMPLE_BYTES
  }

  companion object {
    /**
     * Shared by all tests; the declared duration and the stream's end both derive from it.
     */
    var samples = 50
    const val SAMPLE_BYTES = 512
    const val SAMPLE_US = 20_000L
    val formats = HashMap<Uri, MediaFormat>()
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SampleExtractor::class])
class VideoTest {
  private val app = RuntimeEnvironment.getApplication()
  private val main = startMain()
  private val module = main.module<RNMediaManagerV2Module>(RNMediaManagerV2Module.NAME)

  private fun compress(uri: String, uploadId: String) = TestPromise().also {
    module.compressVideo(js("uri" to uri, "name" to "out.mp4", "quality" to mapOf("resolution" to 720, "audioBitRate" to 64000, "videoBitRate" to 1000000)), uploadId, it)
  }

  /**
   * Polls every 20 ms for up to 20 s, idling the main looper so work posted there runs; a timeout
   * returns quietly and the assertions that follow fail.
   */
  private fun await(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < until) {
      Thread.sleep(20)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  private fun source(): Uri {
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    val uri = addMedia("in.mp4", "video/mp4", "1", 1, 640, 360, 1000)
    // 50 samples of 20,000 µs declare 1,000,000 µs, one second.
    SampleExtractor.formats[uri] = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2).apply {
      setInteger(MediaFormat.KEY_BIT_RATE, 128000); setLong(MediaFormat.KEY_DURATION, SampleExtractor.samples * SampleExtractor.SAMPLE_US)
    }
    // Uses 4096-byte buffers and copies input to output unchanged, so as both decoder and encoder
    // it passes the samples through.
    val copy = ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) }
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy)
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy)
    return uri
  }

  private fun outputWithMetadata(): File {
    val output = File(app.cacheDir, "compressed/out.mp4")
    val metadata = DataSource.toDataSource(output.absolutePath)
    // Answers for this path whatever the file holds; the 1500 ms appears as duration 1.5 in the
    // expected result.
    addMetadata(metadata, METADATA_KEY_VIDEO_WIDTH, "640")
    addMetadata(metadata, METADATA_KEY_VIDEO_HEIGHT, "360")
    addMetadata(metadata, METADATA_KEY_DURATION, "1500")
    return output
  }

  @Test
  fun compressVideoReportsProgressAndResolvesWithTheNewFile() {
    SampleExtractor.samples = 50
    val uri = source()
    val output = outputWithMetadata()
    val promise = compress("$uri", "u1")
    // These are read right after the call, so the rejections arrive synchronously while u1 is
    // still running.
    assertEquals("InvalidState", compress("$uri", "u1").code)
    assertEquals("InvalidUri", compress("ftp://x/in.mp4", "u2").code)
    await { promise.settled }
    // Each event is [module, method, eventName, data]; this keeps method and eventName and adds
    // data as a plain map.
    val progress = main.react.jsEvents.map { it.drop(1).take(2) + (it[3] as ReadableMap).toHashMap() }
    assertTrue(progress.isNotEmpty())
    assertTrue(progress.all { it[0] == "emit" && it[1] == "compressionProgressUpdated" && (it[2] as Map<*, *>)["uploadId"] == "u1" })
    assertEquals(
      mapOf("uri" to "file://${output.absolutePath}", "name" to "out.mp4", "width" to 640, "height" to 360, "duration" to 1.5, "size" to output.length().toInt()),
      promise.map())
    assertTrue(output.length() > 0)
  }

  @Test
  fun compressionCancelStopsTheTranscode() {
    // 1,000,000 samples make 20,000 s of stream, so the transcode is not expected to finish before
    // the cancel.
    SampleExtractor.samples = 1_000_000
    val uri = source()
    outputWithMetadata()
    val promise = compress("$uri", "u3")
    await { main.react.jsEvents.isNotEmpty() }
    val cancel = TestPromise()
    module.compressionCancel("u3", cancel)
    assertEquals(true, cancel.value)
    // The interrupt ends the transcode: reported as cancelled (null), or, where it lands inside
    // the codec loop, as finished early. Either way it settles and the uploadId is free again.
    await { promise.settled }
    assertTrue(promise.settled)
    assertNull(promise.code)
    assertEquals("InvalidUri", compress("ftp://x/in.mp4", "u3").code)
  }
}
