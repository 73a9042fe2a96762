package com.pelrolia.quarante2tv.activities

import android.os.Bundle
import android.view.KeyEvent
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation

/**
 * Forwards navigation destination changes either to the main activity or to the bottom navigation bar,
 * depending on [kind].
 */
class NavigationListener(val target: KeyEvent.Callback, val kind: Int) : NavController.OnDestinationChangedListener {

  override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
    when (kind) {
      // Kind 0 requires target to be a MainActivity; every other kind requires a
      // CurvedBottomNavigation.
      0 -> MainActivity.onDestinationChanged(target as MainActivity, destination)
      else -> {
        val navigation = target as CurvedBottomNavigation
        // The destination id selects the bar item, so the bar follows navigation that did not
        // start from a tap on it.
        navigation.c(destination.id, true)
      }
    }
  }
}
