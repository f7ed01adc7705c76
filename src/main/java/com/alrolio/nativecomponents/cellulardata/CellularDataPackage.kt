/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.cellulardata

import com.facebook.react.ReactPackage

class CellularDataPackage : ReactPackage
