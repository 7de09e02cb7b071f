/*
 * Fetches the documents list with no parameters and maps the reply to DocumentsResponse through
 * ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.DocumentsResponse

class GetDocumentsCommand : BaseCommand<DocumentsResponse>(DocumentsResponse::class.java) {

    override fun execute(): DocumentsResponse {
        val response = getApi().getDocuments().execute()
        return ResponseHandler.handleApiResponse(response, DocumentsResponse::class.java)
    }
}
