/*
 * Builds argument-free NavDirections for the two actions leaving the report screen. The private
 * constructor leaves only the companion functions to call.
 */
package com.alrolia.privatepilottestprep

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ReportExamFragmentDirections private constructor() {
  companion object {
    fun actionReportExamFragmentToExamFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportExamFragment_to_examFragment)

    fun actionReportExamFragmentToQuestionDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportExamFragment_to_questionDetailsFragment)
  }
}
