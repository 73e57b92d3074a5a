// Stand-in for FragNav (com.ncapdevi:frag-nav, not served); see FragNavController.kt.
package com.ncapdevi.fragnav

/** Stand-in for FragNav's tab switcher, called back by a tab history strategy (see [FragNavController]). */
interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
