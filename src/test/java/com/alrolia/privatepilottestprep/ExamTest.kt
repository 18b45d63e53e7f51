/*
 * Drives the exam screen through the app's UI under Robolectric and checks its header, countdown,
 * dialogs and report against the exam held in MyApp. Each test opens the exam from a subscribed
 * launch, then answers by clicking the radio button whose text matches the current question's
 * right answer or its third answer. The helpers read state back through
 * MyApp.questionForExplanation for the shown question and MyApp.examForReport for the whole exam,
 * so they work only while the exam screen is current. The countdown checks show that idle(n) moves
 * the clock by about n seconds, so they accept either of two neighbouring values.
 */
package com.alrolia.privatepilottestprep

import android.content.DialogInterface
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrolia.privatepilottestprep.model.Exam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ExamTest : AppTestBase() {

    private val header
        get() = view<TextView>(R.id.questionHeader).text.toString()

    private val time
        get() = view<TextView>(R.id.textTime).text.toString()

    /**
     * The finish menu item publishes the running exam to MyApp.examForReport. When not every
     * question is answered it asks first, and the negative button keeps the exam open, so this
     * returns the live exam without leaving the screen.
     */
    private fun exam(): Exam {
        menu(R.id.finishexam)
        return MyApp.examForReport!!.also { if (dialog.isShowing) dialogButton(DialogInterface.BUTTON_NEGATIVE) }
    }

    /**
     * A wrong answer is chosen as answer3; the current question is the one the screen published to
     * MyApp.questionForExplanation.
     */
    private fun answer(right: Boolean) {
        val q = MyApp.questionForExplanation!!
        listOf(R.id.radioButton1, R.id.radioButton2, R.id.radioButton3).map { view<RadioButton>(it) }
            .first { it.text == (if (right) q.rightAnswer else q.answer3) }.performClick()
        idle()
    }

    private fun openExam() {
        launchSubscribed()
        tap(R.id.button_exam)
        assertEquals(R.id.examFragment, destination)
    }

    @Test
    fun examCountsDownAnswersMovesAndRestartsOrRenews() {
        openExam()
        assertEquals("Question 1 of 60", header)
        // 2:30:00 is the full 9000 seconds a new exam starts with, as the check after New exam
        // shows.
        assertEquals("2:30:00", time)
        idle(3)
        // Three seconds of idling may land one tick either side, so 2:29:57 and 2:29:58 both pass.
        assertTrue(time in setOf("2:29:57", "2:29:58"))
        assertFalse(view<Button>(R.id.btnPrev).isEnabled)

        answer(right = true)
        tap(R.id.btnNext)
        assertEquals("Question 2 of 60", header)
        answer(right = false)
        menu(R.id.finishexam)
        // The count 2/60 includes the wrong answer: answered means any choice, while only one
        // counts as correct below.
        assertEquals("Not all questions are answered (2/60). Finish anyway?", dialogMessage)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.examFragment, destination)

        val exam = exam()
        assertEquals(1, exam.getCorrectAnswersCount())
        val ids = exam.questionsList.map { it.id }
        menu(R.id.restartExam)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Restart keeps the same draw of questions and clears only the answers, the position and
        // the clock.
        assertEquals(ids, exam.questionsList.map { it.id })
        assertEquals(0, exam.getAnsweredQuestionsCount())
        assertEquals("Question 1 of 60", header)
        assertEquals("2:30:00", time)
        idle(10)
        assertTrue(time in setOf("2:29:50", "2:29:51"))

        answer(right = true)
        menu(R.id.new_exam)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // New exam instead draws a fresh set of 60 distinct questions, with the clock back at 9000
        // seconds.
        assertEquals(60, exam.questionsList.map { it.id }.distinct().size)
        assertEquals(0, exam.getAnsweredQuestionsCount())
        assertEquals(9000, exam.seconds)
        idle(5)
        assertTrue(time in setOf("2:29:55", "2:29:56"))
    }

    @Test
    fun timeUpAsksToSeeTheResultsOnceAfterARestart() {
        openExam()
        menu(R.id.restartExam)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // 9200 seconds run past the 9000-second limit. Only one time-over dialog may be showing,
        // so the prompt is not repeated on later ticks.
        idle(9200)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        assertEquals("Time is over. See the results?", dialogMessage)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.reportExamFragment, destination)
        // Time spent stops at the full 2:30:00 even though the clock idled longer.
        assertEquals("Time spent: 2:30:00", view<TextView>(R.id.text_time_spent).text)
    }

    @Test
    fun allAnsweredExamReportsPassAtSeventyPercentAndOpensDetails() {
        openExam()
        idle(5)
        repeat(60) {
            // Answers 0 to 41 are right, so 42 of 60 are correct. Next is skipped after the last
            // question, because answering it raises the all-answered dialog.
            answer(right = it < 42)
            if (it < 59) tap(R.id.btnNext)
        }
        assertEquals("All questions are answered. Finish the exam and see the results?", dialogMessage)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.reportExamFragment, destination)
        // 42/60 is exactly 70%, which the report counts as a pass, so the threshold is inclusive.
        assertEquals("70%", view<TextView>(R.id.text_progress).text)
        assertEquals("Passed", view<TextView>(R.id.text_chart).text)
        // Under an hour the time spent drops the hours field, so five seconds show as 00:05.
        assertEquals("Time spent: 00:05", view<TextView>(R.id.text_time_spent).text)
        assertEquals("Correct 42 of 60 questions", view<TextView>(R.id.text_correct_questions).text)
        val rv = view<RecyclerView>(R.id.rv)
        assertEquals(60, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(R.id.questionDetailsFragment, destination)
        assertEquals("Question 1", view<TextView>(R.id.questionHeader).text)
        nav.popBackStack()
        idle()

        // Restarting from the report menu returns to the exam with every answer cleared.
        menu(R.id.restartExam)
        assertEquals(R.id.examFragment, destination)
        assertEquals(0, exam().getAnsweredQuestionsCount())
    }

    @Test
    fun examReportNewExamDrawsAFreshExam() {
        openExam()
        answer(right = true)
        menu(R.id.finishexam)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // One correct of 60 is 1.67%, shown as 1%, so the percentage is truncated.
        assertEquals("1%", view<TextView>(R.id.text_progress).text)
        assertEquals("Failed", view<TextView>(R.id.text_chart).text)
        menu(R.id.new_exam)
        assertEquals(R.id.examFragment, destination)
        assertEquals("Question 1 of 60", header)
        assertEquals(0, exam().getAnsweredQuestionsCount())
    }

    @Test
    fun reportTruncatesThePercentAndFailsBelowSeventy() {
        openExam()
        repeat(41) {
            answer(right = true)
            tap(R.id.btnNext)
        }
        menu(R.id.finishexam)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // 41/60 is 68.33%, which is truncated to 68% and falls below the 70% pass mark.
        assertEquals("68%", view<TextView>(R.id.text_progress).text)
        assertEquals("Failed", view<TextView>(R.id.text_chart).text)
        assertNotEquals(0, view<RecyclerView>(R.id.rv).adapter!!.itemCount)
        assertTrue(MyApp.examForReport!!.getAnsweredQuestionsCount() == 41)

        // Restored without its exam after the process ended, the report survives the background.
        processEndsAndTheUserReturns()
        assertEquals(R.id.reportExamFragment, destination)
        backgroundAndReturn()
        assertEquals(R.id.reportExamFragment, destination)
    }
}
