/*
 * Declares what a question source must supply: the full pool, an exam set of a given size,
 * per-chapter summaries, one chapter's questions, and a study set drawn from named chapters.
 */
package com.alrolia.privatepilottestprep.QuestionsData

import com.alrolia.privatepilottestprep.model.ChapterData
import com.alrolia.privatepilottestprep.model.QuestionData

abstract class DataObject {
    abstract fun getAllQuestions(): ArrayList<QuestionData>
    abstract fun getQuestionForExam(questionCount: Int): ArrayList<QuestionData>

    abstract fun getSubjectsList(): ArrayList<ChapterData>

    abstract fun getQuestionsList(chapterName: String): ArrayList<QuestionData>

    abstract fun getQuestionsListForStudy(chapterList: List<String>, questionCount: Int, isLite: Boolean): ArrayList<QuestionData>

}
