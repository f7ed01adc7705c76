// Stand-in for React Native's mapping of its merged native libraries, handed to SoLoader.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping
