/*
 * Gives typed navigation targets for the main screen: each companion function wraps one action id
 * in an ActionOnlyNavDirections, which carries no arguments, for passing to
 * NavController.navigate. The private constructor leaves the companion functions as the only way
 * in.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainScreenFragmentDirections private constructor() {
    companion object {
        fun actionFirstFragmentToSecondFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_SecondFragment)

        fun actionFirstFragmentToStudyQuestionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_studyQuestionFragment)

        fun actionFirstFragmentToExamFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_examFragment)

        fun actionFirstFragmentToSubFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_subFragment)

        fun actionFirstFragmentToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_settingsFragment)
    }
}
