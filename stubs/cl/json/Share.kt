// Stand-in for the share plug-in: its package (no modules here) and the application interface
// that names the FileProvider authority for shared files.
package cl.json

import com.facebook.react.ReactPackage

class RNSharePackage : ReactPackage

interface ShareApplication {
  fun getFileProviderAuthority(): String
}
