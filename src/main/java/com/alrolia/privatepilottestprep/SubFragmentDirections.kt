/*
 * Supplies the single argument-free navigation action from subFragment to FirstFragment.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class SubFragmentDirections private constructor() {
    companion object {
        fun actionSubFragmentToFirstFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_subFragment_to_FirstFragment)
    }
}
