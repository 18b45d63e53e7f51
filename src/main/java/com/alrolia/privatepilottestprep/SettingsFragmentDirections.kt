/*
 * Builds the one argument-free NavDirections for moving from settings to the subscription screen.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToSubFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_subFragment)
  }
}
