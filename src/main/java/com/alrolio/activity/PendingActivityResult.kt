/*
 * Holds one activity result: the request code, result code and optional data.
 */
package com.alrolio.activity

import android.content.Intent

data class PendingActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
