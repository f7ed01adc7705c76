// Stand-in for the SQLite plug-in: a React Native plug-in package with no modules here.
package org.pgsqlite

import com.facebook.react.ReactPackage

class SQLitePluginPackage : ReactPackage
