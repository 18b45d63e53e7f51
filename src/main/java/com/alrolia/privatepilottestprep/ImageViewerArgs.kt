/*
 * Holds the image viewer's single argument, an image resource ID. It converts that ID to and from
 * a Bundle or a SavedStateHandle under the key "imageID". Both readers fall back to -1 when the
 * key is absent.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ImageViewerArgs(
  val imageID: Int = -1
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("imageID", this.imageID)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("imageID", this.imageID)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ImageViewerArgs {
      bundle.setClassLoader(ImageViewerArgs::class.java.classLoader)
      val __imageID : Int
      // getInt returns 0 for a missing key, so this check is what keeps the -1 default.
      if (bundle.containsKey("imageID")) {
        __imageID = bundle.getInt("imageID")
      } else {
        __imageID = -1
      }
      return ImageViewerArgs(__imageID)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ImageViewerArgs {
      val __imageID : Int?
      if (savedStateHandle.contains("imageID")) {
        __imageID = savedStateHandle["imageID"]
        // A stored null is rejected rather than mapped to -1, because the property is a non-null
        // Int.
        if (__imageID == null) {
          throw IllegalArgumentException("Argument \"imageID\" of type integer does not support null values")
        }
      } else {
        __imageID = -1
      }
      return ImageViewerArgs(__imageID)
    }
  }
}
