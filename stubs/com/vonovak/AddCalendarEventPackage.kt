// Stand-in for the add-calendar-event plug-in: a React Native plug-in package with no modules here.
package com.vonovak

import com.facebook.react.ReactPackage

class AddCalendarEventPackage : ReactPackage
