/*
 * Holds one priced variant of a food item: base cost, old cost, bonuses, modifier groups and
 * attached special offers, filled from JSON through the Gson names. Pricing adds each selected
 * modifier's price times its count, then subtracts percentage offers from the base cost only, each
 * discount rounded with the AppSession scale and mode. getCalculatedPrice prices one unit and
 * rounds to two decimals, while getCalculatedPriceFull scales by a quantity without that rounding.
 * Deep cloning and Parcel round-trips copy the modifier and offer lists so copies never share
 * selection counts.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.cart.CartSpecialOffer
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.text.DecimalFormat
import prefs.AppSession
import l2.CollectionUtils

class FoodParameter() : Macros(), Cloneable, Parcelable  {

    @SerializedName("vendor_code")
    var vendorCode: String? = null

    // Children
    var categoryModifiers: List<CategoryModifiers> = emptyList()
        set(value) {
            //deep clone modifiers
            field = value.map { it.clone() }
        }
    /**
     * Outside code can only add to or clear this list; it cannot swap in another list.
     */
    var specialOffers: MutableList<CartSpecialOffer> = ArrayList()
        private set

    @SerializedName("description")
    var description: String? = null

    @SerializedName("cost")
    var cost: Double = 0.0

    @SerializedName("old_cost")
    var oldCost: Double = 0.0

    @SerializedName("bonuses")
    var bonuses: Double = 0.0

    @SerializedName("id")
    var parameterId: Int = 0

    @SerializedName("modifiers_groups_ids")
    var modifiersGroupsId: List<Int>? = null

    // GETTERS & SETTERS

    val calculatedOldPrice: Double
        get(){
            // With offers present this is the undiscounted base cost alone, because modifiers are
            // excluded and useOriginalPrice returns before any discount is subtracted.
            return if(specialOffers.isEmpty()){
                oldCost
            } else{
                getCalculatedPrice(withModifiers = false, useOriginalPrice = true)
            }
        }

    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        specialOffers.add(cartSpecialOffer)
    }

    fun clearItemOffers() {
        specialOffers.clear()
    }

    val fullDescription: String
        get() = (description ?: "").trim()

    val modifiersCount: Int
        get() {
            if (!isHaveModifiers) return 0
            // Counts selected units across all groups, e.g. groups whose modifiers have counts 1
            // and 2 give 3.
            return categoryModifiers.flatMap { it.modifiers!! }.sumBy { it.count }
        }

    fun getCalculatedPrice(withModifiers: Boolean = true, useOriginalPrice: Boolean = false): Double {
        val basePrice = cost
        var modsCost = 0.0
        // Each modifier's unit price, resolved against this parameter and original or not, is
        // multiplied by its selected count.
        categoryModifiers.flatMap { it.modifiers ?: emptyList() }.forEach {
            modsCost += it.count.times(it.getCalculatedPrice(this, useOriginalPrice))
        }
        // With no offers the raw sum is returned without the two-decimal formatting below.
        if (specialOffers.isEmpty()) return if (withModifiers) basePrice.plus(modsCost) else basePrice

        var discountMoney = BigDecimal.valueOf(0)
        val itemOffers = specialOffers.filter { it.showInOldPrice }
        for (offer in itemOffers) {
            // discountAmount is a percentage of the base cost, e.g. 10 gives 0.1 × 250.0 = 25.0,
            // which is then rounded; modifier costs are never discounted.
            val discountAmount = offer.discountAmount.div(100)
            val discount = discountAmount.times(basePrice)
            val usedDiscount = BigDecimal(discount.toString()).setScale(
                AppSession.roundingScale(),
                AppSession.roundingMode()
            )
            discountMoney = discountMoney.add(usedDiscount)
        }
        val discountAmountMoney = discountMoney.toDouble()

        val totalDishCost = if (withModifiers) basePrice.plus(modsCost) else basePrice

        if(useOriginalPrice) return totalDishCost

        var totalCost = totalDishCost.minus(discountAmountMoney)
        // "#.##" keeps at most two fraction digits, rounding half-even, and the locale may print a
        // comma, which is turned into a dot before parsing, e.g. 224.996 gives "225" and then
        // 225.0.
        val twoDecimal = DecimalFormat("#.##")
        twoDecimal.isDecimalSeparatorAlwaysShown = false
        var result: Double = twoDecimal.format(totalCost).replace(',','.').toDouble()
        // A discount larger than the price gives 0.0 rather than a negative amount.
        if (totalCost < 0) {
            totalCost = 0.0
            result = totalCost
        }
        return result
    }

    /**
     * Full price for current count, including count modifiers multiplier;
     * */
    fun getCalculatedPriceFull(
        count: Int,
        withModifiers: Boolean = true,
        useOriginalPrice: Boolean = false,
        modifiersMultiplier: Boolean): Double{
        // For example, cost 100, one 10% offer, modifiers worth 30 and count 2 give 30 + 90 × 2 =
        // 210 when modifiersMultiplier is false, and 60 + 180 = 240 when it is true.
        val basePrice = cost
        var modsCost = 0.0
        categoryModifiers.flatMap { it.modifiers ?: emptyList() }.forEach {
            modsCost += it.count.times(it.getCalculatedPrice(this, useOriginalPrice))
        }

        // The original price, like a price without offers, is the cost and modifiers undiscounted.
        if (specialOffers.isEmpty() || useOriginalPrice){
            // Without offers, cost 100, modifiers 30 and count 2 give 260 with the multiplier and
            // 230 without it.
            return if(withModifiers) getPriceWithMultipliers(count, basePrice, modsCost, modifiersMultiplier)
            else getPriceWithoutMultipliers(count, basePrice)
        }

        var discountMoney = BigDecimal.valueOf(0)
        val itemOffers = specialOffers.filter { it.showInOldPrice }
        for (offer in itemOffers) {
            val discountAmount = offer.discountAmount.div(100)
            val discount = discountAmount.times(basePrice)
            val usedDiscount = BigDecimal(discount.toString()).setScale(
                AppSession.roundingScale(),
                AppSession.roundingMode()
            )
            discountMoney = discountMoney.add(usedDiscount)
        }
        val discountAmountMoney = discountMoney.toDouble()

        // Unlike getCalculatedPrice, the result is not rounded to two decimals.
        var totalPriceWithCount = (if(withModifiers) (if (modifiersMultiplier) count else 1) * modsCost else 0.00)
            .plus(((basePrice.minus(discountAmountMoney)).times(count)))

        if (totalPriceWithCount < 0) totalPriceWithCount = 0.0

        return totalPriceWithCount
    }

    private fun getPriceWithMultipliers(itemCount: Int, price: Double, mods: Double, doModsMultiplier: Boolean) =
        price.times(itemCount) + if(doModsMultiplier) mods.times(itemCount) else mods

    private fun getPriceWithoutMultipliers(itemCount: Int, price: Double) =
        price.times(itemCount)

    val isHaveModifiers: Boolean
        get() = CollectionUtils.isNotEmpty(categoryModifiers)

    /**
     * True when at least one group is marked required.
     */
    val isRequiredModifiers: Boolean
        get() = isHaveModifiers && categoryModifiers.firstOrNull { it.isRequired } != null

    /**
     * Parameters match on id, then on both having or both lacking modifiers; only modifiers
     * present on both sides with the same id are compared by count, so a modifier found on one
     * side only never makes them differ.
     */
    fun sameWithParameter(parameter: FoodParameter): Boolean {
        if (parameterId != parameter.parameterId) return false

        if (!parameter.isHaveModifiers && !isHaveModifiers) return true
        if (isHaveModifiers && !parameter.isHaveModifiers || (parameter.isHaveModifiers) && !isHaveModifiers) return false

        var same = true

        val allMods = categoryModifiers.flatMap { it.modifiers ?: emptyList() }
        parameter.categoryModifiers.flatMap { it.modifiers ?: emptyList() }.forEach { otherMod ->
            allMods.forEach { mod ->
                if (mod.id == otherMod.id && mod.count != otherMod.count) {
                    same = false
                }
            }
        }

        return same
    }

    /**
     * Only selected modifiers (count above zero) contribute, and summing makes the result
     * independent of order.
     */
    val modifiersHash: Int
        get() {
            return categoryModifiers.flatMap { it.modifiers ?: emptyList() }.asSequence()
                .filter { it.count > 0 }
                .sumBy { it.hashCode() }
        }

    /**
     * Offers are summed, so their order does not change the hash.
     */
    override fun hashCode(): Int {
        var result = description?.hashCode() ?: 0
        result = 31 * result + cost.hashCode()
        result = 31 * result + oldCost.hashCode()
        result = 31 * result + bonuses.hashCode()
        result = 31 * result + parameterId
        result = 31 * result + modifiersHash
        result = 31 * result + specialOffers.sumBy { it.hashCode() }
        return result
    }

    /**
     * The modifier and offer lists are compared in order; vendorCode and modifiersGroupsId are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) {
            return false
        }
        other as FoodParameter

        if (description != other.description) return false
        if (cost != other.cost) return false
        if (oldCost != other.oldCost) return false
        if (bonuses != other.bonuses) return false
        if (parameterId != other.parameterId) return false
        if (categoryModifiers != other.categoryModifiers) return false
        if (specialOffers != other.specialOffers) return false

        return true
    }

    fun clearModifiers() {
        if (!isHaveModifiers) return
        categoryModifiers.flatMap { it.modifiers ?: emptyList() }.forEach { it.clearCount() }
    }

    /**
     * When the count reaches zero, the modifier selections are reset too, so adding the item again
     * starts with none selected.
     */
    override fun decCount() {
        super.decCount()
        if (count == 0) clearModifiers()
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; vendorCode is not in the
     * parcel and so comes back null.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString()
        cost = parcel.readDouble()
        oldCost = parcel.readDouble()
        bonuses = parcel.readDouble()
        parameterId = parcel.readInt()
        modifiersGroupsId = parcel.createIntArray()?.toList()
        categoryModifiers = parcel.createTypedArrayList(CategoryModifiers)?: emptyList()
        specialOffers = parcel.createTypedArrayList(CartSpecialOffer)?.toMutableList()?: ArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeDouble(cost)
        parcel.writeDouble(oldCost)
        parcel.writeDouble(bonuses)
        parcel.writeInt(parameterId)
        // A null list is written as an empty array, so after unparceling it reads back as an empty
        // list.
        val modsIds: IntArray = modifiersGroupsId?.toIntArray()?: IntArray(0)
        parcel.writeIntArray(modsIds)
        parcel.writeTypedList(categoryModifiers)
        parcel.writeTypedList(specialOffers)
    }

    /**
     * super.clone copies the fields shallowly, so both lists are then replaced with element clones
     * and the copy's counts and offers change independently.
     */
    public override fun clone(): FoodParameter {
        //Shallow clone
        val parameter = super.clone() as FoodParameter
        //Deep clone
        parameter.categoryModifiers = categoryModifiers.map { it.clone() }.toMutableList()
        parameter.specialOffers = specialOffers.map { it.clone() }.toMutableList()
        return parameter
    }

    /**
     * Android's Parcelable contract requires this creator for rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FoodParameter> {
        override fun createFromParcel(parcel: Parcel): FoodParameter {
            return FoodParameter(parcel)
        }

        override fun newArray(size: Int): Array<FoodParameter?> {
            return arrayOfNulls(size)
        }
    }
}
