// Stand-in for Compose's ComposeView: it runs its content when attached to a window and when a
// state that the content read changes, keeps what the content remembers, and with
// DisposeOnDetachedFromWindow drops what the content made and remembered when detached.
package androidx.compose.ui.platform

import android.content.Context
import android.widget.FrameLayout

class ViewCompositionStrategy private constructor() {
  companion object {
    val DisposeOnDetachedFromWindow = ViewCompositionStrategy()
  }
}

class ComposeView(context: Context) : FrameLayout(context) {
  private var content: (() -> Unit)? = null
  private var strategy: ViewCompositionStrategy? = null
  private val slots = mutableListOf<Pair<List<Any?>, Any?>>()
  private var nextSlot = 0

  fun setContent(content: () -> Unit) {
    this.content = content
    if (isAttachedToWindow) compose()
  }

  fun setViewCompositionStrategy(strategy: ViewCompositionStrategy) {
    this.strategy = strategy
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    compose()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (strategy === ViewCompositionStrategy.DisposeOnDetachedFromWindow) {
      removeAllViews()
      slots.clear()
    }
  }

  /** The value remembered at this call's place in the content, made again when its keys change. */
  @Suppress("UNCHECKED_CAST")
  fun <T> remember(keys: List<Any?>, calculation: () -> T): T {
    val at = nextSlot++
    if (at < slots.size && slots[at].first == keys) return slots[at].second as T
    val value = calculation()
    if (at < slots.size) slots[at] = keys to value else slots.add(keys to value)
    return value
  }

  private val recomposition = Runnable { if (isAttachedToWindow) compose() }

  /** Composes again once on the main looper, however many states changed before it runs. */
  fun recompose() {
    removeCallbacks(recomposition)
    post(recomposition)
  }

  private fun compose() {
    removeAllViews()
    nextSlot = 0
    current = this
    try {
      content?.invoke()
    } finally {
      current = null
    }
  }

  companion object {
    /** The view whose content is being composed now; composables add their views to it. */
    var current: ComposeView? = null
      private set
  }
}
