package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import wix.com.mediamanager.util.MediaMetadataManager

/**
 * Hosts the Compose photo picker and keeps the list of files it copied so they can be deleted
 * later.
 */
class MediaPickerView(context: Context) : FrameLayout(context) {
    var selectionMode: SelectionMode = SelectionMode.ALL
    var storeInPrivateStorage = false
    var multiSelectLimit: Int? = null
    var onItemsSelected: ((List<Uri>, Boolean) -> Unit)? = null
    var autoCleanupOnUnmount: Boolean = false
    /**
     * Grows across selections until cleanupCopiedFiles runs.
     */
    private val copiedFileUris = mutableListOf<Uri>()
    var tintColor: Int? = null
    var mediaType:String?=null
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
        // These fields are plain fields, not Compose state, so each one is read when the
        // composition runs.
        compose.setContent {
            PhotoPicker(
                context,
                selectionMode = selectionMode,
                storeInPrivateStorage = storeInPrivateStorage,
                multiSelectLimit = multiSelectLimit,
                tintColor = tintColor,
                mediaType = mediaType,
                onSelected = { uris, isSelected ->
                    Log.d("MediaPickerView", "Selected URIs: $uris, isSelected: $isSelected")
                    onItemsSelected?.invoke(uris, isSelected)
                },
                onFilesCopied = { copiedUris ->
                    copiedFileUris.addAll(copiedUris)
                    Log.d("MediaPickerView", "Tracking ${copiedUris.size} files for cleanup")
                },
                onRegisterControls = { clear, deselectByUris ->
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
