package cache

import api.command.BranchDataCommand
import com.norneno.data.ws.response.BranchDataResponse

/**
 * A fresh BranchDataCommand only supplies the key, so this finds data stored under the key a
 * default instance gives.
 */
object BranchCache {
    /**
     * The current branch's data as BranchDataCommand stored them, null before the first answer.
     */
    fun branchData(): BranchDataResponse? =
        CommandCache.get(BranchDataCommand().cacheKey, BranchDataResponse::class.java)
}
