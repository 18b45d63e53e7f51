/*
 * Holds the navigation directions from the question details screen to the image viewer. The
 * companion factory builds an action whose arguments carry the image id under the key "imageID",
 * with a default of -1.
 */
package com.alrolia.privatepilottestprep

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavDirections

class QuestionDetailsFragmentDirections private constructor() {
  private data class ActionQuestionDetailsFragmentToImageViewer(
    public val imageID: Int = -1
  ) : NavDirections {
    public override val actionId: Int = R.id.action_questionDetailsFragment_to_imageViewer

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        // A new Bundle is built on each read of arguments, so changes to a returned bundle do not
        // carry over to later reads.
        val result = Bundle()
        result.putInt("imageID", this.imageID)
        return result
      }
  }

  public companion object {
    public fun actionQuestionDetailsFragmentToImageViewer(imageID: Int = -1): NavDirections =
        ActionQuestionDetailsFragmentToImageViewer(imageID)
  }
}
