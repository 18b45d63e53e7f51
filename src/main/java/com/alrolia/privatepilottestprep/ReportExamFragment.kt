/*
 * Shows the result of the exam held in MyApp.examForReport: the score as a percentage, a pass or
 * fail label, the time spent, the correct count and a list of the questions. Tapping a question
 * hands it over through MyApp.questionForDetails and opens the question details screen. The two
 * menu items change and save the exam, then return to the exam screen. The list's scroll position
 * is written to MyApp.recyclerViewReportExamPositions in onPause and restored from there in
 * onResume. Each navigation first checks that this fragment is still the current destination,
 * because its action ids only exist there.
 */
package com.alrolia.privatepilottestprep

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrolia.privatepilottestprep.model.AdapterReportExam
import com.alrolia.privatepilottestprep.model.Constants
import com.alrolia.privatepilottestprep.model.Exam
import com.alrolia.privatepilottestprep.model.QuestionData

class ReportExamFragment : Fragment() {
    private lateinit var textCorrectQuestions: TextView
    private lateinit var textTimeSpent: TextView
    private lateinit var textChart: TextView
    private lateinit var textProgress: TextView
    private lateinit var rv: RecyclerView
    private lateinit var managerL: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that other menus already added, so only the report menu is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.exam_report_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.new_exam -> {
                if (MyApp.examForReport != null) {
                    val exam: Exam = MyApp.examForReport!!
                    exam.reset()
                    exam.saveQuiz()
                    val destination = findNavController().currentDestination

                    if (destination?.id == R.id.reportExamFragment) {
                        findNavController().navigate(R.id.action_reportExamFragment_to_examFragment)
                    }
                }

                // True is returned even when there is no exam, so the item counts as handled and
                // the super call is skipped.
                return true
            }
            R.id.restartExam -> {
                if (MyApp.examForReport != null) {
                    val exam: Exam = MyApp.examForReport!!
                    // Unlike new_exam, this marks every question unanswered instead of calling
                    // reset().
                    exam.setAllQuestionsAsUnanswered()
                    exam.saveQuiz()
                    val destination = findNavController().currentDestination

                    if (destination?.id == R.id.reportExamFragment) {
                        findNavController().navigate(R.id.action_reportExamFragment_to_examFragment)
                    }
                }

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_exam_report, container, false)

        val stats_progressbar: ProgressBar = view.findViewById(R.id.stats_progressbar)
        textProgress = view.findViewById(R.id.text_progress)
        textChart = view.findViewById(R.id.text_chart)
        textTimeSpent = view.findViewById(R.id.text_time_spent)
        textCorrectQuestions = view.findViewById(R.id.text_correct_questions)
        // With no exam the labels keep whatever the layout defines.
        if (MyApp.examForReport == null) {
            return view
        }
        val exam: Exam = MyApp.examForReport!!
        val percent = (exam.getCorrectAnswersCount().toDouble() / exam.questionCount * 100).toInt()
        stats_progressbar.setProgress(percent)
        val stateOfPassing =
            getString(if (percent >= 70) R.string.exam_passed else R.string.exam_failed)
        val progress: String = "$percent%"


        textProgress.setText(progress)
        textChart.setText(stateOfPassing)
        // exam.seconds holds the time left of the 9000 second limit
        val timeSpent: String =
            resources.getString(R.string.time_spent) + " " + formatDuration((Constants.PRIVATE_PILOT_EXAM_DURATION - exam.seconds).toLong())

        textTimeSpent.setText(timeSpent)

        // The pieces are joined with single spaces in a fixed order: label, correct count, the
        // "of" word, total, then the closing word.
        val correctQuestions: String =
            (resources.getString(R.string.correct)
                    + " " + exam.getCorrectAnswersCount()
                    + " " + resources.getString(R.string.of)
                    + " " + exam.questionCount
                    + " " + resources.getString(R.string.questions))

        textCorrectQuestions.setText(correctQuestions)

        val itemOnClick = { item: QuestionData ->
            MyApp.questionForDetails = item
            val destination: NavDestination? = findNavController().currentDestination
            if (destination?.id == R.id.reportExamFragment) {
                findNavController().navigate(R.id.action_reportExamFragment_to_questionDetailsFragment)
            }
            Unit
        }
        rv= view.findViewById(R.id.rv)

        // requireActivity throws IllegalStateException when the fragment is not attached. The
        // adapter is built before managerL is assigned, so then managerL stays uninitialized and
        // the onResume and onPause checks return early.
        try {
            var adapter: AdapterReportExam = AdapterReportExam(
                exam.questionsList,
                itemOnClick,
                requireActivity()
            )
            managerL = LinearLayoutManager(activity)
            // This tells RecyclerView that its own size does not depend on the adapter's contents.
            rv.setHasFixedSize(true)
            rv.setLayoutManager(managerL)
            rv.setAdapter(adapter)
        } catch (e: java.lang.IllegalStateException) {

        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Without an exam onCreateView returned before the list was set up.
        if (!::managerL.isInitialized) return
        // The list holds the first visible position, then a pixel offset. The value -1 is what
        // findFirstVisibleItemPosition returns when no item was visible, so nothing is restored.
        if (MyApp.recyclerViewReportExamPositions.size == 2 && (MyApp.recyclerViewReportExamPositions[0] != -1)) {
            managerL.scrollToPositionWithOffset(MyApp.recyclerViewReportExamPositions[0], MyApp.recyclerViewReportExamPositions[1])
        }
    }

    override fun onPause() {
        super.onPause()
        if (!::managerL.isInitialized) return
        // Clearing before adding keeps exactly two entries in the order onResume expects.
        MyApp.recyclerViewReportExamPositions.clear()
        MyApp.recyclerViewReportExamPositions.add(managerL.findFirstVisibleItemPosition())
        var offset: Int = 0
        val v = rv.getChildAt(0)
        if (v != null) {
            // This is the first child's top relative to the padding. A top of -40 with no padding
            // gives -40, meaning the item is scrolled 40 pixels past the top.
            offset = v.top - rv.paddingTop
        }
        MyApp.recyclerViewReportExamPositions.add(offset)
    }

    /**
     * formatElapsedTime gives MM:SS below an hour and H:MM:SS above it, so 3725 seconds becomes
     * "1:02:05".
     */
    private fun formatDuration(seconds: Long): String {
        return DateUtils.formatElapsedTime(seconds)
    }


}
