/*
 * Runs a timed exam screen that builds an Exam from a name and the app's shared preferences, shows
 * one question at a time with three shuffled answer buttons and up to two images, and records each
 * pick on the shown QuestionData. onResume starts a one-second Handler countdown and draws the
 * current question, while onPause clears the running flag so the countdown stops at its next tick,
 * then saves. Prev and next change exam.currentQuestionNumber and redraw. Finishing from the menu,
 * running out of time or answering everything puts the exam in MyApp.examForReport and navigates
 * to the report screen.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.alrolia.privatepilottestprep.model.Exam
import com.alrolia.privatepilottestprep.model.QuestionData

import java.util.Collections

/**
 * Acts as the click listener for the image cards, the three answer buttons and the prev/next
 * buttons, telling them apart by identity in onClick.
 */
class ExamFragment : Fragment(), View.OnClickListener {

    private lateinit var questionText: TextView
    private lateinit var headerText: TextView
    private lateinit var rBtn1: RadioButton
    private lateinit var rBtn2: RadioButton
    private lateinit var rBtn3: RadioButton
    private lateinit var prevBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var textTime: TextView
    private lateinit var radioGroup: RadioGroup
    private lateinit var image: ImageView
    private lateinit var imageCard: CardView
    private lateinit var imageCard2: CardView
    private lateinit var questionCard: CardView
    private lateinit var image2: ImageView
    private var navigationListener: NavigationView.OnNavigationItemSelectedListener? = null
    private var runnable: Runnable? = null
    /**
     * Created without a Looper argument, so ticks are posted to the looper of the thread that
     * constructs the fragment.
     */
    private val handler = Handler()
    private var chron: Chronometer? = null
    private lateinit var exam: Exam
    private var question: QuestionData? = null
    /**
     * After each shuffle this is buttons[0], the button that shows the correct answer text.
     */
    private var rightAnswer: RadioButton? = null
    private var category: String? = null
    private var chapter: String? = null
    private var buttons: MutableList<RadioButton> = ArrayList()
    /**
     * Stays true for the life of this fragment instance once the all-answered dialog has been
     * shown, so later clicks don't show it again.
     */
    private var dialog_asked = false
    /**
     * Read by each timer tick: when false, the tick neither counts down nor reposts itself, which
     * ends the loop.
     */
    private var running = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops items put there by other menus so that only the exam menu shows.
        menu.clear()
        inflater.inflate(R.menu.menu_exam, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.restartExam -> {
                dialogResetExam()
                true
            }
            R.id.new_exam -> {
                dialogNewExam()
                true
            }
            R.id.finishexam -> {
                // Stored before branching because dialogFinishExam reads the answered counts from
                // MyApp.examForReport rather than from the field.
                MyApp.examForReport = exam

                if (exam.isAllQuestionsAnswered())
                    examResult()
                else dialogFinishExam()

                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_exam_question, container, false)

        // requireActivity throws IllegalStateException when the fragment is not attached; the
        // catch swallows it and the inflated view is still returned.
        try {
            val sharedPreferences = requireActivity().getSharedPreferences("my_settings_pilot_app", Context.MODE_PRIVATE)
            requireActivity().title = getString(R.string.exam_mode)

            exam = Exam("private_pilot_airplane", sharedPreferences)

            //Views
            questionText = view.findViewById(R.id.questionText)
            headerText = view.findViewById(R.id.questionHeader)
            rBtn1 = view.findViewById(R.id.radioButton1)
            rBtn2 = view.findViewById(R.id.radioButton2)
            rBtn3 = view.findViewById(R.id.radioButton3)
            prevBtn = view.findViewById(R.id.btnPrev)
            nextBtn = view.findViewById(R.id.btnNext)
            textTime = view.findViewById(R.id.textTime)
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

        } catch (ex: IllegalStateException) {
        }

        return view
    }

    /**
     * Each tick first checks for time out and then, if still running, subtracts one second, shows
     * it and reposts itself 1000 ms later. With 2 seconds left, the first tick shows 1, the second
     * shows 0, and the third sees 0, stops and asks whether to see the result.
     */
    fun runTimer() {
        // One tick loop at a time: a restart, new exam or quick resume drops the pending tick.
        runnable?.let { handler.removeCallbacks(it) }
        runnable = Runnable {
            if (exam.seconds <= 0) {
                running = false
                timeIsUpDialog()
            }
            if (running) {
                exam.seconds = exam.seconds - 1
                textTime.text = formatDuration(exam.seconds.toLong())
                // Reposts whatever runnable the field holds, which is this same runnable unless
                // runTimer has replaced it.
                handler.postDelayed(runnable!!, 1000)
            }
        }

        handler.postDelayed(runnable!!, 1000)
    }

