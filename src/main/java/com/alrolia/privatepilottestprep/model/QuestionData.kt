package com.alrolia.privatepilottestprep.model

/**
 * answered is declared in the body, so copy() resets it to 0 and equals ignores it.
 */
data class QuestionData(
    val id: Int,
    val questionText: String,
    val explText: String,
    val reference: String,
    val rightAnswer: String,
    val answer2: String,
    val answer3: String,
    val imageId: Array<Int> = arrayOf()
) {
    // 0 = not answered yet, 1 = answered correctly, anything else = answered wrong
    var answered: Int = 0
}
