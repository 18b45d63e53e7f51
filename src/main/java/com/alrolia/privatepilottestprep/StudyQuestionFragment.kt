/*
 * Runs the study mode screen, which shows one question of the study quiz at a time with three
 * shuffled answer choices, up to two pictures, and previous and next buttons. onCreateView binds
 * the views, and onResume reloads the quiz from MyApp through the shared preferences and draws the
 * current question with updateQuestion. onClick records the chosen answer on the question as a
 * code (1 for the right answer, 2 or 3 for a wrong one), moves between questions and opens the
 * explanation or image screens. The quiz is saved after each redraw, after each answer and on
 * pause. The menu either finishes the test into the report screen or starts over at the study
 * choice screen.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.alrolia.privatepilottestprep.model.QuestionData
import com.alrolia.privatepilottestprep.model.Quiz

/**
 * Listens for clicks on every radio button, picture card and navigation button, and onClick tells
 * them apart by comparing the clicked view with the stored fields.
 */
class StudyQuestionFragment : Fragment(), View.OnClickListener {

    private lateinit var questionText: TextView
    private lateinit var headerText: TextView
    private lateinit var rBtn1: RadioButton
    private lateinit var rBtn2: RadioButton
    private lateinit var rBtn3: RadioButton
    /**
     * Refilled and reshuffled on each redraw, so its order maps list positions to the answers
     * shown on screen.
     */
    private var buttons: MutableList<RadioButton> = mutableListOf()
    private lateinit var nextBtn: Button
    private lateinit var explBtn: Button
    private lateinit var prevBtn: Button
    private lateinit var quiz: Quiz
    private lateinit var radioGroup: RadioGroup
    private lateinit var image: ImageView
    private lateinit var imageCard: CardView
    private lateinit var image2: ImageView
    private lateinit var imageCard2: CardView
    private lateinit var questionCard: CardView
    /**
     * The radio button that holds the right answer in the current shuffle, checked first in
     * onClick.
     */
    private lateinit var rightAnswer: RadioButton

    private var navigationListener: NavigationView.OnNavigationItemSelectedListener? = null

    private var sp: SharedPreferences? = null
    /**
     * The question on screen, taken from the quiz by updateQuestion; onClick writes the answer
     * code into it.
     */
    private var question: QuestionData? = null
    private var category: String? = null
    private var chapter: String? = null

    /**
     * Set the first time a check finds every question answered.
     */
    private var dialogAsked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's menu callbacks below would not be invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first makes the bar show only the quiz menu's items, not entries left by
        // another screen.
        menu.clear()
        inflater.inflate(R.menu.menu_quiz, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.finish_test -> {
                // Finishing goes straight to the report only when nothing is left unanswered;
                // otherwise the user is asked to confirm.
                if (quiz.isAllQuestionsAnswered()) {
                    // Navigating only while this fragment is the current destination keeps a
                    // second quick tap from firing an action the new destination does not have.
                    if (this.findNavController().currentDestination?.id == R.id.studyQuestionFragment)
                        findNavController().navigate(R.id.action_studyQuestionFragment_to_reportStudyFragment)
                } else {
                    dialogNotAllQuestions()
                }
                true
            }

            R.id.new_quiz -> {
                dialogNewTest()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_study_question, container, false)

        // requireActivity throws IllegalStateException when the fragment is not attached; the
        // catch then leaves sp null, which skips the setup below.
        try {
            requireActivity().title = getString(R.string.study_mode)
            sp = requireActivity().getSharedPreferences(
                "my_settings_pilot_app", Context.MODE_PRIVATE
            )
        } catch (e: IllegalStateException) {
        }

        sp?.let {
            quiz = MyApp.getStudyQuiz(it)

            questionText = view.findViewById(R.id.questionText)
            headerText = view.findViewById(R.id.questionHeader)
            rBtn1 = view.findViewById(R.id.radioButton1)
            rBtn2 = view.findViewById(R.id.radioButton2)
            rBtn3 = view.findViewById(R.id.radioButton3)
            prevBtn = view.findViewById(R.id.prevButton)
            nextBtn = view.findViewById(R.id.nextButton)
            explBtn = view.findViewById(R.id.explButton)
            radioGroup = view.findViewById(R.id.radioGroup)
            image = view.findViewById(R.id.image)
            imageCard = view.findViewById(R.id.imageCard)
            image2 = view.findViewById(R.id.image2)
            imageCard2 = view.findViewById(R.id.imageCard2)
            questionCard = view.findViewById(R.id.questionCard)
            imageCard.setOnClickListener(this)
            imageCard2.setOnClickListener(this)
            rBtn1.setOnClickListener(this)
            rBtn2.setOnClickListener(this)
            rBtn3.setOnClickListener(this)
            prevBtn.setOnClickListener(this)
            nextBtn.setOnClickListener(this)
            explBtn.setOnClickListener(this)

        }
        return view
    }

