// Stand-in for LiveKit's audio types, reached as the app reaches them (a static CommunicationAudioType()).
package com.livekit.reactnative.audio

class AudioType private constructor(val name: String) {
  companion object {
    @JvmStatic fun CommunicationAudioType() = AudioType("communication")
  }
}
