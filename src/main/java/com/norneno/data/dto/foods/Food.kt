package com.norneno.data.dto.foods

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.Image
import com.google.gson.annotations.SerializedName
import ui.expandable.ExpandableChild

/**
 * A dish of the menu with its parameters (sizes, each with its own price). The transient fields
 * are the app's state of it, not sent.
 */
class Food : BaseNomenclature(), ExpandableChild {
    @SerializedName("description")
    var description: String = ""

    @SerializedName("category_id")
    var categoryId: Int = 0

    /**
     * Defaults to published when the server leaves the field out.
     */
    @SerializedName("published")
    var isPublished: Boolean = true

    @SerializedName("image")
    var image: Image? = null

    @SerializedName("parameters")
    var parameters: List<FoodParameter>? = null

    @SerializedName("labels_ids")
    var labelsId: List<Int>? = null

    @SerializedName("options")
    var options: Options? = null

    @SerializedName("days_of_week")
    var daysOfWeek: DaysOfWeek? = null

    @SerializedName("only_informing")
    private var onlyInforming: Boolean = false

    /** Position in the branch's item list. */
    @Transient
    var index: Int = 0

    /** The labels that labelsId names. */
    @Transient
    var labels: MutableList<Label> = mutableListOf()

    /**
     * An out-of-range position is not an error. chosenParameter then falls back to a new, empty
     * FoodParameter.
     */
    @Transient
    var chosenParameterPosition: Int = 0

    /** How many of the chosen parameter the basket holds, as last read from it. */
    @Transient
    var parameterCount: Int = 0

    /** How many are being added on the modifiers screen. */
    @Transient
    var modifierCount: Int = 0

    /**
     * Transient, so a copy parsed again from JSON falls back to chosenParameterPosition.
     */
    @Transient
    private var modifiedParameter: FoodParameter? = null

    /**
     * The parameter set on the modifiers screen, else the one at chosenParameterPosition.
     */
    var chosenParameter: FoodParameter
        get() = modifiedParameter ?: parameters?.getOrNull(chosenParameterPosition) ?: FoodParameter()
        set(value) {
            // The setter takes only non-null values, so once it is set, chosenParameterPosition is
            // no longer consulted.
            modifiedParameter = value
        }

    override val uniqueParameter: Int
        get() = id

    /**
     * Read through chosenParameter, so it follows the same fallback.
     */
    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    /**
     * Returns false when parameters is null.
     */
    fun isAnyParameterHaveModifier(): Boolean = parameters?.any { it.isHaveModifiers } == true

    /** A food shown for information only, which can't be ordered. */
    fun isOnlyInforming(): Boolean = onlyInforming

    /**
     * hideCostIfZero stays false when options arrive without it.
     */
    class Options {
        @SerializedName("hide_cost_if_zero")
        var hideCostIfZero: Boolean = false
    }
}
