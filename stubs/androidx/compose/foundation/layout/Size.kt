// Stand-in for Compose's size modifiers: the hosted picker always fills its view.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = this
