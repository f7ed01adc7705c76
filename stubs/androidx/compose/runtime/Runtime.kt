// Stand-in for Compose's runtime: it only hosts the embedded photo picker here, so composable
// functions run as plain functions inside the ComposeView being composed. remember keeps its value
// by call order in that view until its keys change, a MutableState composes again the views that
// read it when its value changes, and effects and the remembered coroutine scope run on the main
// looper.
package androidx.compose.runtime

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.launch

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

fun <T> remember(vararg keys: Any?, calculation: () -> T): T =
  checkNotNull(ComposeView.current) { "remember must run inside a ComposeView's content" }.remember(keys.toList(), calculation)

private object MainLooperDispatcher : CoroutineDispatcher() {
  private val handler = Handler(Looper.getMainLooper())

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }
}

fun rememberCoroutineScope(): CoroutineScope = remember { CoroutineScope(MainLooperDispatcher) }

fun LaunchedEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
  remember(*keys) { CoroutineScope(MainLooperDispatcher).launch(block = block) }
}

class MutableState<T>(private var current: T) {
  private val readers = mutableSetOf<ComposeView>()

  var value: T
    get() = current.also { ComposeView.current?.let(readers::add) }
    set(value) {
      if (value == current) return
      current = value
      readers.forEach(ComposeView::recompose)
    }
}

fun <T> mutableStateOf(value: T) = MutableState(value)

operator fun <T> MutableState<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
  this.value = value
}
