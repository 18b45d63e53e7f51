/*
 * Carries a category, chapter and image id, with empty or -1 defaults.
 */
package com.alrolia.privatepilottestprep.model

class FragmentInfo(
    val category: String = "",
    val chapter: String = "",
    val imageId: Int = -1)
