/*
 * Exposes MediaPickerView to React Native as the "EmbeddedMediaPicker" native component. Props
 * arrive through the @ReactProp setters and are written onto the view's Compose-state fields, so
 * the picker composes again with the new values. The two string commands are forwarded to the
 * controllers the view registers. The callback attached in createViewInstance turns each selection
 * change into a "topItemsSelected" event carrying URI strings plus metadata from
 * MediaMetadataManager. Events go through the event dispatcher when one is found for the view's
 * tag, otherwise through RCTEventEmitter.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.net.Uri
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import wix.com.mediamanager.util.MediaMetadataManager

@ReactModule(name = MediaPickerViewManager.REACT_CLASS)
class MediaPickerViewManager : SimpleViewManager<MediaPickerView>() {

    companion object { const val REACT_CLASS = "EmbeddedMediaPicker" }

    override fun getName() = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): MediaPickerView {
        val view = MediaPickerView(reactContext)
        // SINGLE mode splits the list so each URI becomes its own event, because buildEventPayload
        // reads only the first URI in that mode; two URIs granted at once give two events. The
        // mode is read when the callback runs, so a later selectionMode prop change applies.
        view.onItemsSelected = { uris: List<Uri>, selected: Boolean ->
            when (view.selectionMode) {
                SelectionMode.SINGLE -> {
                    for (uri in uris) {
                        emitItemsSelected(reactContext, view, listOf(uri), selected)
                    }
                }
                SelectionMode.ALL -> {
                    emitItemsSelected(reactContext, view, uris, selected)
                }
            }
        }
        return view
    }

    override fun receiveCommand(root: MediaPickerView, commandId: String, args: ReadableArray?) {
        // Unknown command ids fall through and do nothing.
        when (commandId) {
            "clearSelection" -> root.clearSelectionFromJs()

            "deselectByUris" -> {
                val uriStrings = mutableListOf<String>()
                args?.let {
                    for (i in 0 until it.size()) {
                        val strVal = it.getString(i)
                        // Null entries are skipped. If args is null or holds no strings, the view
                        // is never called, so it never receives an empty list.
                        if (strVal != null) {
                            uriStrings.add(strVal)
                        }
                    }
                }
                if (uriStrings.isNotEmpty()) {
                    root.deselectByUrisFromJs(uriStrings)
                }
            }
        }
    }

    @ReactProp(name = "visible", defaultBoolean = true)
    fun setVisible(view: MediaPickerView, visible: Boolean) {
        view.setPickerVisible(visible)
    }

    @ReactProp(name = "autoCleanupOnUnmount", defaultBoolean = false)
    fun setAutoCleanupOnUnmount(view: MediaPickerView, cleanup: Boolean) {
        view.autoCleanupOnUnmount = cleanup
    }

    @ReactProp(name = "storeInPrivateStorage", defaultBoolean = false)
    fun setStoreInPrivateStorage(view: MediaPickerView, value: Boolean) {
        view.storeInPrivateStorage = value
    }

    @ReactProp(name = "selectionMode")
    fun setSelectionMode(view: MediaPickerView, mode: String?) {
        // The match ignores case. Any other value, including null, selects ALL.
        view.selectionMode = when (mode?.lowercase()) {
            "single" -> SelectionMode.SINGLE
            else -> SelectionMode.ALL
        }
    }

    @ReactProp(name = "multiSelectLimit", defaultInt = -1)
    fun setMultiSelectLimit(view: MediaPickerView, limit: Int) {
        // The default -1, and also 0, become null, which leaves the picker's selection limit
        // unset.
        view.multiSelectLimit = if (limit > 0) limit else null
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(view: MediaPickerView, color: Int?) {
        view.tintColor = color
    }

    @ReactProp(name = "mediaType")
    fun setMediaType(view: MediaPickerView, mediaType: String?) {
        // PhotoPicker filters only for "image" or "video"; any other value, including null, shows
        // all media types.
        view.mediaType = mediaType
    }

    private fun emitItemsSelected(
        reactContext: ThemedReactContext,
        view: MediaPickerView,
        uris: List<Uri>,
        isSelected: Boolean
    ) {
        val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
        val viewId = view.id
        // A null dispatcher sends the event down the RCTEventEmitter branch below.
        val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)
        val appContext = reactContext.reactApplicationContext
        val uriStrings = uris.map(Uri::toString)
        val mode = view.selectionMode

        if (dispatcher != null) {
            Log.d("MediaPicker", "emit: $uriStrings isSelected: $isSelected")
            dispatcher.dispatchEvent(
                ItemsSelectedEvent(surfaceId, viewId, uriStrings, appContext, mode, isSelected)
            )
        } else {
            // This path builds the payload right away, while ItemsSelectedEvent builds it only
            // when getEventData is called.
            val payload = buildEventPayload(appContext, uriStrings, mode, isSelected)
            reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                viewId, "topItemsSelected", payload
            )
        }
    }

    inner class ItemsSelectedEvent(
        surfaceId: Int,
        viewTag: Int,
        private val uris: List<String>,
        private val appContext: ReactApplicationContext,
        private val selectionMode: SelectionMode,
        private val isSelected: Boolean
    ) : Event<ItemsSelectedEvent>(surfaceId, viewTag) {
        override fun getEventName(): String = "topItemsSelected"
        override fun getEventData(): WritableMap = buildEventPayload(appContext, uris, selectionMode, isSelected)
        /**
         * Coalescing is off so each queued selection change reaches JS, rather than only the
         * latest one.
         */
        override fun canCoalesce(): Boolean = false
    }

    private fun buildEventPayload(
        appContext: ReactApplicationContext,
        uris: List<String>,
        selectionMode: SelectionMode,
        isSelected: Boolean
    ): WritableMap {
        val payload: WritableMap = Arguments.createMap()

        // In SINGLE mode an empty list yields an empty map. The ALL payload has no isSelected key;
        // MediaPickerView's ALL branch passes the whole current selection, so JS gets the full
        // selection in place of the earlier one.
        when (selectionMode) {
            SelectionMode.SINGLE -> {
                val first = uris.firstOrNull()
                if (first != null) {
                    val meta = MediaMetadataManager.extractMetadata(appContext, Uri.parse(first))
                    payload.putString("uri", first)
                    payload.putMap("item", meta)
                    payload.putBoolean("isSelected", isSelected)
                }
            }
            SelectionMode.ALL -> {
                val uriArray = Arguments.createArray()
                val itemArray = Arguments.createArray()
                uris.forEach { u ->
                    uriArray.pushString(u)
                    // Metadata is extracted for each URI in turn, so a large selection means one
                    // extraction per item in this one event.
                    itemArray.pushMap(MediaMetadataManager.extractMetadata(appContext, Uri.parse(u)))
                }
                payload.putArray("uris", uriArray)
                payload.putArray("items", itemArray)
            }
        }
        return payload
    }

    /**
     * Maps the native "topItemsSelected" name to the JS prop onItemsSelected as a direct event,
     * which is delivered only to this view.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        mapOf(
            "topItemsSelected" to mapOf("registrationName" to "onItemsSelected")
        )
}
