/*
 * Shows the app's main menu and gates the exam behind the subscription state reported by
 * IAPHelper. onCreateView fetches the helper, and onViewCreated wires the buttons and observes
 * subActiveLiveData, which updates isSubActive, shows or hides the red card and closes any open
 * bottom sheet. Without a subscription, the exam button logs an analytics event and opens one of
 * two sheets, chosen by MyApp.singlePurch: one starts an in-app purchase, the other leads to the
 * subscription screen. Every navigation first checks that the current destination is
 * FirstFragment, because navigating by an action id that the current destination lacks throws.
 * onResume hides the action bar and sets the status bar colour each time the screen returns.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.synnapps.carouselview.CarouselView

class MainScreenFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the observer is registered, because the observer changes
     * its visibility.
     */
    private lateinit var redCard: CardView
    /**
     * Stays null if the activity was not available in onCreateView; the observer and makePurch are
     * then skipped.
     */
    private var iapHelper: IAPHelper? = null
    /**
     * False until the LiveData delivers a non-null value, so before that the exam button opens a
     * sheet instead of the exam.
     */
    private var isSubActive: Boolean = false
    private var sp: SharedPreferences? = null
    /**
     * Holds the most recently built bottom sheet, so the observer or the subscribe button can
     * dismiss it later.
     */
    private var dialog: BottomSheetDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_main_screen, container, false)

        // requireActivity throws IllegalStateException when the fragment is not attached; the
        // block is then skipped and both fields stay null.
        try {
            val activity = requireActivity() as MainActivity
            sp = activity.getSharedPreferences("my_settings_pilot_app", Context.MODE_PRIVATE)
            iapHelper = IAPHelper.getInstance(activity.application)
        } catch (e: IllegalStateException) {
        }


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<Button>(R.id.button_first).setOnClickListener {
            if (findNavController().currentDestination?.id == R.id.FirstFragment) {
                findNavController().navigate(R.id.action_FirstFragment_to_SecondFragment)
            }
        }

        val imageView = view.findViewById<ImageView>(R.id.imageView2)

        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment does.
        Glide.with(this).load(R.drawable.pilot_pic).into(imageView)


        //EXAM!!!
        view.findViewById<Button>(R.id.button_exam).setOnClickListener {


            // Reflects the latest value seen by the observer below.
            if (isSubActive) {
                if (findNavController().currentDestination?.id == R.id.FirstFragment) {
                    findNavController().navigate(R.id.action_FirstFragment_to_examFragment)
                }
            } else {
                // ANALYTICS!!
                try {
                    val activity = requireActivity() as MainActivity
                    val bundle = Bundle()
                    bundle.putInt("exam_no_sub_click", 1)
                    activity.mFirebaseAnalytics?.logEvent("exam_try", bundle)
                } catch (e: IllegalStateException) {
                }

                // True opens the purchase sheet; false opens the sheet that leads to the
                // subscription screen.
                if (MyApp.singlePurch) {
                    dialogPurch()
                } else {
                    dialogSubscribe()
                }
            }
        }


        //SETTINGS!!!
        view.findViewById<ImageButton>(R.id.settingsBtn).apply {
            setOnClickListener {
                if (findNavController().currentDestination?.id == R.id.FirstFragment) {
                    findNavController().navigate(R.id.action_FirstFragment_to_settingsFragment)
                }
            }
            alpha = 0.8f
        }


        // Must run before the observer below is registered, since the observer uses this lateinit
        // field.
        redCard = view.findViewById(R.id.cardRed)


        //Start trial
        view.findViewById<MaterialButton>(R.id.button4).apply {
            setOnClickListener {
                // ANALYTICS!!
                try {
                    val activity = requireActivity() as MainActivity
                    val bundle = Bundle()
                    bundle.putInt("main_menu_start_trial_btn", 1)
                    activity.mFirebaseAnalytics?.logEvent("main_menu_to_trial", bundle)
                } catch (e: IllegalStateException) {
                }

                if (findNavController().currentDestination?.id == R.id.FirstFragment) {
                    findNavController().navigate(R.id.action_FirstFragment_to_subFragment)
                }
            }

        }

        // Bound to viewLifecycleOwner so the observer is removed with the view; LiveData also
        // delivers its current value on registration, and null values are ignored.
        iapHelper?.subActiveLiveData?.observe(viewLifecycleOwner) { subActive ->
            subActive?.let {
                if (it) {
                    isSubActive = true
                    // INVISIBLE keeps the card's space in the layout, so the other views do not
                    // shift.
                    redCard.visibility = View.INVISIBLE
                    // Closes an open purchase or subscribe sheet as soon as the subscription is
                    // reported active.
                    dialog?.let { bsd -> if (bsd.isShowing) bsd.dismiss() }

                } else {
                    isSubActive = false
                    redCard.visibility = View.VISIBLE
                }
            }
        }

    }


    /**
     * Logs that the purchase sheet opened, then builds a bottom sheet whose button starts the
     * purchase, with a four-image carousel, and shows it.
     */
    private fun dialogPurch() {
        try {
            val activity = requireActivity() as MainActivity
            //ANALYTICS!!!
            val bundle = Bundle()
            bundle.putInt("dialog_PURCH_exam", 1)
            activity.mFirebaseAnalytics?.logEvent("dialog_PURCH_EXAM_start", bundle)

            val v: View =
                LayoutInflater.from(activity).inflate(R.layout.custom_dial, null, false)
            // Each call builds a new sheet and replaces the reference in dialog.
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)

            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

            v.findViewById<MaterialButton>(R.id.Pbutton)
                .setOnClickListener {
                    // The sheet is not dismissed here; it stays open until the subscription
                    // observer or the user closes it.
                    makePurch()
//ANALYTICS!!!!
                    val activity = requireActivity() as MainActivity
                    val bundle = Bundle()
                    bundle.putInt("dialog_PURCH_exam_ok", 1)
                    activity.mFirebaseAnalytics?.logEvent("dialog_PURCH_EXAM_ok", bundle)
                }

            dialog?.setContentView(v)

            val carouselView = v.findViewById<CarouselView>(R.id.carouselView)
            val imageList = arrayListOf(
                R.drawable.sub1,
                R.drawable.sub2,
                R.drawable.sub3,
                R.drawable.sub4
            )

            // With four images, the listener is called for positions 0 to 3, which index imageList
            // directly.
            carouselView.pageCount = imageList.size
            carouselView.setImageListener { position, imageView ->
                Glide.with(this).load(imageList[position]).into(imageView)
            }


            dialog?.show()
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Builds the same kind of sheet as dialogPurch, but its button dismisses the sheet and opens
     * the subscription screen instead of starting a purchase.
     */
    private fun dialogSubscribe() {
        try {
            val v: View =
                LayoutInflater.from(requireActivity() as MainActivity).inflate(R.layout.custom_dial_sub, null, false)
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            v.findViewById<MaterialButton>(R.id.Pbutton)
                .setOnClickListener {
                    // Dismissing first keeps the sheet from staying over the subscription screen
                    // after navigation.
                    dialog?.let { d ->
                        if (d.isShowing) {
                            d.dismiss()
                        }
                    }
                    if (findNavController().currentDestination?.id == R.id.FirstFragment) {
                        findNavController().navigate(R.id.action_FirstFragment_to_subFragment)
                    }
                }
            dialog?.setContentView(v)

            val carouselView = v.findViewById<CarouselView>(R.id.carouselView)
            val imageList = arrayListOf(
                R.drawable.sub1,
                R.drawable.sub2,
                R.drawable.sub3,
                R.drawable.sub4
            )

            carouselView.pageCount = imageList.size
            carouselView.setImageListener { position, imageView ->
                Glide.with(this).load(imageList[position]).into(imageView)
            }
            dialog?.show()
        } catch (e: IllegalStateException) {
        }
    }


    /**
     * Does nothing when iapHelper is null or the fragment is detached.
     */
    private fun makePurch() {
        iapHelper?.let {
            try {
                val activity = requireActivity()
                // Starts the in-app purchase flow for the INAP product against the current
                // activity.
                it.purchaseInApp(activity, it.INAP)
            } catch (e: IllegalStateException) {
            }
        }
    }


    /**
     * Runs each time the screen becomes visible again, so the action bar and status bar colour are
     * reset after other screens change them.
     */
    override fun onResume() {
        super.onResume()
        try {
            val activity = requireActivity() as MainActivity
            activity.hideActionBar()
            activity.window.statusBarColor = ContextCompat.getColor(activity,R.color.statusBarColor)

        } catch (e: IllegalStateException) {
        }
    }
}
