package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Builds argument-free NavDirections for the three actions leaving the study report, each wrapping
 * the same action id the report fragment navigates with.
 */
class ReportStudyFragmentDirections private constructor() {
  companion object {
    fun actionReportStudyFragmentToStudyQuestionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportStudyFragment_to_studyQuestionFragment)

    fun actionReportStudyFragmentToStudyChoice(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportStudyFragment_to_studyChoice)

    fun actionReportStudyFragmentToQuestionDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportStudyFragment_to_questionDetailsFragment)
  }
}
