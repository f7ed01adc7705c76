/*
 * A navigation gateway built on the given React host; it adds nothing of its own.
 */
package com.alrolio

import com.facebook.react.ReactHost
import com.reactnativenavigation.react.ReactGateway

class WixReactGateway(reactHost: ReactHost) : ReactGateway(reactHost)
