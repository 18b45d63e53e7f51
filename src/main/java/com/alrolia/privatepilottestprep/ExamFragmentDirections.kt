/*
 * Builds navigation requests out of the exam screen. The image-viewer request carries an image
 * resource ID in a Bundle under "imageID", which ImageViewerArgs.fromBundle reads back. The report
 * request has no arguments.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ExamFragmentDirections private constructor() {
  private data class ActionExamFragmentToImageViewer(
    val imageID: Int = -1
  ) : NavDirections {
    override val actionId: Int = R.id.action_examFragment_to_imageViewer

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The -1 default reaches the viewer as a real value, and the viewer takes it to mean "no
        // image".
        result.putInt("imageID", this.imageID)
        return result
      }
  }

  companion object {
    fun actionExamFragmentToImageViewer(imageID: Int = -1): NavDirections =
        ActionExamFragmentToImageViewer(imageID)

    fun actionExamFragmentToReportExamFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examFragment_to_reportExamFragment)
  }
}