    override fun onResume() {
        super.onResume()
        // The timer is restarted before the question is drawn, so returning from the image viewer
        // or report resumes counting from exam.seconds.
        updateAndStartTimer()

        try {
            val mainActivity = requireActivity() as MainActivity
            mainActivity.showActionBar()
            mainActivity.window.statusBarColor = ContextCompat.getColor(mainActivity, R.color.colorPrimaryDark)
        } catch (ex: IllegalStateException) {
        }

        updateQuestion()
    }

    private fun updateAndStartTimer() {
        running = true
        textTime.text = formatDuration(exam.seconds.toLong())
        textTime.visibility = View.VISIBLE
        runTimer()
    }

    /**
     * If the exam gives no question, the method returns before touching any view and the previous
     * question stays on screen.
     */
    private fun updateQuestion() {

        question = exam.getNewQuestion()
        if (question == null) return
        MyApp.questionForExplanation = question

        // With more than two images, neither card's visibility nor its image is changed.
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
            else -> {
            }
        }

        // Clears the previous question's selection before the stored answer, if any, is checked
        // again below.
        radioGroup.clearCheck()

        when {
            // Question numbers start at 1, so prev is dimmed and disabled on the first question
            // and next on the last one; with questionCount 60, question 60 disables next.
            exam.currentQuestionNumber <= 1 -> {
                prevBtn.isEnabled = false
                prevBtn.alpha = 0.6f
            }
            else -> {
                prevBtn.isEnabled = true
                prevBtn.alpha = 1f
            }
        }

        when {
            exam.currentQuestionNumber >= exam.questionCount -> {
                nextBtn.isEnabled = false
                nextBtn.alpha = 0.6f
            }
            else -> {
                nextBtn.isEnabled = true
                nextBtn.alpha = 1f
            }
        }

        headerText.text = "Question " + exam.currentQuestionNumber + " of " + exam.questionCount
        questionText.text = question!!.questionText
        // The list is rebuilt in a fixed order on each call, so every shuffle starts from rBtn1,
        // rBtn2, rBtn3.
        buttons = mutableListOf(rBtn1, rBtn2, rBtn3)
        //setting color to black for each button
        for (b in buttons)
            b.setTextColor(Color.BLACK)
        Collections.shuffle(buttons)

        rightAnswer = buttons[0]

        buttons[0].text = question!!.rightAnswer
        buttons[1].text = question!!.answer2
        buttons[2].text = question!!.answer3

