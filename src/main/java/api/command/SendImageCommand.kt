/*
 * Uploads a chat image by decoding the file, compressing it with ImageCompressor and sending it as
 * the multipart image part alongside a plain-text part.
 */
package api.command

import android.graphics.BitmapFactory
import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import image.ImageCompressor
import java.io.File

class SendImageCommand(private val imageFile: File)
    : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val compressedFile = ImageCompressor.compress(bitmap, imageFile)
        val bytes = ImageCompressor.toByteArray(compressedFile)

        val requestFile = RequestBody.create(
                MediaType.parse("image/*"),
                bytes
        )

        // The original file name is used twice, for the part's file name and as the text part,
        // even though the bytes sent are the compressed ones.
        val fileName = imageFile.name
        val body = MultipartBody.Part.createFormData(
                "image", fileName, requestFile)

        val text = RequestBody.create(MediaType.parse("text/plain"), fileName)

        val call = getApi().sendChatImage(text, body)
        val response = call.execute()

        return ResponseHandler.handleApiResponse(response, SuccessResponse::class.java)
    }
}
