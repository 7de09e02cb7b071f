package offers

import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.BranchDataResponse

object SpecialOffersProcessor {
    /**
     * Hangs each offer on the food parameters it names, in place of those they carried.
     */
    fun process(response: BranchDataResponse, offers: List<SpecialOffer>?) {
        val parameters = response.data?.items.orEmpty().flatMap { it.parameters.orEmpty() }
        // Cleared first so no earlier offers stay; with a null offers list every parameter is left
        // with none.
        parameters.forEach { it.clearItemOffers() }
        // A parameter named by several offers gets each of them.
        offers?.forEach { offer ->
            parameters.filter { offer.parametersIds.orEmpty().contains(it.parameterId) }
                .forEach { it.addSpecialOffers(CartSpecialOffer(offer.id, offer.discountAmount, offer.showInOldPrice)) }
        }
    }
}
