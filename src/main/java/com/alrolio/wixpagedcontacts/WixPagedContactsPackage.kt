/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.wixpagedcontacts

import com.facebook.react.ReactPackage

class WixPagedContactsPackage : ReactPackage
