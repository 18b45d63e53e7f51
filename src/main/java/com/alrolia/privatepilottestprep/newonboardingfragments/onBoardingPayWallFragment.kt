/*
 * Shows the trial offer page: its price line follows the billing helper's live subscription data,
 * and each time the page resumes it takes over the activity's shared button, relabeling it and
 * wiring it to buy SUB2.
 */
package com.alrolia.privatepilottestprep.newonboardingfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alrolia.privatepilottestprep.MainActivity
import com.alrolia.privatepilottestprep.R
import com.alrolia.privatepilottestprep.model.IAPHelper

/**
 * The last page of the new onboarding: the SUB2 trial offer. While it is shown, the pager's button
 * starts the SUB2 purchase.
 */
class onBoardingPayWallFragment : Fragment() {
    private val SUB_TEXT: String = "Start 3-day free trial"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.new_onboarding_paywall, container, false)
        val textPrice = view.findViewById<TextView>(R.id.textPrice)
        val iapHelper = IAPHelper.getInstance(requireActivity().application)
        // Bound to viewLifecycleOwner, so updates stop when this view is destroyed. The text
        // changes only once the map holds SUB2 with a price; until then it stays as the layout set
        // it.
        iapHelper.subsLiveData.observe(viewLifecycleOwner) { map ->
            map[IAPHelper.SUB2]?.price?.let {
                textPrice.text = "3-day free trial. Then $it per year. Cancel anytime in google play."
            }
        }
        return view
    }

    /**
     * The button belongs to the activity, so its label and click action are set again on every
     * resume; a null btnSub leaves everything unchanged.
     */
    override fun onResume() {
        super.onResume()
        val activity = requireActivity() as MainActivity
        activity.btnSub?.apply {
            text = SUB_TEXT
            setOnClickListener {
                IAPHelper.getInstance(activity.application).purchase(activity, IAPHelper.SUB2)
            }
        }
    }
}
