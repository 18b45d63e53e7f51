/*
 * Application class whose companion keeps process-wide state that screens share: the study quiz,
 * the exam and questions chosen for reports, details or explanations, report list positions and
 * the singlePurch flag. These values last only as long as the process.
 */
package com.alrolia.privatepilottestprep

import android.app.Application
import android.content.SharedPreferences
import android.content.res.Resources
import com.alrolia.privatepilottestprep.model.Exam
import com.alrolia.privatepilottestprep.model.QuestionData
import com.alrolia.privatepilottestprep.model.Quiz

class MyApp: Application(){

    companion object{
        var studyQuiz: Quiz? = null
        var examForReport: Exam? = null
        var questionForDetails: QuestionData? = null
        var recyclerViewReportExamPositions: MutableList<Int> = mutableListOf<Int>()
        var questionForExplanation: QuestionData? =null
        var singlePurch: Boolean = false

        var questionNumberForDetails = 0

        /**
         * The first call builds the quiz from the given preferences and loads it; later calls
         * return that cached instance and ignore the passed preferences.
         */
        fun getStudyQuiz(sp: SharedPreferences): Quiz{
            if(studyQuiz != null){
                return studyQuiz!!
            }else{
                studyQuiz = Quiz("private_pilot_airplane", sp)
                studyQuiz?.loadQuiz()
                return studyQuiz!!
            }
        }
        /**
         * Reads system display metrics in pixels, so no activity or context is needed.
         */
        fun getScreenWidth(): Int {
            return Resources.getSystem().displayMetrics.widthPixels
        }


         fun getScreenHeight(): Int {
            return Resources.getSystem().displayMetrics.heightPixels
        }

    }

}
