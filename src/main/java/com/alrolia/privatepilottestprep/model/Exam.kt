/*
 * Runs one timed practice exam for a category, using a question set drawn from that category's
 * data object. Construction first tries loadQuiz to restore a saved exam from SharedPreferences.
 * It only builds a fresh shuffled set when nothing is saved. Callers set answers on the returned
 * QuestionData items, read progress through the counting methods and call saveQuiz to persist
 * everything under keys prefixed with "exam" plus the category.
 */
package com.alrolia.privatepilottestprep.model

import android.content.SharedPreferences

import androidx.core.content.edit

import com.alrolia.privatepilottestprep.QuestionsData.DataObject

open class Exam(val category: String, private var sp: SharedPreferences)
{
    /**
     * Raw draw from the data object; questionsList holds the shuffled copies that are actually
     * asked.
     */
    private var dataArray = arrayListOf<QuestionData>()

    var questionsList = mutableListOf<QuestionData>()

    var seconds = Constants.PRIVATE_PILOT_EXAM_DURATION
    /**
     * 1-based position into questionsList; getNewQuestion needs it to be at least 1.
     */
    var currentQuestionNumber = 1

    private val dataObject = DataBase.getObject(category)

    /**
     * Size of the active set; after loadQuiz it counts only the saved ids that were still found.
     */
    var questionCount = 0

    init
    {
        dataObject?.let {
            dataArray = it.getQuestionForExam(Constants.PRIVATE_PILOT_EXAM_QUESTION_COUNT)
        }
        // A saved exam wins over the fresh draw; with a null data object loadQuiz also returns
        // false and the fallback leaves an empty list.
        if (!loadQuiz())
        {
            setNewQuestionsLeftList()
            questionCount = dataArray.size
        }
    }

    fun setNewQuestionsLeftList()
    {
        questionsList.clear()
        dataObject?.let {
            dataArray = it.getQuestionForExam(Constants.PRIVATE_PILOT_EXAM_QUESTION_COUNT)
        }
        for (i in dataArray)
        {
            questionsList.add(i.copy())
        }
        questionsList.shuffle()
    }

    fun getNewQuestion(): QuestionData?
    {
        // Past the last question, e.g. number 4 in a 3-question list, returns null to signal the
        // end.
        if (currentQuestionNumber > questionsList.size) return null
        return questionsList[currentQuestionNumber - 1]
    }

    fun isAllQuestionsAnswered(): Boolean
    {
        for (i in questionsList.indices)
        {
            // answered is 0 for unanswered and 1 for correct; any other non-zero value counts as
            // answered but not correct.
            if (questionsList[i].answered == 0)
                return false
        }
        return true
    }

    fun getCorrectAnswersCount(): Int
    {
        var count = 0
        for (i in questionsList.indices)
        {
            if (questionsList[i].answered == 1)
                count++
        }
        return count
    }

    fun getAnsweredQuestionsCount(): Int
    {
        var count = 0
        for (i in questionsList.indices)
        {
            if (questionsList[i].answered != 0)
                count++
        }
        return count
    }

    fun saveQuiz()
    {
        sp.edit {
            // The size goes first; an empty list writes 0, which loadQuiz treats as no saved exam.
            putInt("exam" + category + "current_array_size", questionsList.size)
            for (i in questionsList.indices)
            {
                //saving question id
                putInt("exam" + category + "current_" + i,
                    questionsList[i].id)
                putInt("exam" + category + "current_answered" + i,
                    questionsList[i].answered)
            }
            putInt("exam" + category + "current_question",
                currentQuestionNumber)
            putInt("exam" + category + "time", seconds)
        }
    }

    private fun loadQuiz(): Boolean
    {
        val currentArraySize = sp.getInt(
            "exam" + category + "current_array_size", 0)

        if (currentArraySize == 0) return false
        questionsList.clear()
        // run yields the loop's Unit when the data object exists, so the trailing return false
        // only fires when it is null.
        dataObject?.run {
            val allQuestions = getAllQuestions()

            for (i in 0 until currentArraySize)
            {
                val id = sp.getInt(
                    "exam" + category + "current_" + i, -1)
                // Unsaved ids and ids no longer in getAllQuestions are skipped, so the restored
                // list can be shorter than the saved size.
                if (id != -1)
                {
                    val copy = allQuestions.find {
                        it.id == id
                    }?.copy()
                    copy?.let {
                        val p = sp.getInt("exam" + category + "current_answered" + i, -1)
                        // -1 means no stored value, so the copy keeps its own answered state.
                        if (p != -1) it.answered = p
                        questionsList.add(it)
                    }
                }
            }
        } ?: return false

        currentQuestionNumber = sp.getInt(
            "exam" + category + "current_question", 1)

        questionCount = questionsList.size
        seconds = sp.getInt(
            "exam" + category + "time", Constants.PRIVATE_PILOT_EXAM_DURATION)
        return true
    }

    fun reset()
    {
        setNewQuestionsLeftList()
        questionCount = questionsList.size
        // Clears answers after the new draw and returns to question 1 with a full timer; nothing
        // is persisted until saveQuiz runs.
        setAllQuestionsAsUnanswered()
    }

    fun setAllQuestionsAsUnanswered()
    {
        for (i in questionsList)
        {
            i.answered = 0
        }
        currentQuestionNumber = 1
        seconds = Constants.PRIVATE_PILOT_EXAM_DURATION
    }
}
