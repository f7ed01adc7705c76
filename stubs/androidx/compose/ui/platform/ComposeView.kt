// Stand-in for Compose's ComposeView: it runs its content when attached to a window, and with
// DisposeOnDetachedFromWindow drops what the content made when detached.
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
    if (strategy === ViewCompositionStrategy.DisposeOnDetachedFromWindow) removeAllViews()
  }

  private fun compose() {
    removeAllViews()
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
