package com.norneno.data.dto.foods

/** A category as a tab of the menu shows it; isActive marks the tab of the category in view. */
data class LightCategoryFood(val id: Int, val title: String, var isActive: Boolean)
