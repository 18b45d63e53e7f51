/*
 * Supplies the two argument-free navigation actions out of StudyChoice, one to subFragment and one
 * to studyQuestionFragment, each built from its action resource id alone.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class StudyChoiceDirections private constructor() {
    companion object {
        fun actionStudyChoiceToSubFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_studyChoice_to_subFragment)

        fun actionStudyChoiceToStudyQuestionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_studyChoice_to_studyQuestionFragment)
    }
}
