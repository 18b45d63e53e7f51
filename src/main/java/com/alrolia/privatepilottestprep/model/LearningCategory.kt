/*
 * Pairs a question data object with a chapter name.
 */
package com.alrolia.privatepilottestprep.model

import com.alrolia.privatepilottestprep.QuestionsData.DataObject

class LearningCategory(val planeType: DataObject, val chapter: String)
