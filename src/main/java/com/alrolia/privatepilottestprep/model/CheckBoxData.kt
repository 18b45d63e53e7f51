/*
 * Pairs an on-screen CheckBox with the ChapterData it represents.
 */
package com.alrolia.privatepilottestprep.model

import android.widget.CheckBox

data class CheckBoxData(
    val cb: CheckBox,
    val chapter: ChapterData
)
