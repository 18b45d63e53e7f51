/*
 * Provides navigation actions out of the study question screen: three carry no arguments, while
 * the image viewer action carries an image id in its arguments bundle.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class StudyQuestionFragmentDirections private constructor() {
    /**
     * Private, so it is only reachable through the factory below; as a data class, two actions
     * with the same imageID compare equal.
     */
    private data class ActionStudyQuestionFragmentToImageViewer(
        val imageID: Int = -1
    ) : NavDirections {
        override val actionId: Int = R.id.action_studyQuestionFragment_to_imageViewer

        /**
         * A new Bundle is built on every read, holding imageID under the key "imageID", so the
         * receiving screen must read that exact key.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("imageID", this.imageID)
                return result
            }
    }

    companion object {
        fun actionStudyQuestionFragmentToExplanationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_studyQuestionFragment_to_explanationFragment)

        fun actionStudyQuestionFragmentToReportStudyFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_studyQuestionFragment_to_reportStudyFragment)

        fun actionStudyQuestionFragmentToStudyChoice(): NavDirections =
            ActionOnlyNavDirections(R.id.action_studyQuestionFragment_to_studyChoice)

        fun actionStudyQuestionFragmentToImageViewer(imageID: Int = -1): NavDirections =
            ActionStudyQuestionFragmentToImageViewer(imageID)
    }
}
