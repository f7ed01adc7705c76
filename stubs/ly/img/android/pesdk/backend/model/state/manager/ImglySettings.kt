// Stand-in for the image-editor SDK's settings base class: values are plain delegated properties.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import ly.img.android.IMGLYProduct
import kotlin.reflect.KProperty

abstract class ImglySettings(parcel: Parcel? = null) : Cloneable {
  /** The product whose editor these settings configure. */
  open val product: IMGLYProduct = IMGLYProduct.PESDK

  public override fun clone(): Any = super.clone()

  open fun hasNonDefaults(): Boolean = false

  inner class ValueImp<T>(
    private var value: T,
    type: Class<*>,
    revertStrategy: Any?,
    callOnChange: Boolean,
    events: Array<String>,
    vararg unused: Any?,
  ) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
      this.value = value
    }
  }
}
