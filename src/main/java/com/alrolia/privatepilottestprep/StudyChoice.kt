/*
 * Lets the user choose study chapters and a question count, then either builds a study quiz and
 * moves to the question screen or, without a subscription, shows a bottom sheet offering a
 * purchase or a subscription. onCreateView adds one checkbox per subject chapter and wires the
 * buttons, and updateMaxQuestionsCount turns the checked chapters into the seek bar's range. The
 * seek bar's progress becomes questionCount, which createQuiz passes along with the chapter names
 * in categoryList to a Quiz stored in MyApp.studyQuiz. A LiveData observer keeps isSubActive
 * current, and both sheets reuse the dialog field so the observer and onDestroyView can close
 * whichever is open.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.SharedPreferences
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.alrolia.privatepilottestprep.model.CheckBoxData
import com.alrolia.privatepilottestprep.model.DataBase
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.alrolia.privatepilottestprep.model.Quiz
import com.synnapps.carouselview.CarouselView

/**
 * The fragment is its own click listener for every chapter checkbox and its own listener for the
 * question-count seek bar.
 */
class StudyChoice : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the bottom sheet most recently created by dialogPurch or dialogSubscribe, or null if
     * neither has run.
     */
    private var dialog: BottomSheetDialog? = null

    private lateinit var sb: SeekBar
    private lateinit var checkBoxLayout: LinearLayout
    private val categoryList: MutableList<String> = ArrayList()
    /**
     * True means the select button's next press checks every box; false means it clears them. It
     * always matches the button label.
     */
    private var selectAll = false
    private lateinit var selectBtn : TextView
    private lateinit var startBtn: Button
    private lateinit var continueBtn: Button
    private lateinit var textQuestionsCount: TextView
    private lateinit var textQuestionsMaxCount: TextView
    private lateinit var sp: SharedPreferences
    /**
     * The count handed to the quiz; the seek bar changes it, and updateMaxQuestionsCount resets it
     * to the full limit.
     */
    private var questionCount = 0
    private var maxQuestionsCount = 0
    /**
     * Starts from IAPHelper's current value in onCreateView and is then updated by the
     * subActiveLiveData observer.
     */
    private var isSubActive: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_study_choice, container, false)
        val activity: MainActivity = requireActivity() as MainActivity

        // With no subject list the bare view is returned and every lateinit view field stays
        // unset, so later callbacks must not touch them.
        val dataObject = DataBase.getObject("private_pilot_airplane")
        val subjectsList = dataObject?.getSubjectsList()
        if (subjectsList == null) {
            return view
        }
        // requireActivity throws IllegalStateException when the fragment is not attached; the
        // catch then returns the view with the buttons unwired.
        try {
            requireActivity().title = getString(R.string.study_mode)
            sp = requireActivity().getSharedPreferences(
                "my_settings_pilot_app",
                Context.MODE_PRIVATE
            )
            isSubActive = IAPHelper.getInstance(requireActivity().application).isSubActive()
            IAPHelper.getInstance(requireActivity().application)
                .subActiveLiveData.observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it == true) {
                            isSubActive = true
                            if (dialog != null && dialog!!.isShowing) {
                                dialog?.dismiss()
                            }
                            updateMaxQuestionsCount()
                        } else {
                            isSubActive = false
                        }
                    }
                }
            checkBoxLayout = view.findViewById(R.id.checkboxLayout)

            sb = view.findViewById(R.id.seekBar)
            // Listening starts before the text views are found; this is safe only because the
            // first programmatic progress change happens in updateMaxQuestionsCount, after
            // textQuestionsCount and startBtn are set.
            sb.setOnSeekBarChangeListener(this)

            // The fragment object can outlive its view, so boxes from an earlier view are dropped
            // before new ones are added for this view. The new boxes start checked, as the button's
            // "Deselect all" label says.
            checkBoxList.clear()
            selectAll = false
            for (i in subjectsList.indices) {
                val b = CheckBox(requireActivity())
                b.text = subjectsList[i].chapterName
                b.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                b.isChecked = true
                checkBoxLayout.addView(b)
                checkBoxList.add(CheckBoxData(b, subjectsList[i]))
                // All boxes share this fragment's onClick, which updates the limit and the select
                // button label.
                b.setOnClickListener(this)
            }
        } catch (e: IllegalStateException) {
            return view
        }
        selectBtn = view.findViewById(R.id.selectBtn)
        selectBtn.paintFlags = selectBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        startBtn = view.findViewById(R.id.startButton)
        continueBtn = view.findViewById(R.id.continueButton)
        // Continue builds no new quiz; it resumes the MyApp.studyQuiz whose loadQuiz result
        // enabled this button in onResume.
        continueBtn.setOnClickListener {
            val navController = findNavController()
            val currentDestination = navController.currentDestination
            // Navigating only while the current destination is studyChoice prevents a second tap
            // from trying the action from the question screen, where navigate would throw.
            if (currentDestination != null && currentDestination.id == R.id.studyChoice) {
                navController.navigate(R.id.action_studyChoice_to_studyQuestionFragment)
            }
        }
        // Toggles every box together, flips the label and flag, and recomputes the limit once
        // after the loop.
        selectBtn.setOnClickListener {
            if (selectAll) {
                selectBtn.text = getString(R.string.deselect)
                selectAll = false
                for (i in checkBoxList) {
                    i.cb.isChecked = true
                }
            } else {
                selectAll = true
                selectBtn.text = getString(R.string.select)
                for (i in checkBoxList) {
                    i.cb.isChecked = false
                }
            }
            updateMaxQuestionsCount()

        }
        // The chapter list is rebuilt from the boxes on every press, so it always reflects their
        // state at that moment.
        startBtn.setOnClickListener Button@{

            categoryList.clear()
            for (i in checkBoxList) {
                if (i.cb.isChecked) {
                    categoryList.add(i.chapter.chapterName)
                }
            }
            try {
                // A subscriber goes straight to a new quiz; otherwise an analytics event is logged
                // and MyApp.singlePurch chooses which sheet to show.
                if (isSubActive) {
                    createQuiz()
                    val navController = findNavController()
                    val currentDestination = navController.currentDestination
                    if (currentDestination != null && currentDestination.id == R.id.studyChoice) {
                        navController.navigate(R.id.action_studyChoice_to_studyQuestionFragment)
                    }
                } else {

                    try {
                        val activity: MainActivity = requireActivity() as MainActivity
                        val bundle = Bundle()
                        bundle.putInt("dialog_study_sub", 1)
                        activity.mFirebaseAnalytics?.logEvent("study_sub", bundle)
                    } catch (e: IllegalStateException) {

                    }
                    if (MyApp.singlePurch) {
                        dialogPurch()
                    } else {
                        dialogSubscribe()
                    }

                }
            } catch (e: IllegalStateException) {

            }

        }
        textQuestionsCount = view.findViewById(R.id.questionText)
        textQuestionsMaxCount = view.findViewById(R.id.questionMaxText)

        updateMaxQuestionsCount()
        return view
    }

    /**
     * Replaces any saved study quiz with a new one for the selected chapters and the seek bar
     * count; the third argument is true exactly when there is no subscription.
     */
    private fun createQuiz() {
        MyApp.studyQuiz = Quiz(
            "private_pilot_airplane",
            sp
        )
        MyApp.studyQuiz?.setNewQuestionList(
            categoryList,
            questionCount,
            !isSubActive
        )
    }

    /**
     * The one-time purchase sheet. Its text link dismisses the sheet and starts a quiz at the
     * reduced count. Its button starts the in-app purchase and logs an event, leaving the sheet
     * open; the subscription observer closes it if subActiveLiveData later reports true.
     */
    private fun dialogPurch() {
        try {
            val activity: MainActivity = requireActivity() as MainActivity
            val bundle = Bundle()
            bundle.putInt("dialog_PURCH_studt", 1)
            activity.mFirebaseAnalytics?.logEvent("dialog_PURCH_STUDY_start", bundle)
        val dialogView: View = LayoutInflater.from(activity)
            .inflate(
                R.layout.dialog_study_choice,
                null,
                false
            )
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
            // Opens the sheet fully expanded rather than at its peek height.
            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            val pButton: MaterialButton = dialogView.findViewById(R.id.Pbutton)
            val liteCont: TextView = dialogView.findViewById(R.id.textContLite)
            liteCont.setOnClickListener {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }

                createQuiz()

                val navController = findNavController()
                val currentDestination = navController.currentDestination
                if (currentDestination != null && currentDestination.id == R.id.studyChoice) {
                    navController.navigate(R.id.action_studyChoice_to_studyQuestionFragment)
                }

            }

            pButton.setOnClickListener {
                makePurch()

                val activity: MainActivity = requireActivity() as MainActivity
                val bundle = Bundle()
                bundle.putInt("dialog_PURCH_study_ok", 1)
                activity.mFirebaseAnalytics?.logEvent("dialog_PURCH_STUDY_ok", bundle)
            }

            dialog?.setContentView(dialogView)


            // Shows four images; the listener loads the one for each page position through Glide,
            // which is tied to this fragment's lifecycle.
            val carouselView : CarouselView = dialogView.findViewById(R.id.carouselView)
            val imagesList : ArrayList<Int> =
                arrayListOf(R.drawable.sub1, R.drawable.sub2, R.drawable.sub3, R.drawable.sub4)

            carouselView.pageCount = imagesList.size
            carouselView.setImageListener {position, imageView ->
                Glide.with(this)
                    .load(imagesList[position])
                    .into(imageView) }

            dialog?.show()
        } catch (e: IllegalStateException) {

        }

    }

    /**
     * Follows the same pattern as dialogPurch, but its button dismisses the sheet and navigates to
     * the subscription screen instead of starting a purchase.
     */
    private fun dialogSubscribe() {
        try {
            val activity: MainActivity = requireActivity() as MainActivity

            val dialogView: View = LayoutInflater.from(activity)
                .inflate(
                    R.layout.dialog_study_choice_sub,
                    null,
                    false
                )
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            val pButton: MaterialButton = dialogView.findViewById(R.id.Pbutton)
            val liteCont: TextView = dialogView.findViewById(R.id.textContLite)
            liteCont.setOnClickListener {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }

                createQuiz()

                val navController = findNavController()
                val currentDestination = navController.currentDestination
                if (currentDestination != null && currentDestination.id == R.id.studyChoice) {
                    navController.navigate(R.id.action_studyChoice_to_studyQuestionFragment)
                }

            }

            pButton.setOnClickListener {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }
                val navController = findNavController()
                val currentDestination = navController.currentDestination
                if (currentDestination != null && currentDestination.id == R.id.studyChoice) {
                    navController.navigate(R.id.action_studyChoice_to_subFragment)
                }
            }

            dialog?.setContentView(dialogView)

            val carouselView : CarouselView = dialogView.findViewById(R.id.carouselView)
            val imagesList : ArrayList<Int> =
                arrayListOf(R.drawable.sub1, R.drawable.sub2, R.drawable.sub3, R.drawable.sub4)

            carouselView.pageCount = imagesList.size
            carouselView.setImageListener {position, imageView ->
                Glide.with(this)
                    .load(imagesList[position])
                    .into(imageView) }

            dialog?.show()
        } catch (e: IllegalStateException) {

        }

    }


    /**
     * Pairs each checkbox with its chapter; the question counts and chapter names are read from
     * these pairs.
     */
    private val checkBoxList: MutableList<CheckBoxData> = ArrayList()


    /**
     * Only checkbox clicks are handled. After recomputing the limit, the label becomes "deselect"
     * when every box is checked and "select" when none are; a mixed state leaves the label
     * unchanged.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v is CheckBox) {
            updateMaxQuestionsCount()
            val allChecked = isAllCheckBoxesChecked()
            if (allChecked) {
                selectBtn.text = getString(R.string.deselect)
                selectAll = false
            } else {
                val allDeselected = isAllCheckBoxesDeselected()
                if (allDeselected) {
                    selectAll = true
                    selectBtn.text = getString(R.string.select)
                }
            }
        }

    }

    /**
     * Sums the question counts of the checked chapters. For example, checked chapters with 120 and
     * 90 questions give 210; without a subscription 210 / 30 = 7, shown as "7 available (210 with
     * full access)". Integer division gives 0 below 30 questions, and a zero progress disables the
     * start button.
     */
    private fun updateMaxQuestionsCount() {
        maxQuestionsCount = 0
        for (i in checkBoxList) {
            if (i.cb.isChecked) {
                maxQuestionsCount += i.chapter.questionCount
            }
        }
        val maxQTemp = maxQuestionsCount
        // Without a subscription only a thirtieth of the questions is available
        if (!isSubActive) {
            maxQuestionsCount /= 30
        }
        // The max is set before the progress, so setting the progress to the new max always
        // succeeds. Lowering the max can clamp the old progress and fire onProgressChanged early.
        sb.max = maxQuestionsCount
        var textMaxCount : String =
            if (isSubActive) {
                maxQuestionsCount.toString() + " " + getString(R.string.available)
            } else {
                maxQuestionsCount.toString() + " " + getString(R.string.available) + " (" + maxQTemp + "\n with full access)"
            }

        textQuestionsMaxCount.text = textMaxCount

        // If the progress below actually changes, onProgressChanged runs and replaces this text
        // with its own seek bar label.
        val text = getString(R.string.questions) + " " + maxQuestionsCount
        textQuestionsCount.text = text
        // The quiz size defaults to the whole available range after every change of chapters or
        // subscription.
        questionCount = maxQuestionsCount
        sb.progress = maxQuestionsCount
    }

    /**
     * Returns true for an empty list, so with no boxes a click counts as all checked.
     */
    private fun isAllCheckBoxesChecked(): Boolean {
        for (i in checkBoxList.indices) {
            if (!checkBoxList[i].cb.isChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Also true for an empty list; onClick tests the all-checked case first.
     */
    private fun isAllCheckBoxesDeselected(): Boolean {
        for (i in checkBoxList.indices) {
            if (checkBoxList[i].cb.isChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Runs for programmatic changes too, since fromUser is not checked, and keeps questionCount
     * equal to the displayed progress.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val text = getString(R.string.seekBarQuestions) + " " + progress
        textQuestionsCount.text = text
        questionCount = progress

        // A count of zero, whether from clearing every box or from the free limit rounding down,
        // blocks starting an empty quiz.
        if (questionCount == 0) {
            startBtn.isEnabled = false
        } else {
            startBtn.isEnabled = true
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Restores the action bar and status bar color each time the screen returns, then enables
     * continue from whether the saved study quiz loads.
     */
    override fun onResume() {
        super.onResume()
        try {
            val activity = (requireActivity() as MainActivity)
            activity.showActionBar()
            activity.window.statusBarColor =
                ContextCompat.getColor(activity, R.color.colorPrimaryDark)
            // Without subject data onCreateView returned before the preferences and buttons were set.
            if (!::continueBtn.isInitialized) return
            // Creates the shared quiz holder if none exists, so loadQuiz always has an object to
            // run on.
            if (MyApp.studyQuiz == null) {
                MyApp.studyQuiz = Quiz(
                    "private_pilot_airplane",
                    sp
                )
            }
            continueBtn.isEnabled = MyApp.studyQuiz!!.loadQuiz()
        } catch (e: IllegalStateException) {

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The sheet belongs to this view's window.
        dialog?.dismiss()
    }

    /**
     * Starts the in-app purchase for the helper's INAP product; the purchase sheet stays open
     * afterwards. Detached-fragment exceptions are swallowed.
     */
    private fun makePurch() {

    try {
        val instance: IAPHelper = IAPHelper.getInstance(requireActivity().application)
        instance.purchaseInApp(requireActivity(), instance.INAP)
    } catch (e: IllegalStateException) {

    }
    }

}
