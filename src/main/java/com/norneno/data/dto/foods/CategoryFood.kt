package com.norneno.data.dto.foods

import com.norneno.data.dto.BaseNomenclature
import com.google.gson.annotations.SerializedName

/**
 * A menu category; parentId 0 marks a top category. index, subCategories and foods are filled in
 * by the app, not sent.
 */
class CategoryFood : BaseNomenclature() {
    @SerializedName("parent_id")
    var parentId: Int = 0

    @Transient
    var index: Int = 0

    @Transient
    var subCategories: List<CategoryFood>? = null

    @Transient
    var foods: List<Food>? = null

    fun isNotExistsParent(): Boolean = parentId == 0
}
