// Stand-in for the date-time picker plug-in: a React Native plug-in package with no modules here.
package com.reactcommunity.rndatetimepicker

import com.facebook.react.ReactPackage

class RNDateTimePickerPackage : ReactPackage