        // answered codes name an answer, not a screen position: 1 is the right answer, which sits
        // on buttons[0] wherever that button landed. Any other value leaves all three unchecked.
        when (question!!.answered) {
            1 -> buttons[0].isChecked = true
            2 -> buttons[1].isChecked = true
            3 -> buttons[2].isChecked = true
        }

    }

    override fun onClick(v: View?) {
        if (v == null) return

        if (v == prevBtn) {
            // No bounds check here; updateQuestion disables prev and next at the ends, so clicks
            // cannot step past them.
            exam.currentQuestionNumber = exam.currentQuestionNumber - 1
            updateQuestion()
        } else if (v == nextBtn) {
            exam.currentQuestionNumber = exam.currentQuestionNumber + 1
            updateQuestion()
        } else if (v == imageCard) {
            try {
                //to avoid double click on image cards
                if (findNavController().currentDestination?.id == R.id.examFragment) {
                    val action: NavDirections =
                            ExamFragmentDirections.actionExamFragmentToImageViewer(question!!.imageId[0])

                    findNavController().navigate(action)
                }
            } catch (exception: Exception) {
            }
        } else if (v == imageCard2) {
            try {
                //to avoid double click on image cards
                if (findNavController().currentDestination?.id == R.id.examFragment) {
                    val action: NavDirections =
                            ExamFragmentDirections.actionExamFragmentToImageViewer(question!!.imageId[1])

                    findNavController().navigate(action)
                }
            } catch (exception: Exception) {
            }
        } else if (v is RadioButton) {
            if (question == null) return

            // Matching is by displayed text, so if two answers have the same text the first
            // matching branch wins and is stored.
            when (v.text) {
                question!!.rightAnswer -> question!!.answered = 1
                question!!.answer2 -> question!!.answered = 2
                question!!.answer3 -> question!!.answered = 3

            }

            // Runs after each answer click, so the dialog appears on the click that answers the
            // last open question.
            if (exam.isAllQuestionsAnswered() && !dialog_asked) {
                dialogAllQuestionsAnswered()
                dialog_asked = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown at its next tick and saves through the exam, so the remaining
        // seconds can be picked up again by onResume.
        running = false
        exam.saveQuiz()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // navigationListener is set only when the host implements this listener; otherwise it stays
        // null.
        if (context is NavigationView.OnNavigationItemSelectedListener) {
            navigationListener = context

        }
    }

    /**
     * Clears only the answers through the exam, whereas newTest calls exam.reset. Both save first,
     * then redraw, then restart the timer; updateAndStartTimer sets running again and runTimer
     * drops the pending tick, so only one countdown runs.
     */
    private fun reset() {
        exam.setAllQuestionsAsUnanswered()

        exam.saveQuiz()
        updateQuestion()
        updateAndStartTimer()

    }

    private fun newTest() {
        exam.reset()
        exam.saveQuiz()
        updateQuestion()
        updateAndStartTimer()
    }

    /**
     * Sets running to false so that the countdown stops before the report screen opens.
     */
    private fun examResult() {
        running = false
        MyApp.examForReport = exam

        // Navigates only while this screen is current, so a second trigger, such as a dialog
        // answered after the report opened, does nothing.
        if (findNavController().currentDestination?.id == R.id.examFragment) {
            findNavController().navigate(R.id.action_examFragment_to_reportExamFragment)
        }
    }

    /**
     * The tick that opens this dialog has already stopped the loop, so "No" leaves the timer at 0
     * while answers stay editable. A later onResume restarts the loop, and its first tick shows
     * the dialog again.
     */
    private fun timeIsUpDialog() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_MaterialComponents_Dialog)
            val messageString = getString(R.string.timeIsOver)

            builder.setPositiveButton(
                    "Yes"
            ) { _: DialogInterface?, _: Int ->
                examResult()
            }
            builder.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                //do nothing if "No" is pressed
            }
            builder.setMessage(messageString).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    private fun dialogNewExam() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_MaterialComponents_Dialog)
            // Uses the same message as dialogResetExam; only the action behind "Yes" differs.
            val messageString = getString(R.string.quiz_reset_dialog) + "?"

            builder.setPositiveButton(
                    "Yes"
            ) { _: DialogInterface?, _: Int ->
                newTest()
            }
            builder.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                //do nothing if "No" is pressed
            }
            builder.setMessage(messageString).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    private fun dialogResetExam() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_MaterialComponents_Dialog)
            val messageString = getString(R.string.quiz_reset_dialog) + "?"

            builder.setPositiveButton(
                    "Yes"
            ) { _: DialogInterface?, _: Int ->
                reset()
            }
            builder.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                //do nothing if "No" is pressed
            }
            builder.setMessage(messageString).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    private fun dialogAllQuestionsAnswered() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_MaterialComponents_Dialog)
            val message = getString(R.string.all_question_answered_dialog)

            builder.setPositiveButton(
                    "Yes"
            ) { _: DialogInterface?, _: Int ->
                examResult()
            }
            builder.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                //do nothing if "No" is pressed
            }
            builder.setMessage(message).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Builds a message like part1 + " (45/60)" + part2 when 45 of 60 questions are answered; if
     * MyApp.examForReport is null, the count is left out.
     */
    private fun dialogFinishExam() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_MaterialComponents_Dialog)
            var message = getString(R.string.not_all_questions_part1)
            val exam = MyApp.examForReport

            if (exam != null) {
                val answ = exam.getAnsweredQuestionsCount()
                val all = exam.questionCount

                message += " ($answ/$all)"
            }

            message += getString(R.string.not_all_questions_part2)

            builder.setPositiveButton(
                    "Yes"
            ) { _: DialogInterface?, _: Int ->
                examResult()
            }
            builder.setNegativeButton("No") { _: DialogInterface?, _: Int ->
                //do nothing if "No" is pressed
            }
            builder.setMessage(message).create().show()
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Values under a minute are shown as bare seconds, so 45 gives "45". Longer values go through
     * DateUtils.formatElapsedTime: 125 gives "02:05" and 3725 gives "1:02:05".
     */
    private fun formatDuration(seconds: Long): String {
        val text: String

        if (seconds < 60)
            text = seconds.toString()
        else
            //         MM:SS or H:MM:SS
            text = DateUtils.formatElapsedTime(seconds)

        return text
    }
}
