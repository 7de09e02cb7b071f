package com.norneno.data.dto.foods

/**
 * The menu as shown: top categories with their subcategories and foods filled in.
 */
class MenuFood(val categories: List<CategoryFood>)
