/*
 * Submits a job application for a vacancy as a multipart request: one compressed photo plus a text
 * part for each form field. The image file is decoded, compressed by ImageCompressor and turned
 * into bytes before it is attached. Each messenger choice becomes a 1 or 0 string. ResponseHandler
 * parses the reply into a NewCandidateResponse.
 */
package api.command

import android.graphics.BitmapFactory
import app.api.ResponseHandler
import com.norneno.data.dto.PhoneInfo
import com.norneno.data.ws.response.NewCandidateResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import image.ImageCompressor
import java.io.File

class NewCandidateCommand constructor(
    private val vacancyId: String,
    private val imageFile: File,
    private val name: String,
    private val phone: PhoneInfo,
    private val dateOfBirth: String,
    private val gender: String,
    private val education: String,
    private val email: String,
    private val message: String,
    private val isTelegram: Boolean,
    private val isWhatsapp: Boolean,
    private val isViber: Boolean,
    private val isFacebook: Boolean,
): BaseCommand<NewCandidateResponse>(NewCandidateResponse::class.java) {

    override fun execute(): NewCandidateResponse {

        // Decode image
        val imageBitmap = imageFile
            .let { ImageCompressor.compress(BitmapFactory.decodeFile(it.absolutePath), it) }
            .let { ImageCompressor.toByteArray(it) }

        val imageRequestFile = RequestBody.create(MediaType.parse("image/*"), imageBitmap)
        // The form field is named photo and carries the original file's name, even though its
        // content is the recompressed bytes rather than the file as stored.
        val body = MultipartBody.Part.createFormData("photo", imageFile.name, imageRequestFile)

        // Each flag is sent as the string 1 when true and 0 when false. For example, choosing
        // Telegram and Viber gives 1, 0, 1, 0 in the order Telegram, WhatsApp, Viber, Facebook.
        val messengerTelegram = if (isTelegram) "1" else "0"
        val messengerWhatsapp = if (isWhatsapp) "1" else "0"
        val messengerViber = if (isViber) "1" else "0"
        val messengerFacebook = if (isFacebook) "1" else "0"

        val api = getApi()
        // The parts are passed by position, so their order must match the parameter order of
        // sendNewCandidate. The phone format id and number are sent as form-urlencoded bodies
        // built from toString, while the other fields are plain text.
        val callResult = api.sendNewCandidate(
            RequestBody.create(MediaType.parse("text/plain"), vacancyId),
            RequestBody.create(MediaType.parse("text/plain"), name),
            RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), phone.formatId.toString()),
            RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), phone.number.toString()),
            RequestBody.create(MediaType.parse("text/plain"), email),
            RequestBody.create(MediaType.parse("text/plain"), message),
            RequestBody.create(MediaType.parse("text/plain"), messengerTelegram),
            RequestBody.create(MediaType.parse("text/plain"), messengerWhatsapp),
            RequestBody.create(MediaType.parse("text/plain"), messengerViber),
            RequestBody.create(MediaType.parse("text/plain"), messengerFacebook),
            RequestBody.create(MediaType.parse("text/plain"), dateOfBirth),
            RequestBody.create(MediaType.parse("text/plain"), gender),
            RequestBody.create(MediaType.parse("text/plain"), education),
            body
        ).execute()

        return ResponseHandler.handleApiResponse(callResult, NewCandidateResponse::class.java)
    }
}
