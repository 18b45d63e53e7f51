/*
 * Covers study mode end to end: choosing chapters, answering and moving through questions,
 * explanations, figures, the report with its retests, and the per-question details. The current
 * question comes from MyApp.studyQuiz.getNewQuestion(). Answers are given by clicking the radio
 * button whose text matches the right answer or, for a wrong one, the second answer. Progress is
 * written to the shared preferences under study keys, which the tests read back directly. The free
 * tier reaches a small share of the chosen chapters through a bottom sheet, while startQuiz takes
 * the subscribed path with only the named chapters checked.
 */
package com.alrolia.privatepilottestprep

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alrolia.privatepilottestprep.model.Constants
import com.alrolia.privatepilottestprep.model.QuestionData
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StudyTest : AppTestBase() {

    private val boxes
        get() = view<LinearLayout>(R.id.checkboxLayout).let { l -> (0 until l.childCount).map { l.getChildAt(it) as CheckBox } }

    /**
     * Each read fetches the quiz's current question anew, so keep a reference before moving on.
     */
    private val question: QuestionData
        get() = MyApp.studyQuiz!!.getNewQuestion()!!

    private val header
        get() = view<TextView>(R.id.questionHeader).text.toString()

    private fun radios() = listOf(R.id.radioButton1, R.id.radioButton2, R.id.radioButton3).map { view<RadioButton>(it) }

    private fun answer(right: Boolean) {
        val q = question
        // The wrong choice is answer2 here, while the exam tests use answer3.
        radios().first { it.text == (if (right) q.rightAnswer else q.answer2) }.performClick()
        idle()
    }

    /** Subscribed: study choice with only the given chapters checked, then Start. */
    private fun startQuiz(vararg chapters: String) {
        launchSubscribed()
        tap(R.id.button_first)
        // All boxes start checked, so selectBtn first clears them and the clicks below check only
        // the named chapters.
        tap(R.id.selectBtn)
        boxes.filter { it.text in chapters }.forEach { it.performClick() }
        tap(R.id.startButton)
        assertEquals(R.id.studyQuestionFragment, destination)
    }

    @Test
    fun studyChoiceFreeTierOffersAThirtiethAndStartsTheLiteQuiz() {
        launch()
        tap(R.id.imageButton)
        tap(R.id.button_first)
        assertEquals(R.id.studyChoice, destination)
        assertEquals(11, boxes.size)
        assertEquals(Constants.Regulations, boxes[0].text)
        assertTrue(boxes.all { it.isChecked })
        // The eleven chapters hold 66 questions. A thirtieth of that is 2.2, rounded down to 2
        // available on the free tier.
        assertEquals("2 available (66\n with full access)", view<TextView>(R.id.questionMaxText).text)
        assertEquals("Questions: 2", view<TextView>(R.id.questionText).text)
        // Continue stays disabled while no saved quiz exists.
        assertFalse(view<Button>(R.id.continueButton).isEnabled)

        boxes[0].performClick()
        boxes[1].performClick()
        // Dropping Regulations and Navigation removes 12 questions, and 54/30 = 1.8 rounds down to
        // 1; the seek bar's max follows that count.
        assertEquals("1 available (54\n with full access)", view<TextView>(R.id.questionMaxText).text)
        assertEquals(1, view<SeekBar>(R.id.seekBar).max)

        tap(R.id.selectBtn)
        assertTrue(boxes.none { it.isChecked })
        assertEquals("Select all", view<TextView>(R.id.selectBtn).text)
        // Start needs at least one chapter checked.
        assertFalse(view<Button>(R.id.startButton).isEnabled)
        tap(R.id.selectBtn)
        assertEquals("Deselect all", view<TextView>(R.id.selectBtn).text)
        assertTrue(view<Button>(R.id.startButton).isEnabled)

        tap(R.id.startButton)
        val sheet = dialog as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals(R.id.studyChoice, destination)
        // The lite link in the sheet starts the quiz with only the free share, here 2 questions.
        sheet.findViewById<TextView>(R.id.textContLite)!!.performClick()
        idle()
        assertEquals(R.id.studyQuestionFragment, destination)
        assertEquals("Question 1 of 2", header)
    }

    @Test
    fun freeTierSheetSubscribeLeadsToTheSubscriptionScreen() {
        launch()
        tap(R.id.imageButton)
        tap(R.id.button_first)
        tap(R.id.startButton)
        dialog.findViewById<Button>(R.id.Pbutton).performClick()
        idle()
        assertEquals(R.id.subFragment, destination)
    }

    @Test
    fun studyQuestionsAnswerMoveSaveAndLeaveByMenu() {
        startQuiz(Constants.Regulations, Constants.Navigation)
        // Regulations plus Navigation hold the 12 questions that the free-tier count dropped
        // above.
        assertEquals("Question 1 of 12", header)
        assertFalse(view<Button>(R.id.prevButton).isEnabled)
        val texts = radios().map { it.text.toString() }.toSet()
        // The three radio buttons carry the right answer and both wrong answers, in an order the
        // test does not fix.
        assertEquals(setOf(question.rightAnswer, question.answer2, question.answer3), texts)

        val first = question
        answer(right = true)
        // answered stores 1 for a correct choice, which colours green, and 2 for the second
        // answer, which colours red.
        assertEquals(1, first.answered)
        assertEquals(Color.GREEN, radios().first { it.text == first.rightAnswer }.currentTextColor)

        tap(R.id.nextButton)
        assertEquals("Question 2 of 12", header)
        val second = question
        answer(right = false)
        assertEquals(2, second.answered)
        assertEquals(Color.RED, radios().first { it.text == second.answer2 }.currentTextColor)

        tap(R.id.prevButton)
        assertTrue(radios().first { it.text == first.rightAnswer }.isChecked)
        // The quiz is saved as it goes: 12 stored ids, and code 2 for the second question at index
        // 1.
        assertEquals(12, prefs.getInt("studyprivate_pilot_airplanecurrent_array_size", 0))
        assertEquals(2, prefs.getInt("studyprivate_pilot_airplanecurrent_answered1", 0))

        menu(R.id.finish_test)
        assertEquals("Not all questions are answered (2/12). Finish anyway?", dialogMessage)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.studyQuestionFragment, destination)

        // New quiz returns to the chapter choice with the saved quiz still there, so Continue
        // resumes it at question 1 with its correct answer kept.
        menu(R.id.new_quiz)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.studyChoice, destination)
        assertTrue(view<Button>(R.id.continueButton).isEnabled)
        tap(R.id.continueButton)
        assertEquals("Question 1 of 12", header)
        assertEquals(1, MyApp.studyQuiz!!.getCorrectAnswersCount())
    }

    @Test
    fun explanationShowsTheTextAndTheLinkedReferenceAndOkCloses() {
        startQuiz(Constants.Regulations)
        val q = question
        tap(R.id.explButton)
        assertEquals(R.id.explanationFragment, destination)
        // The explanation is a dialog fragment, so its views are read from the fragment's own
        // view.
        val dialogView = (screen as DialogFragment).requireView()
        assertEquals(q.explText, dialogView.findViewById<TextView>(R.id.explText).text)
        val ref = dialogView.findViewById<TextView>(R.id.refText)
        assertTrue(ref.text.toString().startsWith("14 CFR "))
        // The reference is rendered as a link, which needs LinkMovementMethod to be clickable.
        assertTrue(ref.movementMethod is LinkMovementMethod)
        dialogView.findViewById<CardView>(R.id.okButton).performClick()
        idle()
        assertEquals(R.id.studyQuestionFragment, destination)
    }

    @Test
    fun figureOpensTheImageViewer() {
        startQuiz(Constants.Navigation)
        // Steps forward to the first question with a figure, which in Navigation is figure1.
        while (question.imageId.isEmpty()) tap(R.id.nextButton)
        assertEquals(View.VISIBLE, view<CardView>(R.id.imageCard).visibility)
        // A single figure fills only the first image card.
        assertEquals(View.GONE, view<CardView>(R.id.imageCard2).visibility)
        tap(R.id.imageCard)
        assertEquals(R.id.imageViewer, destination)
        assertEquals(R.drawable.figure1, (screen as ImageViewer).args.imageID)
        val image = view<SubsamplingScaleImageView>(R.id.imageView)
        assertTrue(image.hasImage())
        // The viewer decodes off the main thread and loads its base layer when drawn.
        val canvas = Canvas(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888))
        // Runs up to 500 rounds of drawing, a 10 ms sleep and idling, about five seconds in all,
        // until the viewer is ready.
        repeat(500) { if (!image.isReady) { image.draw(canvas); Thread.sleep(10); idle() } }
        val fitted = image.scale
        pinchOut(image)
        assertTrue(image.scale > fitted)
    }

    /** Two fingers at the centre move apart, as a person zooms in. */
    private fun pinchOut(v: View) {
        // Pointer 0 sits at the centre minus spread and pointer 1 at the centre plus spread, since
        // it*2-1 gives -1 and 1.
        val y = v.height / 2f
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun send(action: Int, count: Int, spread: Float) {
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = v.width / 2f + (it * 2 - 1) * spread; this.y = y } }
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        send(MotionEvent.ACTION_DOWN, 1, 20f)
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 20f)
        // The spread grows from 30 to 120 in steps of 10, so the fingers move from 60 to 240
        // pixels apart.
        for (spread in 30..120 step 10) send(MotionEvent.ACTION_MOVE, 2, spread.toFloat())
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 120f)
        idle()
    }

    @Test
    fun studyReportScoresAndRetestsWrongThenAll() {
        startQuiz(Constants.Weather)
        repeat(6) {
            // Weather holds 6 questions, answered 4 right and 2 wrong. Finish then goes straight
            // to the report, with no dialog, because all are answered.
            answer(right = it < 4)
            if (it < 5) tap(R.id.nextButton)
        }
        menu(R.id.finish_test)
        assertEquals(R.id.reportStudyFragment, destination)
        // 4/6 is 66.67%, which is truncated to 66% and falls under the pass mark.
        assertEquals("66%", view<TextView>(R.id.text_progress).text)
        assertEquals("Failed", view<TextView>(R.id.text_chart).text)
        assertEquals("Correct 4 of 6 questions", view<TextView>(R.id.text_correct_questions).text)
        assertEquals(6, view<RecyclerView>(R.id.rv).adapter!!.itemCount)

        menu(R.id.retest_wrong)
        assertEquals(R.id.studyQuestionFragment, destination)
        // Retest wrong keeps the 2 wrongly answered questions.
        assertEquals("Question 1 of 2", header)
        answer(right = true)
        tap(R.id.nextButton)
        answer(right = true)
        menu(R.id.finish_test)
        assertEquals("100%", view<TextView>(R.id.text_progress).text)
        assertEquals("Passed", view<TextView>(R.id.text_chart).text)

        menu(R.id.retest_wrong)
        assertEquals(R.id.reportStudyFragment, destination)
        // With no wrong answers the retest is refused with a toast, and the report stays.
        assertEquals("There are no wrong answers to retest.", ShadowToast.getTextOfLatestToast())

        menu(R.id.retest_all)
        assertEquals(R.id.studyQuestionFragment, destination)
        // Retest all restarts every question unanswered, so finishing asks for confirmation.
        assertEquals(0, MyApp.studyQuiz!!.getAnsweredQuestionsCount())
        menu(R.id.finish_test)
        dialogButton(DialogInterface.BUTTON_POSITIVE)

        // Restored without its quiz after the process ended, the report survives the background.
        processEndsAndTheUserReturns()
        assertEquals(R.id.reportStudyFragment, destination)
        backgroundAndReturn()
        menu(R.id.new_test)
        assertEquals(R.id.studyChoice, destination)
    }

    @Test
    fun questionDetailsShowTheQuestionSwitchToExplanationAndOpenFigures() {
        startQuiz(Constants.Navigation)
        menu(R.id.finish_test)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val rv = view<RecyclerView>(R.id.rv)
        // Question 12 is found by its id; its list position varies with the draw, so the row is
        // scrolled into view before its holder is looked up.
        val position = MyApp.studyQuiz!!.questionsList.indexOfFirst { it.id == 12 }
        rv.scrollToPosition(position)
        idle(1)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        assertEquals(R.id.questionDetailsFragment, destination)
        val q = MyApp.questionForDetails!!
        assertEquals(12, q.id)
        assertEquals("Question ${position + 1}", view<TextView>(R.id.questionHeader).text)
        assertEquals(q.questionText, view<TextView>(R.id.questionText).text)
        // The details view shows the right answer in its first answer field.
        assertEquals(q.rightAnswer, view<TextView>(R.id.question1).text)
        assertEquals("Aeronautical Chart User's Guide", view<TextView>(R.id.refText).text)

        val bar = view<BottomNavigationView>(R.id.bottomNavigationView)
        // The bottom bar swaps the question scroll view for the explanation card, and back again.
        bar.selectedItemId = R.id.expl
        assertEquals(View.GONE, view<ScrollView>(R.id.scrollView2).visibility)
        assertEquals(View.VISIBLE, view<CardView>(R.id.explCard).visibility)
        bar.selectedItemId = R.id.question
        assertEquals(View.VISIBLE, view<ScrollView>(R.id.scrollView2).visibility)

        tap(R.id.imageCard)
        assertEquals(R.id.imageViewer, destination)
        assertNotEquals(-1, (screen as ImageViewer).args.imageID)
        // The image viewer hides the action bar, which the report shows again on return.
        assertFalse(activity.supportActionBar!!.isShowing)

        // Back through the details to the report: its menu shows again and works.
        back()
        back()
        assertEquals(R.id.reportStudyFragment, destination)
        assertTrue(activity.supportActionBar!!.isShowing)
        menu(R.id.retest_all)
        assertEquals(R.id.studyQuestionFragment, destination)
    }
}
