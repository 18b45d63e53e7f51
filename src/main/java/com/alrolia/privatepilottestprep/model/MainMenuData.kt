/*
 * Plain holder for a menu entry's category, two type strings and id.
 */
package com.alrolia.privatepilottestprep.model

class MainMenuData(
    val category: String,
    val lType: String,
    val vehicleType: String,
    val id: Int)
