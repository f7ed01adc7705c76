package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.net.toUri
import androidx.photopicker.compose.EmbeddedPhotoPicker
import androidx.photopicker.compose.rememberEmbeddedPhotoPickerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import wix.com.mediamanager.util.MediaMetadataManager

/**
 * Hosts the Compose photo picker and keeps the list of files it copied so they can be deleted
 * later.
 */
class MediaPickerView(context: Context) : FrameLayout(context) {
    var selectionMode: SelectionMode by mutableStateOf(SelectionMode.ALL)
    var storeInPrivateStorage by mutableStateOf(false)
    var multiSelectLimit: Int? by mutableStateOf(null)
    var onItemsSelected: ((List<Uri>, Boolean) -> Unit)? = null
    var autoCleanupOnUnmount: Boolean = false
    /**
     * Grows across selections until cleanupCopiedFiles runs.
     */
    private val copiedFileUris = mutableListOf<Uri>()
    var tintColor: Int? by mutableStateOf(null)
    var mediaType:String? by mutableStateOf(null)
    /**
     * Stays null until PhotoPicker registers its controls, so JS commands sent before that do
     * nothing.
     */
    private var clearSelectionFn: (() -> Unit)? = null
    // called from JS via receiveCommand("deselectByUris")
    private var deselectByUrisFn: ((List<String>) -> Unit)? = null

