/*
 * Runs a study session over the questions of one category. setNewQuestionList fills questionsList
 * from the category's DataObject. Callers then move through it by currentQuestionNumber, which
 * starts at 1, and getNewQuestion. Each question's answered field holds its state: 0 means
 * unanswered, 1 means correct, and anything else means wrong. saveQuiz stores ids, answered values
 * and the position in SharedPreferences under keys beginning "study" plus the category, and
 * loadQuiz rebuilds the list from the full bank.
 */
package com.alrolia.privatepilottestprep.model

import android.content.SharedPreferences

import com.alrolia.privatepilottestprep.QuestionsData.DataObject

open class Quiz (val category: String, private var sp: SharedPreferences) {

    var questionCount = 0
    private var dataArray: ArrayList<QuestionData> = ArrayList()
    var questionsList: MutableList<QuestionData> = ArrayList()
    var currentQuestionNumber = 1
    /**
     * This is null when DataBase has no object for the category; setNewQuestionList then leaves
     * the quiz unchanged and loadQuiz returns false.
     */
    private val dataObject: DataObject? = DataBase.getObject(category)

    fun setNewQuestionList(chapterList: List<String>, questionsCount: Int, isLite: Boolean) {
        val dataObject = dataObject ?: return
        questionsList = dataObject.getQuestionsListForStudy(chapterList, questionsCount, isLite).toMutableList()

        questionCount = questionsList.size
        currentQuestionNumber = 1
    }

    fun getWrongQuestionsCount(): Int {
        // Unanswered questions count here too; with 10 questions, 6 correct and 1 unanswered, the
        // result is 4.
        return questionsList.count { it.answered != 1 }
    }

    /**
     * Keeps every question not answered correctly, sets answered back to 0 on the originals, and
     * stores copies so a retry starts clean from question 1.
     */
    fun setWrongQuestionsList() {
        val incorrectQuestions = questionsList
            .filter { it.answered != 1 }
            .map { it.also { q -> q.answered = 0 }.copy() }

        questionsList.clear()
        questionsList.addAll(incorrectQuestions)

        questionCount = questionsList.size
        currentQuestionNumber = 1
    }

    fun getCorrectAnswersCount(): Int {
        var result = 0
        for (i in questionsList.indices) {
            if (questionsList[i].answered == 1) ++result
        }
        return result
    }

    fun getAnsweredQuestionsCount(): Int {
        var result = 0
        for (i in questionsList.indices) {
            if (questionsList[i].answered != 0) ++result
        }
        return result
    }

    fun isAllQuestionsAnswered(): Boolean {
        for (i in questionsList.indices) {
            if (questionsList[i].answered == 0) return false
        }
        return true
    }

    fun getNewQuestion(): QuestionData? {
        // Returns null once the position passes the end, for example position 6 with five
        // questions.
        if (currentQuestionNumber > questionsList.size) return null
        return questionsList[currentQuestionNumber - 1]
    }

    fun saveQuiz() {
        val strId = "study"
        val editor = sp.edit()
        // The size is written first so loadQuiz knows how many indexed keys to read back.
        editor.putInt(strId + category + "current_array_size", questionsList.size)
        for (i in questionsList.indices) {
            editor.putInt(strId + category + "current_" + i, questionsList[i].id)
            editor.putInt(strId + category + "current_answered" + i, questionsList[i].answered)
        }
        editor.putInt(strId + category + "current_question", currentQuestionNumber)
        editor.apply()
    }

    fun loadQuiz(): Boolean {
        val strId = "study"
        val size = sp.getInt(strId + category + "current_array_size", 0)

        // A stored size of 0, or no saved quiz, returns false before the current list is touched.
        if (size == 0) return false

        // The list is cleared before the DataObject check, so a missing object leaves it empty.
        questionsList.clear()

        val dataObject = dataObject ?: return false
        val questionBank = dataObject.getAllQuestions()

        for (i in 0 until size) {
            val questionId = sp.getInt(strId + category + "current_$i", -1)

            if (questionId == -1) continue

            // An id no longer in the bank is skipped, so the restored list can be shorter than the
            // saved size.
            val original = questionBank.find { it.id == questionId } ?: continue
            // A data class copy only carries constructor properties, so answered starts at 0 until
            // the saved value is applied.
            val copy = original.copy()

            val answered = sp.getInt(strId + category + "current_answered$i", -1)
            if (answered != -1) {
                copy.answered = answered
            }

            questionsList.add(copy)
        }

        currentQuestionNumber = sp.getInt(strId + category + "current_question", 1)
        questionCount = questionsList.size

        return true
    }

    /**
     * Unlike clearAnswers, this also moves the position back to the first question.
     */
    fun reset() {
        currentQuestionNumber = 1
        for (i in questionsList.indices) questionsList[i].answered = 0
    }

    fun clearAnswers() {
        for (question in questionsList) question.answered = 0
    }

}
