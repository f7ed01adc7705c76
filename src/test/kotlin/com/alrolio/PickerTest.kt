/*
 * Tests the React view manager that hosts an embedded photo picker, and the fragment that starts
 * system pickers. mount creates the view through the manager, applies props and sets it on the
 * main activity. It then idles the main looper so the Compose child gets built, and picker pulls
 * the embedded picker out of that tree. Tests grant or revoke URIs on the picker's state, acting
 * as the user, and read the events the React context records for JS. The fragment tests answer its
 * started intents through the activity shadow.
 */
package com.alrolio

import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.compose.ui.platform.ComposeView
import androidx.photopicker.compose.EmbeddedPhotoPickerView
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import device.media.MediaProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerView
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerViewManager
import wix.com.mediamanager.newupload.PhotoPickerFragment

@RunWith(RobolectricTestRunner::class)
class PickerTest {
  private val app = RuntimeEnvironment.getApplication()
  private val main = startMain()
  /**
   * Looked up from the React context's view managers by the manager's class name.
   */
  private val manager = main.react.viewManagers[MediaPickerViewManager.REACT_CLASS] as MediaPickerViewManager
  private lateinit var first: Uri
  private lateinit var second: Uri

  @Before
  fun addMediaLibrary() {
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    first = addMedia("p1.png", "image/png", "1", 1)
    second = addMedia("p2.png", "image/png", "1", 2)
  }

  /** The view as React creates it (tag 0: no UI-manager tag), with its props, on MainActivity's window. */
  private fun mount(tag: Int = 7, vararg props: Pair<String, Any?>): MediaPickerView {
    // Props are applied before the view is attached; idling the looper lets the composition run so
    // the picker child exists when this returns.
    val view = manager.createView(tag, ThemedReactContext(main.react as com.facebook.react.bridge.ReactApplicationContext, main.get()))
    manager.updateProperties(view, js(*props))
    main.get().setContentView(view)
    shadowOf(Looper.getMainLooper()).idle()
    return view
  }

  /**
   * Depends on the view's first child being a ComposeView whose first child is the embedded
   * picker.
   */
  private fun picker(view: MediaPickerView) = ((view.getChildAt(0) as ComposeView).getChildAt(0) as EmbeddedPhotoPickerView)

  @Suppress("UNCHECKED_CAST")
  private fun events() = main.react.jsEvents.map { (it[4] as com.facebook.react.bridge.ReadableMap).toHashMap() }

  @Test
  fun propsReachThePicker() {
    val info = picker(mount(7, "multiSelectLimit" to 3, "tintColor" to 0xff00ff00.toInt(), "mediaType" to "image")).info
    assertEquals(listOf(3, 0xff00ff00.toInt(), listOf("image/*")), listOf(info.maxSelectionLimit, info.accentColor, info.mimeTypes))
    assertNull(picker(mount(8, "multiSelectLimit" to 0)).info.maxSelectionLimit)
  }

