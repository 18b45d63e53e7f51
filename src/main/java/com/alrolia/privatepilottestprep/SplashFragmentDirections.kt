/*
 * Builds the three argument-free navigation actions that leave the splash screen, each identified
 * only by its action resource id, so a NavController can navigate with the returned NavDirections.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class SplashFragmentDirections private constructor() {
    companion object {
        fun actionSplashFragmentToSubFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_subFragment)

        fun actionSplashFragmentToFirstFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_FirstFragment)

        fun actionSplashFragmentToOnBoardingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_onBoardingFragment)
    }
}
