/*
 * Shows one drawable resource, chosen by the imageID navigation argument, in a zoomable
 * subsampling image view. It hides the host activity's action bar each time it resumes.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class ImageViewer : Fragment() {
    val args: ImageViewerArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_image_viewer, container, false)
        val imageID = args.imageID
        // -1 is the argument's default, so the view stays blank when no image ID was passed.
        if (imageID == -1) return view
        val imageView = view.findViewById<SubsamplingScaleImageView>(R.id.imageView)
        imageView.setImage(ImageSource.resource(imageID))
        return view
    }

    override fun onResume() {
        super.onResume()
        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // catch then just skips hiding the bar.
        try {
            (requireActivity() as MainActivity).hideActionBar()
        }
        catch (_:IllegalStateException){
        }
    }
}
