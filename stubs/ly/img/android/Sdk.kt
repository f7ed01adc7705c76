// Stand-in for the image-editor SDK's entry points. The SDK is licensed: this stand-in's licence
// check always refuses, so authorize() throws and the editor never opens.
package ly.img.android

import android.content.Context

enum class IMGLYProduct { PESDK, VESDK }

object IMGLY {
  @JvmStatic fun initSDK(context: Context) {}

  @JvmStatic fun authorize() {
    throw SecurityException("The image editor's licence is not valid for this app")
  }
}

object PESDK {
  @JvmStatic fun initSDKWithLicenseData(licenseData: String) {}
}
