// Stand-in for LiveKit's React Native setup (a native WebRTC stack): it keeps the audio type it is set up with.
package com.livekit.reactnative

import android.content.Context
import com.livekit.reactnative.audio.AudioType

object LiveKitReactNative {
  var audioType: AudioType? = null
    private set

  @JvmStatic fun setup(context: Context, audioType: AudioType) { this.audioType = audioType }
}
