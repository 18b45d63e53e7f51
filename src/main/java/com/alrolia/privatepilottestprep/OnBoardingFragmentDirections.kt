/*
 * Builds the NavDirections for the argument-free action from onboarding to the first fragment.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class OnBoardingFragmentDirections private constructor() {
  public companion object {
    public fun actionOnBoardingFragmentToFirstFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onBoardingFragment_to_FirstFragment)
  }
}
