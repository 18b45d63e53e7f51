/*
 * Shows a four-page onboarding carousel that ends in a yearly subscription offer. onCreateView
 * gets the shared IAPHelper, starts its billing client, and wires up the carousel, the dot image
 * and one button whose label doubles as the page state: "Continue" moves to the next page, and the
 * trial label starts the SUB2 purchase. The price text is filled from the helper's subscription
 * LiveData. An active subscription, like the image button, navigates to the main menu.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.synnapps.carouselview.CarouselView

class OnBoardingFragment : Fragment() {
    private val SUB_TEXT: String = "Start 3-day free trial"
    private lateinit var imageDots: ImageView
    private lateinit var btn: Button
    private lateinit var textPrice: TextView
    private lateinit var daggerBtn: ImageButton

    private var iapHelper: IAPHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_on_boarding, container, false)

        // If getInstance throws IllegalStateException, the inflated layout is returned as is, with
        // no views bound and no listeners or observers set.
        try {
            iapHelper = IAPHelper.getInstance(requireActivity().application)
        } catch (e: IllegalStateException) {
            return root
        }

        iapHelper?.setupBillingClient()

        btn = root.findViewById(R.id.subscribeBtn)
        imageDots = root.findViewById(R.id.imageViewDots)
        textPrice = root.findViewById(R.id.textPrice)
        daggerBtn = root.findViewById(R.id.imageButton)
        daggerBtn.setOnClickListener {
            goToMainMenu()
        }


        val carouselView = root.findViewById<CarouselView>(R.id.carouselView)
        val sampleImages = arrayListOf(R.drawable.onboard1supernew, R.drawable.onboard2,
            R.drawable.onboard3, R.drawable.eeee)


            carouselView.pageCount = sampleImages.size

            // Glide loads each page's drawable only when the carousel asks for that position,
            // scaled to fit without cropping.
            carouselView.setImageListener { position, imageView ->
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                Glide.with(this)
                    .load(sampleImages[position])
                    .into(imageView)
            }

// Start the subscription on the last page, otherwise advance the carousel
            btn.setOnClickListener {
                // The label is the only record of whether the last page is showing.
                // setFinalPosition and setOnBoardPosition keep it in step, so changing either
                // label's text changes this check.
                if (btn.text == SUB_TEXT) {
                    iapHelper!!.purchase(requireActivity(), IAPHelper.SUB2)
                } else {
                    // Move to the next dot or image
                    val currentItem = carouselView.currentItem
                    // On the last page the label is already SUB_TEXT, so this branch only runs
                    // from pages 0 to 2.
                    carouselView.setCurrentItem(currentItem + 1, true)
                }
            }

        carouselView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                setCarImage(position)

                // Index 3 is the fourth and last image. Swiping from page 2 to 3 switches the
                // button to the trial label and fades in the price, and swiping back resets both.
                if (position >= 3) {
                    setFinalPosition()
                } else {
                    setOnBoardPosition()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }


            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The emitted value is ignored, and setSubsData rereads subsLiveData itself.
        iapHelper?.subsLiveData?.observe(viewLifecycleOwner, { setSubsData() })

        iapHelper?.subActiveLiveData?.observe(viewLifecycleOwner, {
            if (it == true) {
                // Subscription is active, go to main menu
                goToMainMenu()
            }
        })

        return root
    }

    private fun goToMainMenu() {
        val navController = findNavController()
        // Navigating only while this fragment is current stops a second trigger from running the
        // action from another destination, for example when both the button and the
        // active-subscription observer fire.
        if (navController.currentDestination?.id == R.id.onBoardingFragment) {
            navController.navigate(R.id.action_onBoardingFragment_to_FirstFragment)
        }
    }

    private fun setSubsData() {
        val map = iapHelper?.subsLiveData?.value ?: return

        // The price text keeps its layout value until a SUB2 entry with a non-null price arrives.
        val price = map[IAPHelper.SUB2]?.price

        if (price != null) {
            textPrice.text =
                "3-day free trial. Then $price per year. Cancel anytime in google play."
        }

    }

    private fun setCarImage(pos: Int) {
        when (pos) {
            0 -> imageDots.setImageResource(R.drawable.onboarddot1)
            1 -> imageDots.setImageResource(R.drawable.onboarddot2)
            2 -> imageDots.setImageResource(R.drawable.onboarddot3)
            3 -> imageDots.setImageResource(R.drawable.onboarddot4)
        }
    }

    private fun setFinalPosition() {
        btn.text = SUB_TEXT
        // setOnBoardPosition hides the price with alpha 0, so alpha is restored before the fade-in
        // runs.
        textPrice.alpha = 1f

        val fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        textPrice.startAnimation(fadeInAnimation)
    }

    private fun setOnBoardPosition() {
        btn.text = "Continue"
        textPrice.alpha = 0f
    }

    override fun onResume() {
        super.onResume()

        // Only IllegalStateException from requireActivity is caught, and the cast expects the host
        // to be MainActivity.
        try {
            (requireActivity() as MainActivity).hideActionBar()
        } catch (e: IllegalStateException) {
        }
    }
}
