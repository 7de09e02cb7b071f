/*
 * Payload of documents, requisites and a support email; the fields are val with null defaults, so
 * only Gson, which writes by reflection, fills them.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Document
import com.norneno.data.dto.Requisites
import com.google.gson.annotations.SerializedName

class DocumentsResponse : BaseResponse<DocumentsResponse.Data>() {
    class Data {

        @SerializedName("documents")
        val documents: List<Document>? = null

        @SerializedName("requisites")
        val requisites: List<Requisites>? = null

        @SerializedName("support_email")
        val supportEmail: String? = null
    }
}
