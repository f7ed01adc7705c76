// Stand-in for Compose's runtime: it only hosts the embedded photo picker here, so composable
// functions run as plain functions, remember computes its value, and effects and the remembered
// coroutine scope run on the main looper.
package androidx.compose.runtime

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.launch

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

inline fun <T> remember(calculation: () -> T): T = calculation()

inline fun <T> remember(key1: Any?, calculation: () -> T): T = calculation()

private object MainLooperDispatcher : CoroutineDispatcher() {
  private val handler = Handler(Looper.getMainLooper())

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }
}

fun rememberCoroutineScope(): CoroutineScope = CoroutineScope(MainLooperDispatcher)

fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) {
  rememberCoroutineScope().launch(block = block)
}
