// Stand-in for Compose's Modifier: layout modifiers change nothing here.
package androidx.compose.ui

interface Modifier {
  companion object : Modifier
}
