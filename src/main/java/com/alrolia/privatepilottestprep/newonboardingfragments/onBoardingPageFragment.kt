package com.alrolia.privatepilottestprep.newonboardingfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.alrolia.privatepilottestprep.MainActivity
import com.alrolia.privatepilottestprep.R
import com.bumptech.glide.Glide

/**
 * One picture page of the new onboarding: the page shows the picture of the position that
 * MainActivity.currentPage held when the pager created it.
 */
class onBoardingPageFragment : Fragment() {
    private val images = arrayListOf(R.drawable.onboard1supernew, R.drawable.onboard2,
        R.drawable.onboard3, R.drawable.eeee)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.new_onboarding_page, container, false)
        val page = (requireActivity() as MainActivity).currentPage
        Glide.with(this).load(images[page]).into(view.findViewById<ImageView>(R.id.pageImage))
        return view
    }
}
