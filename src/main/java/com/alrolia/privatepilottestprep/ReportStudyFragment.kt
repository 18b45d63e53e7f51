/*
 * Shows the result of the current study quiz held in MyApp.studyQuiz and lets the user restart,
 * retest or inspect questions. onCreateView fills a progress bar, a percentage, a pass or fail
 * label, a correct-count line and a question list from that quiz. The options menu either rewrites
 * the quiz's state and saves it before opening the question screen, or goes to the study choice
 * screen. onPause writes the list's scroll position into MyApp.recyclerViewReportExamPositions and
 * onResume reads it back, so the list keeps its place after returning from the details screen.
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
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrolia.privatepilottestprep.model.AdapterReportExam

class ReportStudyFragment : Fragment() {
    private lateinit var rv: RecyclerView
    private lateinit var textProgress: TextView
    private lateinit var textChart: TextView
    /**
     * Assigned only after the adapter is built, so onResume and onPause check isInitialized before
     * using it or rv.
     */
    private lateinit var managerL: LinearLayoutManager
    private lateinit var textCorrectQuestions: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items already added by the activity or other fragments, so only
        // the report menu shows.
        menu.clear()
        inflater.inflate(R.menu.study_report_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.new_test -> {
                findNavController().navigate(R.id.action_reportStudyFragment_to_studyChoice)
                true
            }

            R.id.retest_wrong -> {
                val quiz = MyApp.studyQuiz
                if (quiz != null) {
                    // With no wrong answers there is nothing to retest, so a toast is shown and
                    // the report stays open; true marks the item as handled.
                    if (quiz.getWrongQuestionsCount() == 0) {
                        Toast.makeText(
                            activity,
                            getString(R.string.zeroWrong),
                            Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }
                    // The quiz is narrowed to its wrong questions and saved before navigating, and
                    // nothing happens at all when no quiz exists.
                    quiz.setWrongQuestionsList()
                    quiz.saveQuiz()
                    // Navigation throws if the action is not available from the current
                    // destination, so repeated taps after leaving the report are ignored.
                    if (findNavController().currentDestination?.id == R.id.reportStudyFragment)
                        findNavController().navigate(R.id.action_reportStudyFragment_to_studyQuestionFragment)
                }
                true
            }
            R.id.retest_all -> {
                val quiz = MyApp.studyQuiz
                if (quiz != null) {
                    quiz.clearAnswers()
                    // Answers are cleared and numbering restarts at 1, so the retest begins at the
                    // first question of the full list.
                    quiz.currentQuestionNumber = 1
                    quiz.saveQuiz()
                    if (findNavController().currentDestination?.id == R.id.reportStudyFragment)
                        findNavController().navigate(R.id.action_reportStudyFragment_to_studyQuestionFragment)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_exam_report, container, false)
        val statsProgressbar = view.findViewById<ProgressBar>(R.id.stats_progressbar)
        textProgress = view.findViewById(R.id.text_progress)
        textChart = view.findViewById(R.id.text_chart)
        textCorrectQuestions = view.findViewById(R.id.text_correct_questions)


        val quiz = MyApp.studyQuiz
        if (quiz != null) {
            // The count is converted to Double so the division is not integer division; for
            // example, 43 correct of 60 gives 71.66, which toInt truncates to 71.
            val correctPercentage =
                (quiz.getCorrectAnswersCount().toDouble() / quiz.questionCount * 100).toInt()
            var passed = ""
            statsProgressbar.progress = correctPercentage

            passed = when {
                // The threshold is inclusive: 70% shows the passed text and 69% the failed text.
                correctPercentage >= 70 -> getString(R.string.exam_passed)
                else -> getString(R.string.exam_failed)
            }
            textProgress.text = "$correctPercentage%"
            textChart.text = passed

            val sCorrectQuestions = getString(R.string.correct) + " " +
                    "${quiz.getCorrectAnswersCount()} " + getString(R.string.of) + " ${quiz.questionCount} ${
                        getString(
                            R.string.questions
                        )
                    }"
            textCorrectQuestions.text = sCorrectQuestions
            rv = view.findViewById(R.id.rv)
            // requireActivity throws IllegalStateException when the fragment is not attached; the
            // catch then leaves the list without an adapter and managerL unset.
            try {
                val adapter = AdapterReportExam(
                    quiz.questionsList,
                    { question ->
                        MyApp.questionForDetails = question
                        if (findNavController().currentDestination?.id == R.id.reportStudyFragment)
                            findNavController().navigate(R.id.action_reportStudyFragment_to_questionDetailsFragment)

                    },
                    requireActivity()
                )
                managerL = LinearLayoutManager(activity)
                rv.setHasFixedSize(true)
                rv.layoutManager = managerL
                rv.adapter = adapter
            } catch (e: IllegalStateException) {
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Without a quiz onCreateView returned before the list was set up.
        if (!::managerL.isInitialized) return
        val positions = MyApp.recyclerViewReportExamPositions
        // Restores only a full pair whose index is not -1, the value findFirstVisibleItemPosition
        // gives for an empty list.
        if (positions.size == 2 && positions[0] != -1) {
            managerL.scrollToPositionWithOffset(positions[0], positions[1])
        }

    }

    override fun onPause() {
        super.onPause()
        if (!::managerL.isInitialized) return
        // Clearing first keeps the list at exactly two entries, index then pixel offset, as
        // onResume expects.
        MyApp.recyclerViewReportExamPositions.clear()
        MyApp.recyclerViewReportExamPositions.apply {
            add(managerL.findFirstVisibleItemPosition())
            add(
                rv.getChildAt(0)?.let { view ->
                    view.top - rv.paddingTop
                } ?: 0
            )

        }
    }


    private fun formatDuration(examDurationInSeconds: Long): String {
        return DateUtils.formatElapsedTime(examDurationInSeconds)
    }

}
