/*
 * Wraps the branch menu payload and derives filtered views of it. Special offers and categories
 * pass through isItVisible. getItems first drops foods in subcategories of hidden top-level
 * categories, then filters by published or visible flag, then by isVisibleFood, which looks up
 * each food's own category. menuFood is the only writable part: it writes through to data and is
 * silently dropped when data is null.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.google.gson.annotations.SerializedName

class BranchDataResponse : BaseResponse<BranchDataResponse.Data>() {
    val regionalSettings: RegionalSettings?
        get() = data?.regionalSettings

    val labels: List<Label>?
        get() = data?.labels

    /**
     * Builds a new filtered list on each read; null when data or its offers list is null.
     */
    val specialOffers: List<SpecialOffer>?
        get() = data?.specialOffers?.filter(BaseNomenclature::isItVisible)?.toMutableList()

    val categories: List<CategoryFood>?
        get() = data?.categoryFoods?.filter(BaseNomenclature::isItVisible)?.toMutableList()

    fun getItems(withPublished: Boolean = true): List<Food>? {
        val items = data?.items
        val categoryFoods = data?.categoryFoods
        var resultItems: MutableList<Food> = mutableListOf()

        // Top-level categories, those without a parent, that are not visible; their ids seed the
        // next step.
        val hideCategoryIds =
            categoryFoods?.filter { it.isNotExistsParent() && !it.isItVisible() }
                ?.map { it.id }
        // Only direct children of the hidden roots are collected here, not deeper levels.
        val hideSubCategoryIds =
            categoryFoods?.filter { hideCategoryIds != null && hideCategoryIds.contains(it.parentId) }
                ?.map { it.id }

        // Example: root A is hidden and A1 sits under it; a food in A1 is removed here, while a
        // food filed directly under A survives this step and is dropped later by isVisibleFood
        // because A is not visible.
        if (!hideSubCategoryIds.isNullOrEmpty() && items != null) {
            resultItems = items.filter {
                !hideSubCategoryIds.contains(it.categoryId)
            }.toMutableList()
        }

        val visibleItems =
            resultItems.filter { if (withPublished) it.isPublished else it.isItVisible() }
                .filter { isVisibleFood(it) }

        // Once the hidden-subcategory pass has run, its result stands even when it removed every
        // item; only without that pass is the full list filtered.
        if (!hideSubCategoryIds.isNullOrEmpty() && items != null) return visibleItems.toMutableList()

        // Reached when no hidden subcategory exists or items is null; the result is null only when
        // items is null.
        return items?.filter { if (withPublished) it.isPublished else it.isItVisible() }
            ?.filter { isVisibleFood(it) }
            ?.toMutableList()
    }

    val modifiers: List<CategoryModifiers>?
        get() = data?.categoryModifiers

    var menuFood: MenuFood?
        get() = data?.menuFood
        set(value) {
            data?.menuFood = value
        }

    /**
     * A null food, a missing category list or a category id with no match all count as visible;
     * otherwise the matched category's isItVisible decides.
     */
    fun isVisibleFood(food: Food?): Boolean {
        val categoryFoods = data?.categoryFoods ?: return true
        val category =
            categoryFoods.firstOrNull { food != null && it.id == food.categoryId } ?: return true

        return category.isItVisible()
    }

    class Data {

        @SerializedName("modifiers_groups")
        var categoryModifiers: List<CategoryModifiers>? = null

        @SerializedName("categories")
        var categoryFoods: List<CategoryFood>? = null

        @SerializedName("items")
        var items: List<Food>? = null

        @SerializedName("labels")
        var labels: List<Label>? = null

        @SerializedName("special_offers")
        var specialOffers: List<SpecialOffer>? = null

        @SerializedName("settings")
        var regionalSettings: RegionalSettings? = null

        var menuFood: MenuFood? = null
    }
}
