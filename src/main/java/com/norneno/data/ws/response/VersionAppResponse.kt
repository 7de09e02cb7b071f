/*
 * Reads the "new_version" field from the version reply and derives from it whether an update
 * exists.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class VersionAppResponse : BaseResponse<VersionAppResponse.Data?>() {
    val version: String?
        get() = data?.version

    /**
     * Any value other than exactly "no" counts as a new version, including a missing payload or a
     * null version.
     */
    val isExistNewVersion: Boolean
        get() = "no" != data?.version

    class Data {
        @SerializedName("new_version")
        var version: String? = null
    }
}
