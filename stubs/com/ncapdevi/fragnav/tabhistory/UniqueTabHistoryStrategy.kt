// Stand-in for FragNav (com.ncapdevi:frag-nav, not served); see FragNavController.kt.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController

/**
 * Stand-in for FragNav's unique tab history (see [com.ncapdevi.fragnav.FragNavController]): each tab
 * is kept once in the history, and popping a tab's root switches back through this controller.
 */
class UniqueTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController)
