// Stand-in for Sentry's React Native plug-in: a React Native plug-in package with no modules here.
package io.sentry.react

import com.facebook.react.ReactPackage

class RNSentryPackage : ReactPackage
