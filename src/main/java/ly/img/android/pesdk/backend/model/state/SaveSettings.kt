package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Environment
import android.os.Parcel
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import java.util.Locale

/**
 * Settings implementation to store if and what should be done with the image data.
 */
abstract class SaveSettings : ImglySettings {

    /**
     * Output folder for the export.
     */
    var outputFolder: String? by ValueImp(null, String::class.java, RevertStrategy.NONE, true, emptyArray<String>(), null, null, null, null, null)

    /**
     * The "name" of the export.
     */
    var outputName: String? by ValueImp(null, String::class.java, RevertStrategy.NONE, true, emptyArray<String>(), null, null, null, null, null)

    /**
     * The output uri of the export.
     */
    var outputUri: Uri?
            by ValueImp(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf("AbstractSaveSettings.OUTPUT_URI"), null, null, null, null, null)
        /**
         * Only this class can set the uri; setOutputToGallery clears it.
         */
        private set

    /**
     * The mode in which the export should be processed.
     */
    var outputMode: OutputMode by ValueImp(OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, emptyArray<String>(), null, null, null, null, null)

    /**
     * specify the format in which the file should be exported
     */
    var exportFormat: ExportFormat by ValueImp(ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE, true, emptyArray<String>(), null, null, null, null, null)
        protected set

    /**
     * Type in which the export will happen
     *
     * @see OutputType
     */
    private var outputTypeValue: OutputType by ValueImp(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, true, emptyArray<String>(), null, null, null, null, null)

    /**
     * These values are shared by every SaveSettings instance and can only be reassigned inside
     * this class.
     */
    companion object {
        /**
         * Current Locale instance.
         */
        var locale: Locale = Locale.US
            private set

        /**
         * Function that maps from the given input to the written file name
         */
        var convertFileName: (String) -> String = { fileName -> fileName }
            // The default returns the file name unchanged.
            private set
    }

    /**
     * Set the Destination directly in gallery
     *
     * @see Environment
     *
     * @param folder the name of the folder (e.g. DIRECTORY_PICTURES)
     * @param name the name of the output, or null for a default name
     */
    @JvmOverloads
    fun setOutputToGallery(
        folder: String = Environment.DIRECTORY_DCIM,
        name: String? = null
    ) {
        val outputName = when (name) {
            // When no name is given, a VESDK product gets a default starting with vid_; every
            // other product gets one starting with img_.
            null ->
                if (product == IMGLYProduct.VESDK) {
                    "vid_<yyyy_MM_dd_HH_mm_ss>"
                } else {
                    "img_<yyyy_MM_dd_HH_mm_ss>"
                }
            else -> name
        }
        this.outputFolder = folder
        this.outputName = outputName
        // Switching the type to GALLERY_URI and clearing the uri means an earlier uri target no
        // longer applies.
        this.outputTypeValue = OutputType.GALLERY_URI
        this.outputUri = null
    }

    /**
     * Construct [SaveSettings], optionally from a parcel.
     *
     * @see Parcel
     */
    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    /**
     * Return the type in which the image is exported
     */
    val outputType: OutputType
        get() = outputTypeValue

    /**
     * Override the clone method
     *
     * @see ImglySettings.clone
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any = super.clone()

    /**
     * Always reports false, whatever values have been set.
     */
    override fun hasNonDefaults(): Boolean = false
}