  @Test
  fun propsChangedAfterShowingReachThePickerAndItsCommands() {
    val view = mount(7)
    picker(view).state.grant(listOf(first))
    manager.updateProperties(view, js("selectionMode" to "single", "tintColor" to 0xff00ff00.toInt(), "mediaType" to "video"))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(0xff00ff00.toInt(), listOf("video/*")), picker(view).info.let { listOf(it.accentColor, it.mimeTypes) })
    // Only events from here on are compared: the grant of second selects it, then clearSelection
    // deselects first and then second, in selection order.
    val count = events().size
    picker(view).state.grant(listOf(second))
    manager.receiveCommand(view, "clearSelection", null)
    assertEquals(listOf("$second" to true, "$first" to false, "$second" to false), events().drop(count).map { it["uri"] to it["isSelected"] })
  }

  @Test
  fun singleModeSendsAnEventPerUri() {
    // SINGLE in capitals is accepted. Granting two URIs sends one selected event for each, in
    // grant order, with item fields read from the media row and tag 7.
    picker(mount(7, "selectionMode" to "SINGLE")).state.grant(listOf(first, second))
    assertEquals(listOf("$first", "$second"), events().map { it["uri"] })
    assertEquals(listOf(true, true), events().map { it["isSelected"] })
    assertEquals(mapOf("name" to "p1.png", "width" to 40, "height" to 20, "mimeType" to "image/png"),
      (events()[0]["item"] as Map<*, *>).filterKeys { it in setOf("name", "width", "height", "mimeType") })
    assertEquals(listOf(7, 7), main.react.jsEvents.map { it[2] })
  }

  @Test
  fun allModeSendsParallelUrisAndItemsAndTakesCommands() {
    // With no selectionMode, each event carries the whole selection: after two grants it lists
    // both URIs and their items in order, under tag 0.
    val view = mount(0)
    val state = picker(view).state
    state.grant(listOf(first))
    state.grant(listOf(second))
    assertEquals(listOf("$first", "$second"), events().last()["uris"])
    assertEquals(listOf("p1.png", "p2.png"), (events().last()["items"] as List<*>).map { (it as Map<*, *>)["name"] })
    assertEquals(0, main.react.jsEvents.last()[2])
    val count = events().size
    // An empty deselect list sends no event. A list holding a null and first skips the null,
    // removes first and sends what remains; clearSelection then sends an empty list.
    manager.receiveCommand(view, "deselectByUris", Arguments.fromList(emptyList<String>()))
    assertEquals(count, events().size)
    manager.receiveCommand(view, "deselectByUris", Arguments.fromList(listOf(null, "$first")))
    assertEquals(listOf("$second"), events().last()["uris"])
    manager.receiveCommand(view, "clearSelection", null)
    assertEquals(emptyList<String>(), events().last()["uris"])
  }

  @Test
  fun privateCopiesAreSentAndCleanedUpOnUnmount() {
    // With private storage, each granted URI is copied into picked_media under the files directory
    // and the events carry the copies; the unknown row 999 is dropped, leaving two.
    val view = mount(7, "storeInPrivateStorage" to true, "autoCleanupOnUnmount" to true)
    val state = picker(view).state
    state.grant(listOf(first, second, Uri.parse("content://media/external/file/999")))
    val copies = (events().last()["uris"] as List<*>).map { File(Uri.parse(it as String).path!!) }
    assertEquals(2, copies.size)
    assertTrue(copies.all { it.parentFile == File(app.filesDir, "picked_media") && it.exists() })
    // Revoking first deletes its copy. Replacing the content view detaches the view, and with auto
    // cleanup that deletes the remaining copy and the cached thumbnails.
    state.revoke(listOf(first))
    assertFalse(copies[0].exists())
    val thumbnails = File(app.cacheDir, "thumbnails").listFiles()!!
    assertTrue(thumbnails.isNotEmpty())
    main.get().setContentView(android.view.View(main.get()))
    assertFalse(copies[1].exists())
    assertTrue(thumbnails.none { it.exists() })
  }

  @Test
  fun copiesStayWithoutAutoCleanup() {
    // Without autoCleanupOnUnmount, removing the view from its parent leaves the copy on disk.
    val view = mount(7, "storeInPrivateStorage" to true)
    picker(view).state.grant(listOf(first))
    val copy = File(Uri.parse((events().last()["uris"] as List<*>)[0] as String).path!!)
    (view.parent as ViewGroup).removeView(view)
    assertTrue(copy.exists())
  }

  /**
   * commitNow attaches the fragment before its pickers are opened; the limit goes to its
   * constructor.
   */
  private fun fragment(limit: Int?) = PhotoPickerFragment(limit).also {
    main.get().supportFragmentManager.beginTransaction().add(it, "picker").commitNow()
  }

  @Test
  fun fragmentHandsBackSingleAndMultiplePicks() {
    val picker = fragment(null)
    var picked: Uri? = null
    // A single pick arrives as the data URI and a multiple pick as ClipData items in order; a
    // result with neither gives an empty list, not null.
    picker.openPicker(PickVisualMedia.ImageOnly) { picked = it }
    val activity = shadowOf(main.get())
    activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(first))
    assertEquals(first, picked)

    var many: List<Uri>? = null
    picker.openMultiplePicker(PickVisualMedia.ImageAndVideo) { many = it }
    val clip = ClipData.newRawUri("", first).apply { addItem(ClipData.Item(second)) }
    activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_OK, Intent().apply { clipData = clip })
    assertEquals(listOf(first, second), many)
    picker.openMultiplePicker(PickVisualMedia.ImageAndVideo) { many = it }
    activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_OK, Intent())
    assertEquals(emptyList<Uri>(), many)
  }

  @Test
  fun fragmentMultiplePickerLimitRule() {
    // Reads EXTRA_PICK_IMAGES_MAX from the multiple-picker intent, or -1 if it is absent.
    fun max(limit: Int?) = fragment(limit).createMultipleVisualMediaPicker()
      .createIntent(main.get(), androidx.activity.result.PickVisualMediaRequest(PickVisualMedia.ImageOnly))
      .getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, -1)
    val default = max(null)
    // Null, 0 and negative limits all give the contract's default maximum; 1 becomes 2 and 5 stays
    // 5.
    assertEquals(listOf(default, default, 2, 5), listOf(max(0), max(-3), max(1), max(5)))
  }
}
