/*
 * Loads branch data for the current timestamp and post-processes it. An error response is returned
 * untouched. A cached response only re-indexes the locally cached branch data. A fresh one gets
 * indexed items, resolved labels, saved regional settings, Google Pay moved first and special
 * offers processed.
 */
package api.command

import android.util.SparseArray
import app.api.ResponseHandler
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.exception.EmptyFoodException
import request.*
import offers.SpecialOffersProcessor
import prefs.AppSettings
import cache.BranchCache

class BranchDataCommand : BaseCommand<BranchDataResponse>(BranchDataResponse::class.java) {

    /**
     * The branch id is part of the key, so each branch is cached separately.
     */
    override val cacheKey: String get() {
        return "getBranchId_${getBranchId()}" + buildCacheKey()
    }

    override fun execute(): BranchDataResponse {
        val respBranch = ResponseHandler.handleApiResponse(getApi().getBranchData(JsonParams().apply {
            putInt("timestamp", getTimestamp())
        }).execute(), BranchDataResponse::class.java)

        if (respBranch.isError) return respBranch

        /**
         * For a cached response the order indices are assigned
         * to the locally cached branch data.
         * */
        if (respBranch.isCache) {
            BranchCache.branchData()?.apply {
                applyIndexes(this)
            }
            return respBranch
        }

        applyIndexes(respBranch)
        moveGooglePayFirst(respBranch)
        SpecialOffersProcessor.process(respBranch, respBranch.specialOffers)
        return respBranch
    }

    private fun applyIndexes(branchResponse: BranchDataResponse) {
        branchResponse.data?.categoryFoods?.forEachIndexed { index, categoryFood ->
            categoryFood.index = index
        }

        // A response without items throws EmptyFoodException, which aborts execute on both the
        // fresh and the cached path.
        val items = branchResponse.getItems() ?: throw EmptyFoodException()

        items.forEachIndexed { index, food ->
            food.index = index
        }
        attachLabels(branchResponse.labels, items)
        AppSettings.saveRegionalSettings(branchResponse.regionalSettings)
    }

    /**
     * Example: payments [card, googlePay, cash] become [googlePay, card, cash]. If several entries
     * are Google Pay, only the first is kept. Missing settings or no Google Pay leave the list as
     * it is.
     */
    private fun moveGooglePayFirst(branchResponse: BranchDataResponse) {
        val payments = branchResponse.regionalSettings?.payments?.toMutableList() ?: return
        if (!payments.any { it.isGooglePay }) return
        val googlePay = payments.firstOrNull { it.isGooglePay } ?: return
        payments.removeAll { it.isGooglePay }
        payments.add(0, googlePay)
        branchResponse.regionalSettings?.apply { this.payments = payments } ?: return
    }

    private fun attachLabels(labels: List<Label>?, items: List<Food>) {
        labels ?: return
        // Labels are keyed by id, so a later label with the same id replaces an earlier one, and
        // label ids with no match are skipped.
        val actualLabels = SparseArray<Label>()
        labels.forEach { label -> actualLabels.put(label.id, label) }

        items.forEach { food ->
            food.labels.clear()
            food.labelsId?.forEach { labelId ->
                actualLabels.get(labelId)?.let { actualLabel ->
                    food.labels.add(actualLabel)
                }
            }
        }
    }
}
