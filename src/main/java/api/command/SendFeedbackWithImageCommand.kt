/*
 * Uploads a feedback with a photo as a multipart request. The image file is decoded, compressed by
 * ImageCompressor and sent as the photo part under its original file name. The text, status and
 * orderId travel as separate plain-text parts.
 */
package api.command

import android.graphics.BitmapFactory
import app.api.ResponseHandler
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import image.ImageCompressor
import java.io.File
import java.util.Locale

/**
 * Sends the feedback with an attached photo
 */
class SendFeedbackWithImageCommand(private val text: String,
                                   private val status: FeedBackType,
                                   private val imageFile: File,
                                   private val orderId: String)
    : BaseCommand<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

    override fun execute(): SendFeedBackResponse {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val compressedFile = ImageCompressor.compress(bitmap, imageFile)
        val bytes = ImageCompressor.toByteArray(compressedFile)

        val requestFile = RequestBody.create(
                MediaType.parse("image/*"),
                bytes
        )

        val body = MultipartBody.Part.createFormData(
                "photo", imageFile.name, requestFile)

        // The status goes out as its enum name in lower case, and Locale.US keeps that conversion
        // the same whatever the device locale.
        val statusLower = status.name.toLowerCase(Locale.US)

        // Parts are passed by position as text, status, orderId, then the photo, so this order has
        // to follow the parameters of sendFeedbackWithPhoto.
        val call = getApi().sendFeedbackWithPhoto(
                RequestBody.create(MediaType.parse("text/plain"), text),
                RequestBody.create(MediaType.parse("text/plain"), statusLower),
                RequestBody.create(MediaType.parse("text/plain"), orderId),
                body)
        val response = call.execute()

        return ResponseHandler.handleApiResponse(response, SendFeedBackResponse::class.java)
    }
}
