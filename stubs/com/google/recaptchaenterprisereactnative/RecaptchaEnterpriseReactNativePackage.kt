// Stand-in for the reCAPTCHA Enterprise plug-in: a React Native plug-in package with no modules here.
package com.google.recaptchaenterprisereactnative

import com.facebook.react.ReactPackage

class RecaptchaEnterpriseReactNativePackage : ReactPackage
