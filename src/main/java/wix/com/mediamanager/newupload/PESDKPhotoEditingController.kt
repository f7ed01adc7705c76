package wix.com.mediamanager.newupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.io.IOException
import ly.img.android.IMGLY
import ly.img.android.PESDK
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity

/**
 * Launches the photo editor for one source image and reports the outcome to the listener. It
 * registers for activity results as soon as it is constructed.
 */
class PESDKPhotoEditingController(
  private val reactApplicationContext: ReactApplicationContext,
  private val uri: Uri,
  private val listener: Listener
) {

  interface Listener {
    fun onEdited(newUri: Uri)
    fun onCancelled()
  }

  private val activityEventListener: ActivityEventListener = object : ActivityEventListener {
    override fun onActivityResult(
      activity: Activity,
      requestCode: Int,
      resultCode: Int,
      data: Intent?
    ) {
      // The listener is shared with every other activity result, so only this request code is
      // handled, once: the listener then unregisters itself. A result with no data intent, as when
      // the user backs out, counts as cancelled.
      if (requestCode == REQUEST_CODE) {
        reactApplicationContext.removeActivityEventListener(this)
        when {
          resultCode == Activity.RESULT_OK && data != null -> {
            val result = EditorSDKResult(data)
            // An unchanged result path means nothing was edited
            if (result.sourceUri?.path == result.resultUri?.path) {
              listener.onCancelled()
            } else {
              listener.onEdited(result.resultUri!!)
            }
          }
          else -> {
            listener.onCancelled()
          }
        }
      }
    }
    override fun onNewIntent(intent: Intent?) {
    }
  }

  init {
    initIfNeeded(reactApplicationContext)
    reactApplicationContext.addActivityEventListener(activityEventListener)
  }

  companion object {
    /**
     * Lets the shared activity event listener recognise its own editor result.
     */
    private const val REQUEST_CODE = 6666

    /**
     * Volatile so the unlocked first check in initIfNeeded sees a write made under the lock.
     */
    @Volatile private var initialized = false

    private fun loadLicense(context: Context): String {
      return try {
        context.assets.open("LICENSE").use { Utils.readAll(it) }
      } catch (e: IOException) {
        // A missing or unreadable LICENSE asset makes construction throw an unchecked exception.
        throw RuntimeException(e)
      }
    }

    private fun init(context: Context) {
      // 1st initialize the SDK
      IMGLY.initSDK(context)

      // 2nd set the license data
      PESDK.initSDKWithLicenseData(loadLicense(context))

      // 3rd authorize the SDK
      IMGLY.authorize()
    }

    /**
     * Double-checked locking: the SDK is set up once per process, however many controllers are
     * built.
     */
    private fun initIfNeeded(context: Context) {
      if (!initialized) {
        synchronized(PESDKPhotoEditingController::class.java) {
          if (!initialized) {
            init(context)
            // Set only after init returns, so an init that throws is tried again by the next
            // controller.
            initialized = true
          }
        }
      }
    }
  }

  fun launch() {
    // Create a settings list that contains all important information to open the editor
    val settingsList = PhotoEditorSettingsList(false)
      .configure<UiConfigFilter> {
        it.setFilterList(FilterPackBasic.getFilterPack())
      }
      .configure<UiConfigText> {
        it.setFontList(FontPackBasic.getFontPack())
      }
      .configure<UiConfigFrame> {
        it.setFrameList(FramePackBasic.getFramePack())
      }
      .configure<UiConfigOverlay> {
        it.setOverlayList(OverlayPackBasic.getOverlayPack())
      }
      .configure<UiConfigSticker> {
        it.setStickerLists(
          // The empty sticker list (called `personal`) where the user can add his/her stickers.
          PersonalStickerAddItem(),
          // Includes the sticker
          StickerPackEmoticons.getStickerCategory(),
          StickerPackShapes.getStickerCategory()
        )
      }
      .configure<PhotoEditorSaveSettings> {
        it.setOutputToGallery(Environment.DIRECTORY_DCIM + "/Wix edited images")
        it.outputMode = OutputMode.EXPORT_IF_NECESSARY
        it.setExportFormat(ImageExportFormat.JPEG)
        // Keeps the editor's default name and adds "result_" in front of it.
        it.outputName = "result_" + it.outputName
      }
      .configure<LoadSettings> {
        it.source = uri
      }

    // Throws if no activity is in the foreground. The result still comes back through the listener
    // registered on the context.
    val activity = reactApplicationContext.currentActivity!!
    PhotoEditorBuilder(activity, CustomPESDKEditorActivity::class.java)
      // Set custom editor image export settings
      .setSettingsList(settingsList)
      // Open the photo editor and wait for the result.
      .startActivityForResult(activity, REQUEST_CODE)
  }

  /**
   * The listener already unregisters itself when the editor's result arrives; this also
   * unregisters it if the garbage collector finalizes this object.
   */
  protected fun finalize() {
    reactApplicationContext.removeActivityEventListener(activityEventListener)
  }

}
