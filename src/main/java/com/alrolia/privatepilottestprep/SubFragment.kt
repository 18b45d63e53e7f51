/*
 * Shows a subscription offer screen with an image carousel, three plan cards priced from
 * IAPHelper's subsLiveData, and a subscribe button that launches a purchase. onCreateView wires
 * the views, reads a Remote Config flag that dims the close button and tints the chosen plan's
 * per-month text, and observes the helper so prices refresh and the screen leaves once a
 * subscription is active. setSubsData builds price strings into the fields textBelowSub1..3, then
 * setTexts copies the ones for currentChoice into the visible labels. Both exits go to
 * FirstFragment only while subFragment is still the current destination.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener

class SubFragment : Fragment(), View.OnClickListener {


    private var iapHelper: IAPHelper? = null
    lateinit var textAboveSubBtns: TextView
    /**
     * Set from the Remote Config "dagger" flag. It is read by setDagger and setColors, which do
     * nothing while it is false.
     */
    private var daggerAndColor = false
    private lateinit var textAboveSubscribeBtn: TextView
    private lateinit var bottomText: TextView
    private lateinit var daggerBtn: ImageButton
    private lateinit var textViewBelowSub1: TextView
    private lateinit var textSub1Price: TextView
    private lateinit var textSub2Price: TextView
    private lateinit var textViewBelowSub2: TextView
    private lateinit var textViewBelowSub3: TextView
    private lateinit var textSub3Price: TextView
    private lateinit var sub1Btn: MaterialCardView
    private lateinit var sub2Btn: MaterialCardView
    private lateinit var sub3Btn: MaterialCardView
    private lateinit var subscribeBtn: MaterialButton
    /**
     * Selected plan card, used by setTexts and setColors. The shown code sets it only in
     * onCreateView, always to sub2Btn.
     */
    private var currentChoice: MaterialCardView? = null

    private val textAboveSub1 = "3 month subscription"
    private val textAboveSub2 = "Try it for free"
    private val textAboveSub3 = "Best deal"
    private val BUTTON_TITLE_SUB2 = "TRY FOR FREE"
    private val BUTTON_TITLE_SUB3 = "Continue"
    private val BUTTON_TITLE_SUB1 = "SUBSCRIBE"
    /**
     * Hold "no data" until setSubsData finds a price for that plan. setTexts then shows them in
     * bottomText.
     */
    private var textBelowSub1 = "no data"
    private var textBelowSub2 = "no data"
    private var textBelowSub3 = "no data"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sub, container, false)

        textViewBelowSub1 = view.findViewById(R.id.textBelowSub1Btn)
        textViewBelowSub2 = view.findViewById(R.id.textBelowSub2Btn)
        textViewBelowSub3 = view.findViewById(R.id.textBelowSub3Btn)

        textAboveSubBtns = view.findViewById(R.id.textAbove3btns)

        textAboveSubscribeBtn = view.findViewById(R.id.textAboveSubBtn)
        textSub3Price = view.findViewById(R.id.textView6)
        textSub1Price = view.findViewById(R.id.textSub1)
        textSub2Price = view.findViewById(R.id.textSub2)
        // Same id as textAboveSubscribeBtn, so both fields refer to one view. Text set through
        // bottomText appears above the subscribe button.
        bottomText = view.findViewById(R.id.textAboveSubBtn)

        sub1Btn = view.findViewById(R.id.sub1Btn)
        sub2Btn = view.findViewById(R.id.sub2Btn)
        sub3Btn = view.findViewById(R.id.sub3Btn)
        subscribeBtn = view.findViewById(R.id.subscribeBtn)
        sub1Btn.setOnClickListener(this)

        sub2Btn.setOnClickListener(this)
        sub3Btn.setOnClickListener(this)
        subscribeBtn.setOnClickListener(this)
        // Gives the default plan a yellow border to match currentChoice and the button title set
        // just below.
        sub2Btn.strokeColor = ContextCompat.getColor(requireActivity(), R.color.ap_yellow)

        currentChoice = sub2Btn
        subscribeBtn.text = BUTTON_TITLE_SUB2

        daggerBtn = view.findViewById(R.id.imageButton)
        daggerBtn.alpha = 0.7f
        //checking firebase properties
        val remoteConfig = Firebase.remoteConfig
        // In-app defaults apply until fetchAndActivate succeeds. If the fetch fails, the close
        // button keeps alpha 0.7 and the labels keep their layout colors.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        try {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        daggerAndColor = remoteConfig.getBoolean("dagger")
                        setDagger()
                        setColors()
                    }
                }
        } catch (e: Exception) {
        }



        daggerBtn.setOnClickListener {

            // The destination check stops a second tap, or a tap during a transition, from calling
            // navigate from a destination that has no such action, which would throw.
            if (findNavController().currentDestination?.id == R.id.subFragment) {
                findNavController().navigate(R.id.action_subFragment_to_FirstFragment)
            }

        }

        val carouselView = view.findViewById<CarouselView>(R.id.carouselView)
        val sampleImages: ArrayList<Int> =
            arrayListOf(
                R.drawable.sub1,
                R.drawable.sub2,
                R.drawable.sub3,
                R.drawable.sub4
            )

        // The page count must equal the list size, because setImageForPosition indexes
        // sampleImages by position.
        carouselView.setPageCount(sampleImages.size)
        carouselView.setImageListener(object : ImageListener {
            override fun setImageForPosition(position: Int, imageView: ImageView) {
                Glide.with(this@SubFragment)
                    .load(sampleImages[position])
                    .into(imageView)
            }
        })


        try {
            iapHelper = IAPHelper.getInstance(this.requireActivity().application)
        } catch (ise: IllegalStateException) {
            // Without a helper the fragment returns early, skipping the price observers, the first
            // setSubsData call and the layout listener. iapHelper stays null, so onClick ignores
            // every tap.
            return view
        }
        iapHelper?.subsLiveData?.observe(viewLifecycleOwner) {
            //update list of skus
            setSubsData()
        }


        iapHelper?.subActiveLiveData?.observe(viewLifecycleOwner) { subActive ->
            if (subActive == true) {
                if (findNavController().currentDestination?.id == R.id.subFragment) findNavController().navigate(
                    R.id.action_subFragment_to_FirstFragment
                )
            }
        }

        // Fills prices at once if the helper already holds SKU data; setSubsData returns early
        // when the value is still null.
        setSubsData()




        val viewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before running, so the check happens only on the first layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val carouselAnchor = carouselView.bottom
                // Hides the heading when its top reaches or passes the carousel bottom, i.e. when
                // they would overlap. INVISIBLE keeps its space in the layout.
                if (textAboveSubBtns.top <= carouselAnchor) {
                    textAboveSubBtns.visibility = View.INVISIBLE
                } else textAboveSubBtns.visibility = View.VISIBLE

            }
        })


        return view
    }


    private fun setSubsData() {
        // Returns without changing any text when there is no helper or no SKU map yet.
        val skuMap = iapHelper?.subsLiveData?.value ?: return
        // per-month prices, prefixed with a currency code


        val placeHolderText = "Cancel anytime in google play."

        var priceSub1PerMonth = ""
        // The currency prefix comes from the SUB2 entry. If SUB2 is missing, the string starts
        // with the number alone.
        skuMap[IAPHelper.SUB2]?.priceCurrencyCode?.let {
            priceSub1PerMonth += it
        }
        skuMap[IAPHelper.SUB1]?.priceAmountMicros?.let {
            // Micros divided by 1,000,000 give the price, and a further 3 gives a month of the
            // 3-month plan. For example, 29,990,000 divided by 3,000,000 is 9.9967, which prints
            // as "10.00/mo". "%.2f" uses the default locale, so the decimal mark may be a comma.
            priceSub1PerMonth += "%.2f".format(it / 3000000.0)
            priceSub1PerMonth += "/mo"
        }
        textViewBelowSub1.text = priceSub1PerMonth

        skuMap[IAPHelper.SUB1]?.price?.let {
            val pricePerMonth = "${it}/\n3 months"
            textSub1Price.text = pricePerMonth
            textBelowSub1 = "${it} per 3 months. ${placeHolderText}"
        }

        val sub2Price = skuMap[IAPHelper.SUB2]?.price
        val sub2CurrencyCode = skuMap[IAPHelper.SUB2]?.priceCurrencyCode
        var sub2PriceAmount = ""
        sub2CurrencyCode?.let {
            sub2PriceAmount += it
        }
        skuMap[IAPHelper.SUB2]?.priceAmountMicros?.let {
            // A yearly price spread over 12 months. For example, 59,990,000 divided by 12,000,000
            // is 4.999, which prints as "5.00/mo".
            sub2PriceAmount += "%.2f".format(it / 12000000.0)
            sub2PriceAmount += "/mo"
        }

        val sub3Price = skuMap[IAPHelper.SUB3]?.price
        var sub3PriceAmount = ""
        // SUB3 is shown with the SUB2 currency code
        skuMap[IAPHelper.SUB3]?.priceCurrencyCode?.let {
            // Appended only when SUB3 has its own currency code, but the SUB2 code is the value
            // written.
            sub3PriceAmount += sub2CurrencyCode
        }
        skuMap[IAPHelper.SUB3]?.priceAmountMicros?.let {
            sub3PriceAmount += "%.2f".format(it / 12000000.0)
            sub3PriceAmount += "/mo"
        }


        // If SUB3 has no price, its labels and textBelowSub3 keep their previous values.
        sub3Price?.let {
            val priceTextView3 = "${it}/\nyear"
            textViewBelowSub3.text = sub3PriceAmount
            textSub3Price.text = priceTextView3
            textBelowSub3 = "${sub3Price} per year. ${placeHolderText}"

        }
        sub2Price?.let {
            val priceTextView = "${it}/\nyear"

            textSub2Price.text = priceTextView
            textViewBelowSub2.text = sub2PriceAmount

            textBelowSub2 = "3-day free trial. Then $it per year. Cancel anytime in Google Play."
        }


        // Runs last, so the labels use the strings just built.
        setTexts()


    }



    private fun setDagger() {
        // Only dims the button from 0.7 to 0.4 and never restores it. The button still works when
        // dimmed.
        if (daggerAndColor == true) daggerBtn.alpha = 0.4f
    }


    private fun setColors() {
        if (daggerAndColor == false) return
        if (currentChoice == null) return
        try {
            // requireActivity throws IllegalStateException once the fragment is detached, which
            // the catch below swallows.
            val activity = requireActivity()

            // The selected plan's per-month text turns yellow and the other two turn white. With
            // currentChoice at sub2Btn, textViewBelowSub2 is the yellow one.
            if (currentChoice == sub1Btn) {
                textViewBelowSub1.setTextColor(ContextCompat.getColor(activity, R.color.ap_yellow))
                textViewBelowSub2.setTextColor(ContextCompat.getColor(activity, R.color.white))
                textViewBelowSub3.setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else if (currentChoice == sub2Btn) {
                textViewBelowSub2.setTextColor(ContextCompat.getColor(activity, R.color.ap_yellow))
                textViewBelowSub1.setTextColor(ContextCompat.getColor(activity, R.color.white))
                textViewBelowSub3.setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else if (currentChoice == sub3Btn) {
                textViewBelowSub3.setTextColor(ContextCompat.getColor(activity, R.color.ap_yellow))
                textViewBelowSub2.setTextColor(ContextCompat.getColor(activity, R.color.white))
                textViewBelowSub1.setTextColor(ContextCompat.getColor(activity, R.color.white))
            }
        } catch (e: IllegalStateException) {

        }
    }

    private fun setTexts() {
        // If none of the three cards matches currentChoice, the labels are left unchanged.
        currentChoice ?: return
        if (currentChoice == sub1Btn) {
            bottomText.text = textBelowSub1
            textAboveSubBtns.text = textAboveSub1
        } else if (currentChoice == sub2Btn) {
            bottomText.text = textBelowSub2
            textAboveSubBtns.text = textAboveSub2
        } else if (currentChoice == sub3Btn) {
            bottomText.text = textBelowSub3
            textAboveSubBtns.text = textAboveSub3
        }


    }

    private fun clearBtns() {

        // Resets all three card borders to white; invalidate asks each card to redraw with the new
        // stroke.
        sub1Btn.strokeColor = ContextCompat.getColor(requireActivity(), R.color.white)
        sub1Btn.invalidate()
        sub2Btn.strokeColor = ContextCompat.getColor(requireActivity(), R.color.white)
        sub2Btn.invalidate()
        sub3Btn.strokeColor = ContextCompat.getColor(requireActivity(), R.color.white)
        sub3Btn.invalidate()


    }


    override fun onClick(v: View?) {
        iapHelper ?: return
        // Tapping a card starts the purchase for that plan at once rather than only selecting it.
        if (v == sub1Btn) {
            iapHelper?.purchase(this.requireActivity(), IAPHelper.SUB1)
        } else if (v == sub2Btn) {
            iapHelper?.purchase(this.requireActivity(), IAPHelper.SUB2)
        } else if (v == sub3Btn) {
            iapHelper?.purchase(this.requireActivity(), IAPHelper.SUB3)
        } else if (v == subscribeBtn) {
            // The subscribe button always buys SUB2, which matches its "TRY FOR FREE" title.
            startBuy()
        }


    }

    private fun startBuy() {
        iapHelper ?: return
        iapHelper?.purchase(this.requireActivity(), IAPHelper.SUB2)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Hides the action bar and recolors the status bar each time the screen resumes. If
            // the fragment has no activity, it returns without doing either.
            val activity = requireActivity() as MainActivity
            activity.hideActionBar()
            activity.window.statusBarColor =
                ContextCompat.getColor(activity, R.color.statusBarColor)
        } catch (e: IllegalStateException) {
            return
        }

    }


}