    override fun onResume() {
        super.onResume()

        try {
            // The activity is loaded again on each resume because another screen may have changed
            // the bar and status bar colour.
            val mainActivity = (requireActivity() as MainActivity)
            sp = requireActivity().getSharedPreferences(
                "my_settings_pilot_app", Context.MODE_PRIVATE
            )
            mainActivity.showActionBar()
            mainActivity.window.statusBarColor =
                ContextCompat.getColor(
                    mainActivity, R.color.colorPrimaryDark
                )
        } catch (e: IllegalStateException) {
        }
        sp?.let {
            // Reloading here picks up progress saved while another screen, such as the
            // explanation, was shown.
            quiz = MyApp.getStudyQuiz(it)

            updateQuestion()
        }
    }

    private fun updateQuestion() {
        // A null result leaves the previous screen content unchanged.
        question = quiz.getNewQuestion()
        if (question == null) return

        // Stored so the explanation screen can show the question that is on screen now.
        MyApp.questionForExplanation = question!!

        // Picture cards are shown to match the number of images; a question with more than two
        // images falls through and leaves the cards as they were.
        when (question!!.imageId.size) {
            0 -> {
                imageCard.visibility = View.GONE
                imageCard2.visibility = View.GONE
            }

            1 -> {
                imageCard.visibility = View.VISIBLE
                Glide.with(this).load(question!!.imageId[0]).into(image)
                imageCard2.visibility = View.GONE
            }

            2 -> {
                imageCard.visibility = View.VISIBLE
                imageCard2.visibility = View.VISIBLE
                Glide.with(this).load(question!!.imageId[0]).into(image)
                Glide.with(this).load(question!!.imageId[1]).into(image2)
            }
        }

        // Clearing the check first stops the selection from the previous question from carrying
        // over.
        radioGroup.clearCheck()

        // The number counts from 1; for question 1 of 3 the previous button is dimmed and disabled
        // while next stays active, and on question 3 of 3 it is the other way round.
        if (quiz.currentQuestionNumber <= 1) {
            prevBtn.isEnabled = false
            prevBtn.alpha = 0.6f
        } else {
            prevBtn.isEnabled = true
            prevBtn.alpha = 1f
        }

        if (quiz.currentQuestionNumber >= quiz.questionCount) {
            nextBtn.isEnabled = false
            nextBtn.alpha = 0.6f
        } else {
            nextBtn.isEnabled = true
            nextBtn.alpha = 1f
        }

        headerText.text = "Question ${quiz.currentQuestionNumber} of ${quiz.questionCount}"
        questionText.text = question!!.questionText

        // A fresh list of the three buttons is shuffled on every redraw, so the right answer may
        // appear under a different button each time a question is shown.
        buttons = mutableListOf(rBtn1, rBtn2, rBtn3)

        buttons.forEach {
            // Colours from the last question are reset before any saved answer is drawn again.
            it.setTextColor(Color.BLACK)
        }

        // the first button after shuffling always holds the right answer
        buttons.shuffle()

        rightAnswer = buttons[0]
        buttons[0].text = question!!.rightAnswer
        buttons[1].text = question!!.answer2
        buttons[2].text = question!!.answer3

        // The stored code is redrawn on the matching shuffled button: 1 checks the right answer in
        // green and greys the others, while 2 or 3 checks that wrong answer in red.
        when (question!!.answered) {
            0 -> {
                // not answered yet
            }

            1 -> {
                buttons[0].isChecked = true
                buttons[0].setTextColor(Color.GREEN)
                buttons[1].setTextColor(Color.GRAY)
                buttons[2].setTextColor(Color.GRAY)
            }

            2 -> {
                buttons[1].isChecked = true
                buttons[1].setTextColor(Color.RED)
                buttons[0].setTextColor(Color.BLACK)
                buttons[2].setTextColor(Color.BLACK)
            }

            3 -> {

                buttons[2].isChecked = true
                buttons[0].setTextColor(Color.BLACK)
                buttons[1].setTextColor(Color.BLACK)
                buttons[2].setTextColor(Color.RED)
            }
        }

        quiz.saveQuiz()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // The right answer is matched by view identity, not by text, because rightAnswer points to
        // the button it was placed on.
        if (v == rightAnswer) {
            if (question == null) return
            question!!.answered = 1
            (v as RadioButton).setTextColor(Color.GREEN)
            buttons.forEach {
                if (it != v) {
                    it.setTextColor(Color.GRAY)
                }
                allQuestionsAnsweredCheck()
            }
        } else if (v == prevBtn) {
            // Changing the number and redrawing selects another question; the buttons themselves
            // are disabled at either end of the range.
            quiz.currentQuestionNumber -= 1
            updateQuestion()
        } else if (v == nextBtn) {
            quiz.currentQuestionNumber += 1
            updateQuestion()
        } else if (v == explBtn) {
            if (findNavController().currentDestination?.id == R.id.studyQuestionFragment)
                findNavController().navigate(R.id.action_studyQuestionFragment_to_explanationFragment)
        } else if (v == imageCard) {
            // The tapped picture's image id is passed to the image viewer through the generated
            // directions class; any exception while navigating is swallowed.
            question?.let {
                try {
                    if (findNavController().currentDestination?.id == R.id.studyQuestionFragment) {
                        val direction =
                            StudyQuestionFragmentDirections.actionStudyQuestionFragmentToImageViewer(
                                it.imageId[0]
                            )
                        findNavController().navigate(direction)
                    }
                } catch (e: Exception) {

                }
            }
        } else if (v == imageCard2) {
            try {
                if (findNavController().currentDestination?.id == R.id.studyQuestionFragment) {
                    val direction =
                        StudyQuestionFragmentDirections.actionStudyQuestionFragmentToImageViewer(
                            question!!.imageId[1]
                        )
                    findNavController().navigate(direction)
                }
            } catch (e: Exception) {

            }
        } else {
            // Only a radio button other than rightAnswer reaches this point, so it is treated as a
            // wrong answer.
            if (v !is RadioButton) return
            question?.let {
                v.setTextColor(Color.RED)
                buttons.forEach { rBtn: RadioButton ->
                    if (rBtn != v) {
                        rBtn.setTextColor(Color.BLACK)
                    }
                }
                val text = v.text
                // The wrong answer is found by comparing the button text with the question's text;
                // if the text matches neither, the answered code stays as it was.
                if (text == it.answer2) {
                    it.answered = 2
                } else if (text == it.answer3) {
                    it.answered = 3
                }
                allQuestionsAnsweredCheck()
            }
        }
    }

