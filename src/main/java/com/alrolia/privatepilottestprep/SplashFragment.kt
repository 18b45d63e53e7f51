/*
 * Decides the first screen after launch from a stored first-boot flag and the subscription state
 * reported by IAPHelper. onCreateView reads the flag, clears it in shared preferences, and then
 * calls startBoot, which sets up billing and observes subActiveLiveData. The first non-null value
 * chooses the main screen, onboarding or the subscription screen, each navigation guarded by the
 * splash destination id. onResume hides the activity's action bar while the splash is shown.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alrolia.privatepilottestprep.model.IAPHelper

class SplashFragment : Fragment() {
    private var sp: SharedPreferences? = null
    private lateinit var iapHelper: IAPHelper
    /**
     * Set once in onCreateView and read later in the LiveData observer, after the preference has
     * already been cleared.
     */
    private var firstRun = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        try {
            sp = requireActivity().getSharedPreferences("my_settings_pilot_app", Context.MODE_PRIVATE)
        } catch (e: IllegalStateException) {
        }
        val prefs = sp
        if (prefs != null) {
            // Defaults to true when the key is absent; it is written as false right away, before
            // the billing result arrives, so only the first launch reads true.
            firstRun = prefs.getBoolean("isFirstBoot", true)
            if (firstRun) {
                val spEditor = prefs.edit()
                spEditor.putBoolean("isFirstBoot", false)
                spEditor.apply()
            }
        }
        startBoot()
        return view
    }

    private fun startBoot() {
        val activity: FragmentActivity?
        try {
            activity = requireActivity()
            // If the fragment is detached or getInstance gives null, startBoot returns before
            // billing setup and no navigation happens.
            iapHelper = IAPHelper.getInstance(activity.application) ?: return
        } catch (e: IllegalStateException) {
            return
        }
        iapHelper.setupBillingClient()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; a
        // redelivered value after navigation is ignored by the destination checks.
        iapHelper.subActiveLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // Null means the state is not known yet, so the splash stays until a Boolean
                // arrives.
                if (it != null) {
                    if (it) {
                        goToMain()
                    } else if (firstRun) {
                        goToOnBoarding()
                    } else {
                        goToSubScreen()
                    }
                }
            })

    }

    private fun goToOnBoarding() {
        if (findNavController().currentDestination?.id == R.id.splashFragment)
            findNavController().navigate(R.id.action_splashFragment_to_onBoardingFragment)
    }

    private fun goToSubScreen() {
        if (findNavController().currentDestination?.id == R.id.splashFragment)
            findNavController().navigate(R.id.action_splashFragment_to_subFragment)
    }

    private fun goToMain() {
        if (findNavController().currentDestination?.id == R.id.splashFragment)
            findNavController().navigate(R.id.action_splashFragment_to_FirstFragment)
    }

    override fun onResume() {
        super.onResume()
        try {
            // The cast assumes the host is MainActivity; only IllegalStateException from
            // requireActivity is caught.
            val mainActivity = requireActivity() as MainActivity
            mainActivity.hideActionBar()
        } catch (e: IllegalStateException) {
        }
    }
}