    private val compose: ComposeView = ComposeView(context).apply {
        // The composition is disposed when the view leaves the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    init {
        // These fields are Compose state, so a change after the picker is shown composes it again
        // with the new value.
        compose.setContent {
            PhotoPicker(
                context,
                selectionMode = selectionMode,
                storeInPrivateStorage = storeInPrivateStorage,
                maxSelectionLimit = multiSelectLimit,
                accentColor = tintColor,
                mimeType = mediaType,
                onItemsSelected = { uris, isSelected ->
                    Log.d("MediaPickerView", "Selected URIs: $uris, isSelected: $isSelected")
                    onItemsSelected?.invoke(uris, isSelected)
                },
                onCopiedUris = { copiedUris ->
                    copiedFileUris.addAll(copiedUris)
                    Log.d("MediaPickerView", "Tracking ${copiedUris.size} files for cleanup")
                },
                registerExternalControllers = { clear, deselectByUris ->
                    clearSelectionFn = clear
                    deselectByUrisFn = deselectByUris
                }
            )
        }
        addView(compose, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("MediaPickerView", "Detached: ${autoCleanupOnUnmount}, ${copiedFileUris}")
        // Thumbnails are cleared even when no files were copied.
        if(autoCleanupOnUnmount){
            if(copiedFileUris.isNotEmpty()){
                Log.d("MediaPickerView", "View unmounting - cleaning up ${copiedFileUris.size} files")
                cleanupCopiedFiles()
            }
            MediaMetadataManager.cleanupThumbnails()
        }

    }

    fun setPickerVisible(visible: Boolean) {
        compose.visibility = if (visible) VISIBLE else GONE
    }

    fun clearSelectionFromJs() {
        clearSelectionFn?.invoke()
    }

    fun deselectByUrisFromJs(uriStrings: List<String>) {
        deselectByUrisFn?.invoke(uriStrings)
    }


    /**
     * A failed or throwing delete is logged and the loop moves on to the next file. The list is
     * then cleared, so failed files are no longer tracked.
     */
    fun cleanupCopiedFiles() {
        val appContext = context.applicationContext
        var successCount = 0
        Log.d("MediaPickerView", "CleanUP")
        for (uri in copiedFileUris) {
            try {
                if (UriCopyHelper.deleteFile(appContext, uri)) {
                    successCount++
                    Log.d("MediaPickerView", "Deleted: $uri")
                } else {
                    Log.w("MediaPickerView", "Failed to delete: $uri")
                }
            } catch (e: Exception) {
                Log.e("MediaPickerView", "Error deleting: $uri", e)
            }
        }
        Log.d("MediaPickerView", "Cleanup complete: deleted $successCount/${copiedFileUris.size} files")
        copiedFileUris.clear()
    }

}

/**
 * Hosts the embedded picker. In private-storage mode the selection state and callbacks use
 * private-copy URIs, while galleryToPrivateMap is keyed by gallery URI strings.
 */
@Composable
fun PhotoPicker(
  context: Context,
  selectionMode: SelectionMode,
  storeInPrivateStorage: Boolean,
  maxSelectionLimit: Int?,
  accentColor: Int?,
  mimeType: String?,
  onItemsSelected: (List<Uri>, Boolean) -> Unit,
  onCopiedUris: (List<Uri>) -> Unit = {},
  // Optional callback to register external control functions
  registerExternalControllers: ((clearSelection: () -> Unit, deselectByUri: (List<String>) -> Unit) -> Unit)? = null
) {
  // State to hold all currently selected photo URIs
  val selectedGalleryItems = remember { MutableStateFlow<List<Uri>>(emptyList()) }

  // Application context for URI copying operations
  val applicationContext = remember { context.applicationContext }

  // Coroutine scope for async operations like deselectUris
  val coroutineScope = rememberCoroutineScope()

  // Map to track: Gallery URI → Private Storage URI
  // Key: gallery URI string, Value: private storage URI
  val galleryToPrivateMap = remember { mutableMapOf<String, Uri>() }

  /** Callback invoked when user grants permission to selected URIs */
  val handleUriPermissionGranted: (List<Uri>) -> Unit = { selectedUris ->
    Log.d("MediaPicker", "onUriPermissionGranted called with ${selectedUris.size} URIs")

    // Process URIs based on storage configuration
    val urisToSend = if (storeInPrivateStorage) {
      // Private storage mode: Create temporary copies of selected files
      val privateUris = mutableListOf<Uri>()

      selectedUris.forEach { selected ->
        // Copy gallery file to app's private storage
        val privateCopyUri = UriCopyHelper.copyUriToPrivateStorage(applicationContext, selected)

        // A failed copy is dropped with no mapping, so privateUris can be shorter than
        // selectedUris and a later revoke of that URI finds no entry.
        if (privateCopyUri != null) {
          // Map gallery URI to its private copy for later reference
          galleryToPrivateMap[selected.toString()] = privateCopyUri

          // Add private copy URI to list for external callback
          privateUris.add(privateCopyUri)


          Log.d("MediaPicker", "Mapped: $selected -> $privateCopyUri")
        }
      }

      Log.d("MediaPicker", "Copied ${privateUris.size} files to private storage")

      // Notify external handler about successfully copied files
      onCopiedUris(privateUris)

      privateUris
    } else {
      // Direct mode: Use original gallery URIs
      selectedUris
    }

    // Update internal state of all selected items
    selectedGalleryItems.value = selectedGalleryItems.value + urisToSend

    // Process based on selection mode
    when (selectionMode) {
      // ALL reports the whole accumulated selection; SINGLE reports only this grant's batch. The
      // flag is true for additions and false for removals.
      SelectionMode.ALL -> onItemsSelected(selectedGalleryItems.value, true)
      SelectionMode.SINGLE -> onItemsSelected(urisToSend, true)
    }
  }

  /** Callback invoked when user revokes permission for deselected URIs */
  val handleUriPermissionRevoked: (List<Uri>) -> Unit = { deselectedUris ->
    val urisToSend = if (storeInPrivateStorage) {
      // Only copies that were actually deleted leave the state and the map, so a failed delete
      // keeps its private URI selected.
      val deletedPrivateUris = mutableListOf<Uri>()

      deselectedUris.forEach { deselected ->
        // Look up the private copy URI from our mapping
        val privateUri = galleryToPrivateMap[deselected.toString()]

        if (privateUri != null) {
          // Delete the temporary private copy from app's storage
          val deleted = UriCopyHelper.deleteFile(applicationContext, privateUri)

          if (deleted) {
            Log.d("MediaPicker", "✅ Deleted deselected file: $privateUri")
            // Track successfully deleted private URI
            deletedPrivateUris.add(privateUri)
            // Remove mapping for this gallery URI
            galleryToPrivateMap.remove(deselected.toString())
          } else Log.w("MediaPicker", "⚠️ Failed to delete: $privateUri")
        } else Log.w("MediaPicker", "⚠️ No mapping found for deselected URI: $deselected")
      }

      // Remove all deleted private URIs from selection state
      selectedGalleryItems.value = selectedGalleryItems.value - deletedPrivateUris.toSet()

      // In private mode the revocation callback reports private URIs, never gallery URIs.
      deletedPrivateUris
    } else {
      // Direct mode: Remove all deselected URIs from gallery selection state
      selectedGalleryItems.value = selectedGalleryItems.value - deselectedUris
      // Pass gallery URIs to callback
      deselectedUris
    }

    // Notify with the appropriate URIs based on storage mode
    when (selectionMode) {
      SelectionMode.ALL -> onItemsSelected(selectedGalleryItems.value, false)
      SelectionMode.SINGLE -> onItemsSelected(urisToSend, false)
    }
  }

  // Initialize the embedded photo picker state with callback handlers
  val state = rememberEmbeddedPhotoPickerState(
    onUriPermissionGranted = handleUriPermissionGranted,
    onUriPermissionRevoked = handleUriPermissionRevoked
  )

  // Configure picker features based on provided parameters
  val featureInfo = remember(maxSelectionLimit, accentColor, mimeType) {
    // Rebuilt when any of its inputs changes. A mimeType other than "image" or "video", including
    // null, sets no filter.
    EmbeddedPhotoPickerFeatureInfo.Builder().apply {
      // Set maximum number of items user can select
      maxSelectionLimit?.let { setMaxSelectionLimit(it) }

      // Set accent color for picker UI theme
      accentColor?.let { setAccentColor(it) }

      // filter by mime type
      when (mimeType) {
        "image" -> setMimeTypes(listOf("image/*"))
        "video" -> setMimeTypes(listOf("video/*"))
      }

    }.build()
  }

  // Render the embedded photo picker UI component
  EmbeddedPhotoPicker(
    state = state,
    modifier = Modifier.fillMaxSize(),
    info = featureInfo,
  )

  // ----------------------------------------------------
  // Register external control functions if callback provided
  // ----------------------------------------------------
  LaunchedEffect(selectionMode, storeInPrivateStorage) {
    // Public API: Deselect all currently selected items
    val clearSelection: () -> Unit = {
      val currentSelected = selectedGalleryItems.value
      if (currentSelected.isNotEmpty()) {
        // Get URIs to deselect
        val urisToRemove = if (storeInPrivateStorage) {
          // The picker only knows gallery URIs, so the map keys are passed rather than the private
          // URIs held in state.
          galleryToPrivateMap.keys.map { Uri.parse(it) }
        } else {
          currentSelected
        }

        // Call deselectUris to trigger revocation callback
        coroutineScope.launch { state.deselectUris(urisToRemove) }

        // Update selection state
        selectedGalleryItems.value = emptyList()

        // Notify with deselection
        when (selectionMode) {
          // The state is emptied before deselectUris runs, because that call is only launched on
          // coroutineScope here.
          SelectionMode.ALL -> onItemsSelected(emptyList(), false)
          SelectionMode.SINGLE -> currentSelected.forEach { uri -> onItemsSelected(listOf(uri), false) }
        }
      }
    }

    // Public API: Deselect URIs by their string representations
    val deselectByUri: (List<String>) -> Unit = { uriStrings: List<String> ->
      // Find matching items in selection by their string form
      val selectedUris = selectedGalleryItems.value

      if (selectedUris.isNotEmpty()) {
        // The input strings are matched against whatever the state holds: private-copy URIs in
        // private mode, gallery URIs in direct mode.
        val urisToDeselect = selectedUris.filter { it.toString() in uriStrings }

        if (urisToDeselect.isNotEmpty()) {
          // Map to correct URI for deselection
          val deselectUris = if (storeInPrivateStorage) {
            // This is a reverse lookup from a private URI string to its gallery key, scanning the
            // map for each string. Strings with no copy are skipped.
            uriStrings.mapNotNull { uriString ->
              galleryToPrivateMap.entries.find { it.value.toString() == uriString }?.key?.toUri()
            }
          } else {
            // In DIRECT mode, use the actual selected URIs
            urisToDeselect
          }

          // Avoids launching deselectUris with an empty list when no private copy matched.
          if (deselectUris.isNotEmpty()) {
            // Call deselectUris to trigger revocation callback
            coroutineScope.launch { state.deselectUris(deselectUris) }
          }

          // Update selection state
          selectedGalleryItems.value = selectedUris - urisToDeselect.toSet()

          // Notify with deselection
          when (selectionMode) {
            SelectionMode.ALL -> onItemsSelected(selectedGalleryItems.value, false)
            SelectionMode.SINGLE -> urisToDeselect.forEach { uri -> onItemsSelected(listOf(uri), false) }
          }
        }
      }
    }

    // The effect runs again when selectionMode or storeInPrivateStorage changes, so these
    // controllers use the current values.
    registerExternalControllers?.invoke(clearSelection, deselectByUri)
  }
}