    private fun allQuestionsAnsweredCheck() {
        // Saving on each answer keeps progress even if the app is closed before onPause runs.
        quiz.saveQuiz()
        if (quiz.isAllQuestionsAnswered()) {
            if (!dialogAsked) {
                dialogAsked = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving here keeps the answers and current position when the user leaves the screen.
        quiz.saveQuiz()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is kept as a navigation listener only if it implements that interface;
        // otherwise the field stays null.
        if (context is NavigationView.OnNavigationItemSelectedListener) navigationListener =
            context
    }

    private fun dialogNotAllQuestions() {
        try {
            val builder = AlertDialog.Builder(
                requireActivity(),
                R.style.ThemeOverlay_MaterialComponents_Dialog
            )
            // The message is built from two string resources, with the progress between them when
            // a study quiz exists, for example "(7/10)" for seven of ten answered.
            var string = getString(R.string.not_all_questions_part1)
            if (MyApp.studyQuiz != null) {
                string =
                    string + " (${MyApp.studyQuiz!!.getAnsweredQuestionsCount()}/${MyApp.studyQuiz!!.questionCount})"
            }
            string += getString(R.string.not_all_questions_part2)
            builder.setPositiveButton(
                "Yes"
            ) { _: DialogInterface?, _: Int ->
                if (findNavController().currentDestination?.id == R.id.studyQuestionFragment)
                    // Yes ends the test early and opens the report with the questions still
                    // unanswered.
                    findNavController().navigate(R.id.action_studyQuestionFragment_to_reportStudyFragment)
            }
            builder.setNegativeButton(
                "No"
            ) { _: DialogInterface?, _: Int -> }
            builder.setMessage(string).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    private fun dialogNewTest() {
        try {
            val builder = AlertDialog.Builder(
                requireActivity(),
                R.style.ThemeOverlay_MaterialComponents_Dialog
            )
            val string = getString(R.string.new_test_dialog)
            builder.setPositiveButton(
                "Yes"
            ) { _: DialogInterface?, _: Int ->
                if (findNavController().currentDestination?.id == R.id.studyQuestionFragment)
                    // Yes leaves this quiz for the study choice screen; No only closes the dialog.
                    findNavController().navigate(R.id.action_studyQuestionFragment_to_studyChoice)
            }
            builder.setNegativeButton(
                "No"
            ) { _: DialogInterface?, _: Int -> }
            builder.setMessage(string).create().show()
        } catch (e: IllegalStateException) {
        }
    }

}
