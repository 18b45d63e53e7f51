/*
 * Builds NavDirections for leaving the new onboarding screen through an action to FirstFragment
 * that carries no arguments.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NewOnBoardingFragmentDirections private constructor() {
  companion object {
    fun actionNewOnBoardingFragmentToFirstFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newOnBoardingFragment_to_FirstFragment)
  }
}
