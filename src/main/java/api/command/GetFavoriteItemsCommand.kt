/*
 * Fetches the favorite items and maps the reply to FavoriteResponse, using a cache key that
 * includes the branch id so each branch is cached separately.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.FavoriteResponse

class GetFavoriteItemsCommand :
        BaseCommand<FavoriteResponse>(FavoriteResponse::class.java) {

    override val cacheKey: String get() {
        return "getFavoriteItems_" + getBranchId() + buildCacheKey()
    }

    override fun execute(): FavoriteResponse {
        val call = getApi().getFavoriteItems()
        return ResponseHandler.handleApiResponse(call.execute(), FavoriteResponse::class.java)
    }

}
