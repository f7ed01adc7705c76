// Stand-in for Branch's React Native plug-in: a React Native plug-in package with no modules here.
package io.branch.rnbranch

import com.facebook.react.ReactPackage

class RNBranchPackage : ReactPackage
