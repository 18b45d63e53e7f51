/*
 * Holds a chapter name paired with its question count.
 */
package com.alrolia.privatepilottestprep.model

class ChapterData(val chapterName : String, val questionCount : Int) {
}
