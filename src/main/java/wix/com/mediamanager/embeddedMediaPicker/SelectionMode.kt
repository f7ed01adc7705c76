/*
 * The two media selection modes: ALL or SINGLE.
 */
package wix.com.mediamanager.embeddedMediaPicker

enum class SelectionMode { ALL, SINGLE }
