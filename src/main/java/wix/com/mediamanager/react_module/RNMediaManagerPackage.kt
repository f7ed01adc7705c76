/*
 * Registers the media manager's native module and the embedded media picker's view manager; each
 * call builds new instances.
 */
package wix.com.mediamanager.react_module

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerViewManager
import wix.com.mediamanager.newupload.RNMediaManagerV2Module

class RNMediaManagerPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(RNMediaManagerV2Module(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(MediaPickerViewManager())
}
