/*
 * Runs a five-page onboarding pager whose last page, index 4, is a paywall, with a worm-dot
 * indicator following the pager. The continue button is also handed to MainActivity as btnSub. On
 * pages 0 to 3 the button reads Continue and moves forward one page. A separate image button
 * navigates to FirstFragment, and onResume hides the activity's action bar.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.alrolia.privatepilottestprep.newonboardingfragments.onBoardingPageFragment
import com.alrolia.privatepilottestprep.newonboardingfragments.onBoardingPayWallFragment
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

/**
 * Sets the pager's page count, so valid positions run from 0 to 4.
 */
private const val NUM_PAGES = 5

class NewOnBoardingFragment : Fragment() {

    lateinit var btnContinue: MaterialButton


    lateinit var viewPager: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.new_fragment_onboarding, container, false)

        viewPager = rootView.findViewById(R.id.pager)
        // The adapter is built on the hosting activity, so the page fragments belong to the
        // activity's fragment manager and lifecycle.
        val pagerAdapter = ScreenSlidePagerAdapter(requireActivity())
        viewPager.adapter = pagerAdapter

        val wormDotsIndicator = rootView.findViewById<WormDotsIndicator>(R.id.worm_dots_indicator)

        btnContinue = rootView.findViewById(R.id.subscribeOnboardingBtn)
        (activity as MainActivity).btnSub = btnContinue


        wormDotsIndicator.attachTo(viewPager)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)


                // Position 4 leaves the button's text and click listener as they were; every other
                // page resets both.
                if (position != 4) {
                    btnContinue.text = resources.getString(R.string.Continue)
                    // Each page selection replaces the previous listener; for example, a click
                    // while on page 2 sets currentItem to 3.
                    btnContinue.setOnClickListener {
                        if (viewPager.currentItem <= NUM_PAGES) {
                            viewPager.currentItem = viewPager.currentItem + 1
                        }
                    }
                }
            }
        })


        rootView.findViewById<ImageButton>(R.id.imageButtonOnb).setOnClickListener {
            // A second tap after navigating finds a different current destination and does
            // nothing, so the action is not looked up from a screen that lacks it.
            if (this@NewOnBoardingFragment.findNavController().currentDestination?.id == R.id.newOnBoardingFragment) {
                this@NewOnBoardingFragment.findNavController()
                    .navigate(R.id.action_newOnBoardingFragment_to_FirstFragment)
            }
        }

        return rootView
    }

    private fun goToMainMenu() {
        if (this@NewOnBoardingFragment.findNavController().currentDestination?.id == R.id.onBoardingFragment) {
            this@NewOnBoardingFragment.findNavController()
                .navigate(R.id.action_onBoardingFragment_to_FirstFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // requireActivity throws IllegalStateException when the fragment is detached; that case is
        // swallowed so onResume still completes.
        try {
            (requireActivity() as MainActivity).hideActionBar()

        } catch (_: java.lang.IllegalStateException) {
        }
    }

    private inner class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = NUM_PAGES
        override fun createFragment(position: Int): Fragment {
            // Return a NEW fragment instance in createFragment(int)

            // The fifth page is the paywall, all others are regular onboarding pages
            (requireActivity() as MainActivity).currentPage = position
            return if ((requireActivity() as MainActivity).currentPage == 4)
                onBoardingPayWallFragment()
            else
                onBoardingPageFragment()
        }
    }


}
