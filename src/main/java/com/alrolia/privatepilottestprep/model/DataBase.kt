/*
 * Maps a main menu key to its question source: only PRIVATE_PILOT_AIRPLANE returns AirPlanePPData,
 * and every other key, including unknown ones, returns null, so callers must handle null.
 */
package com.alrolia.privatepilottestprep.model

import com.alrolia.privatepilottestprep.QuestionsData.AirPlanePPData
import com.alrolia.privatepilottestprep.QuestionsData.DataObject

object DataBase {
    var s = 0

    fun getObject(mainMenuItem: String): DataObject? {
        return when(mainMenuItem){
            Constants.PRIVATE_PILOT_AIRPLANE ->  AirPlanePPData
            else -> null
        }
    }

}
