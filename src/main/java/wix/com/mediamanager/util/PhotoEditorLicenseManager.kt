package wix.com.mediamanager.util

import android.content.Context
import java.io.IOException

/**
 * The photo editor needs its licence, the asset LICENSE, to start.
 */
object PhotoEditorLicenseManager {
  fun thereIsLicenseForCurrentApp(context: Context): Boolean = try {
    context.assets.open("LICENSE").close()
    true
  } catch (e: IOException) {
    false
  }
}
