package com.norneno.data.dto.foods

import com.norneno.data.dto.BaseNomenclature
import com.google.gson.annotations.SerializedName
import ui.expandable.ExpandableGrandParent

/**
 * A menu category; parentId 0 marks a top category. index, subCategories and foods are filled in
 * by the app, not sent.
 */
class CategoryFood : BaseNomenclature(), ExpandableGrandParent<CategoryFood, Food> {
    /**
     * A missing field gives 0, which makes the category a top one.
     */
    @SerializedName("parent_id")
    var parentId: Int = 0

    /**
     * The transient fields are not in the JSON. CommandCache keeps them only on its kept object,
     * and a fresh parse loses them.
     */
    @Transient
    var index: Int = 0

    @Transient
    var subCategories: List<CategoryFood>? = null

    @Transient
    var foods: List<Food>? = null

    /**
     * The id serves as the expandable list's unique key.
     */
    override val uniqueParameter: Int
        get() = id

    /** Every category comes from the server. */
    override val isCustom: Boolean
        get() = false

    override val parentList: List<CategoryFood>?
        get() = subCategories

    override val childList: List<Food>?
        get() = foods

    fun isNotExistsParent(): Boolean = parentId == 0
}
