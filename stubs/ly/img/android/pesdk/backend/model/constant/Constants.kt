// Stand-in for the image-editor SDK's export constants.
package ly.img.android.pesdk.backend.model.constant

enum class ExportFormat { AUTO, JPEG, PNG, WEBP }

enum class ImageExportFormat { AUTO, JPEG, PNG, WEBP }

enum class OutputMode { EXPORT_ALWAYS, EXPORT_IF_NECESSARY, EXPORT_ONLY_SETTINGS_LIST }

enum class OutputType { TEMP, GALLERY_URI, USER_URI }

enum class RevertStrategy { NONE, REVERT_IF_CANCELED }
