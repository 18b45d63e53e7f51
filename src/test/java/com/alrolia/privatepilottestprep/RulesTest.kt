/*
 * Checks the model layer directly: the question bank for the airplane rating, the study Quiz and
 * the Exam, plus the billing helper's catalogue and purchase flow. The bank is read through
 * DataBase.getObject and hands out copies, so answers set on drawn questions must not reach it.
 * Quiz and Exam save their question ids, answers and position to the shared preferences, and the
 * exam also saves its remaining seconds. A new instance built on the same preferences restores
 * them. Preference keys written by hand show that a stored id missing from the bank is dropped on
 * load.
 */
package com.alrolia.privatepilottestprep

import com.alrolia.privatepilottestprep.model.Constants
import com.alrolia.privatepilottestprep.model.DataBase
import com.alrolia.privatepilottestprep.model.Exam
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.alrolia.privatepilottestprep.model.Quiz
import com.android.billingclient.api.StoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppTestBase() {

    /**
     * The !! asserts that the airplane bank exists, unlike the glider bank checked below.
     */
    private val bank = DataBase.getObject(Constants.PRIVATE_PILOT_AIRPLANE)!!

    /**
     * This is the expected chapter order from getSubjectsList; the assertion compares lists, so
     * order matters.
     */
    private val chapterNames = listOf(
        Constants.Regulations, Constants.Navigation, Constants.WeatherService, Constants.Basic_Aerodinamics,
        Constants.Aircraft_Systems, Constants.Flight_Instruments, Constants.AircraftPerfomance,
        Constants.ProceduresAndAirport, Constants.Weather, Constants.CommunicationProcedures, Constants.EnrouteFlight
    )

    @Test
    fun bankListsElevenChaptersAndDrawsDistinctCopiesFromTheChosenChapters() {
        val subjects = bank.getSubjectsList()
        assertEquals(chapterNames, subjects.map { it.chapterName })
        assertTrue(subjects.all { it.questionCount >= 5 })
        assertEquals(bank.getAllQuestions().size, subjects.sumOf { it.questionCount })
        // Ids are unique across the bank, which the distinct-count checks on draws rely on.
        assertEquals(bank.getAllQuestions().size, bank.getAllQuestions().map { it.id }.distinct().size)
        assertNull(DataBase.getObject(Constants.PRIVATE_PILOT_GLIDER))

        val exam = bank.getQuestionForExam(Constants.PRIVATE_PILOT_EXAM_QUESTION_COUNT)
        assertEquals(60, exam.map { it.id }.distinct().size)

        val chosen = listOf(Constants.Regulations, Constants.Weather)
        val allowed = chosen.flatMap { bank.getQuestionsList(it) }.map { it.id }.toSet()
        val study = bank.getQuestionsListForStudy(chosen, 8, false)
        assertEquals(8, study.map { it.id }.distinct().size)
        assertTrue(allowed.containsAll(study.map { it.id }))

        // Marking the drawn copies must leave every bank question unanswered.
        study.forEach { it.answered = 1 }
        assertTrue(bank.getAllQuestions().all { it.answered == 0 })
        // Two reads of the same chapter give different objects, so each call returns fresh copies.
        assertNotSame(bank.getQuestionsList(Constants.Regulations)[0], bank.getQuestionsList(Constants.Regulations)[0])
    }

    @Test
    fun quizSavesAndLoadsAnswersAndPositionAndDropsIdsMissingFromTheBank() {
        val quiz = Quiz(Constants.PRIVATE_PILOT_AIRPLANE, prefs)
        quiz.setNewQuestionList(listOf(Constants.Navigation, Constants.Weather), 5, false)
        quiz.questionsList[0].answered = 1
        quiz.questionsList[1].answered = 3
        quiz.currentQuestionNumber = 4
        quiz.saveQuiz()

        val loaded = Quiz(Constants.PRIVATE_PILOT_AIRPLANE, prefs)
        assertTrue(loaded.loadQuiz())
        assertEquals(quiz.questionsList.map { it.id }, loaded.questionsList.map { it.id })
        assertEquals(listOf(1, 3, 0, 0, 0), loaded.questionsList.map { it.answered })
        assertEquals(4, loaded.currentQuestionNumber)

        // 9999 replaces the third stored id. As no bank question has that id, loading keeps the
        // other four.
        prefs.edit().putInt("studyprivate_pilot_airplanecurrent_2", 9999).commit()
        assertTrue(loaded.loadQuiz())
        assertEquals(4, loaded.questionCount)

        // With the preferences cleared there is nothing to restore, and loadQuiz reports false.
        assertFalse(Quiz(Constants.PRIVATE_PILOT_AIRPLANE, prefs.also { it.edit().clear().commit() }).loadQuiz())
    }

    @Test
    fun quizCountsAndRetestListKeepOnlyWrongAndUnansweredAsFreshQuestions() {
        val quiz = Quiz(Constants.PRIVATE_PILOT_AIRPLANE, prefs)
        quiz.setNewQuestionList(listOf(Constants.Regulations), 6, false)
        // Answer code 1 is correct and 0 is unanswered. Here that gives 3 correct, 5 answered (all
        // but the 0) and 3 wrong, because the wrong count includes the unanswered one.
        val answers = listOf(1, 1, 2, 3, 0, 1)
        quiz.questionsList.forEachIndexed { i, q -> q.answered = answers[i] }
        assertEquals(3, quiz.getCorrectAnswersCount())
        assertEquals(5, quiz.getAnsweredQuestionsCount())
        assertEquals(3, quiz.getWrongQuestionsCount())
        assertFalse(quiz.isAllQuestionsAnswered())

        val wrongIds = quiz.questionsList.filter { it.answered != 1 }.map { it.id }
        quiz.currentQuestionNumber = 5
        // The retest list keeps the non-correct questions in their order, resets the position to 1
        // and clears their answers.
        quiz.setWrongQuestionsList()
        assertEquals(wrongIds, quiz.questionsList.map { it.id })
        assertEquals(3, quiz.questionCount)
        assertEquals(1, quiz.currentQuestionNumber)
        assertEquals(0, quiz.getAnsweredQuestionsCount())
    }

    @Test
    fun examSavesAndLoadsTimeAnswersAndPositionAndResets() {
        // A new Exam on empty preferences draws the full 60 questions at once.
        val exam = Exam(Constants.PRIVATE_PILOT_AIRPLANE, prefs)
        assertEquals(60, exam.questionCount)
        exam.questionsList[0].answered = 1
        exam.questionsList[1].answered = 2
        exam.currentQuestionNumber = 7
        exam.seconds = 1234
        exam.saveQuiz()

        // Built on the same preferences, the second Exam restores the saved state instead of
        // drawing anew.
        val loaded = Exam(Constants.PRIVATE_PILOT_AIRPLANE, prefs)
        assertEquals(exam.questionsList.map { it.id }, loaded.questionsList.map { it.id })
        assertEquals(1, loaded.getCorrectAnswersCount())
        assertEquals(2, loaded.getAnsweredQuestionsCount())
        assertEquals(7, loaded.currentQuestionNumber)
        assertEquals(1234, loaded.seconds)

        // Replacing the first stored id with one the bank lacks leaves 59 questions on load.
        prefs.edit().putInt("examprivate_pilot_airplanecurrent_0", 9999).commit()
        assertEquals(59, Exam(Constants.PRIVATE_PILOT_AIRPLANE, prefs).questionCount)

        // Reset clears the answers, returns to question 1 and restores the 9000-second clock.
        loaded.setAllQuestionsAsUnanswered()
        assertEquals(0, loaded.getAnsweredQuestionsCount())
        assertEquals(1, loaded.currentQuestionNumber)
        assertEquals(9000, loaded.seconds)
    }

    @Test
    fun billingQueriesBothListsAndAcknowledgesABoughtSubscription() {
        launch()
        val helper = IAPHelper.getInstance(activity.application)
        // Both product lists are queried at start: three subscriptions and one in-app item.
        assertEquals(setOf(IAPHelper.SUB1, IAPHelper.SUB2, IAPHelper.SUB3), helper.subsLiveData.value!!.keys)
        assertEquals(setOf(helper.INAP), helper.inappLiveData.value!!.keys)
        assertFalse(helper.isSubActive())

        // Without StoreStandIn.purchaseNextFlow() the purchase flow leaves the subscription
        // inactive; after that call, the same purchase activates it.
        helper.purchase(activity, IAPHelper.SUB1)
        idle()
        assertFalse(helper.isSubActive())

        StoreStandIn.purchaseNextFlow()
        helper.purchase(activity, IAPHelper.SUB1)
        idle()
        assertTrue(helper.isSubActive())

        // The acknowledged purchase is owned: the next start finds the subscription active.
        forgetBillingHelper()
        launch()
        assertEquals(R.id.FirstFragment, destination)
    }
}
