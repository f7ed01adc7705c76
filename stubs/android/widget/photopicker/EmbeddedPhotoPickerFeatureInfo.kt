// Stand-in for Android's EmbeddedPhotoPickerFeatureInfo (API 36; SDK 35 lacks it): what the
// embedded picker offers.
package android.widget.photopicker

/**
 * Builder setters store each option as given; an option never set stays null, and MIME types stay
 * empty.
 */
class EmbeddedPhotoPickerFeatureInfo private constructor(
  val maxSelectionLimit: Int?,
  val accentColor: Int?,
  val mimeTypes: List<String>,
) {
  class Builder {
    private var maxSelectionLimit: Int? = null
    private var accentColor: Int? = null
    private var mimeTypes: List<String> = emptyList()

    fun setMaxSelectionLimit(limit: Int) = apply { maxSelectionLimit = limit }

    fun setAccentColor(color: Int) = apply { accentColor = color }

    fun setMimeTypes(types: List<String>) = apply { mimeTypes = types }

    fun build() = EmbeddedPhotoPickerFeatureInfo(maxSelectionLimit, accentColor, mimeTypes)
  }
}
