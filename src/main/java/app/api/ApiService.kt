/*
 * Declares the backend endpoints as a Retrofit interface. Each method returns an unexecuted Call
 * that the caller must execute or enqueue, and paths resolve against the Retrofit instance's base
 * URL. Most endpoints post a Gson JsonObject as the body and pick the server operation through an
 * action query. That action is either fixed in the annotation path or passed as a @Query argument.
 * Multipart methods send each field as its own part, and postUrl and getUrl reach arbitrary URLs
 * with caller-supplied headers.
 */
package app.api

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.AboutResponse
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.data.ws.response.AuthResponse
import com.norneno.data.ws.response.AuthorizationResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.data.ws.response.GetChatResponse
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.MessageStatusesResponse
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.data.ws.response.OffersIdsResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.data.ws.response.OrderLocationResponse
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.data.ws.response.TimeResponse
import com.norneno.data.ws.response.TranslateResponse
import com.norneno.data.ws.response.UnregisterAppResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.data.ws.response.VersionAppResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import com.google.gson.JsonObject

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    /**
     * The JsonObject is written as the request body without checks, so the caller alone decides
     * which fields the chat endpoint receives.
     */
    @POST("firm/chat")
    fun getChat(
        @Body jsonObject: JsonObject,
    ): Call<GetChatResponse>

    /**
     * Retrofit keeps the query string written into the annotation path, so this request and
     * getChat hit the same path and differ only in the action parameter.
     */
    @POST("firm/chat/?action=send_message")
    fun sendChatMessage(
        @Body jsonObject: JsonObject,
    ): Call<SuccessResponse>

    @Multipart
    @POST("firm/chat/?action=send_image")
    fun sendChatImage(
        @Part("name") name: RequestBody,
        @Part image: MultipartBody.Part,
    ): Call<SuccessResponse>

    /**
     * Unlike the other chat calls, the body here is a typed MessageStatusBody serialized by the
     * converter rather than a hand-built JsonObject.
     */
    @POST("firm/chat/?action=message_statuses")
    fun getMessageStatuses(
        @Body statusIds: MessageStatusBody,
    ): Call<MessageStatusesResponse>

    @GET("firm/application_uuid/?action=unregistration")
    fun unregisterApp(): Call<UnregisterAppResponse>

    @POST("firm/notification_cart/?action=reminder_delete")
    fun deleteReminder(): Call<SuccessResponse>

    @POST("firm/notification_cart/?action=reminder_init")
    fun initReminder(): Call<SuccessResponse>

    @POST("application/?action=translate")
    fun translate(@Body jsonObject: JsonObject): Call<TranslateResponse>

    @GET("firm/geocoding/?action=protocol")
    fun getGeocodingProtocol(): Call<GeocodingProtocolResponse>

    @POST("firm/vacancies")
    fun getVacancies(@Body jsonObject: JsonObject): Call<VacanciesResponse>

    /**
     * Every text field is a non-null RequestBody part and must be supplied, even when empty, and
     * bracketed names such as phone[number] are sent literally as part names. Retrofit omits a
     * null photo part, so a candidate can be sent without a photo.
     */
    @Multipart
    @POST("firm/vacancies/?action=new_candidate")
    fun sendNewCandidate(
        @Part("vacancy_id") vacancyId: RequestBody,
        @Part("name") name: RequestBody,
        @Part("phone[format_id]") formatId: RequestBody,
        @Part("phone[number]") number: RequestBody,
        @Part("email") email: RequestBody,
        @Part("message") message: RequestBody,
        @Part("messenger_telegram") messengerTelegram: RequestBody,
        @Part("messenger_whatsapp") messengerWhatsapp: RequestBody,
        @Part("messenger_viber") messengerViber: RequestBody,
        @Part("messenger_facebook") messengerFacebook: RequestBody,
        @Part("date_of_birth") dateOfBirth: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("education") education: RequestBody,
        @Part photo: MultipartBody.Part?,
    ): Call<NewCandidateResponse>

    @POST("firm/feedback/")
    fun getFeedBacks(@Body jsonObject: JsonObject): Call<FeedBackResponse>

    /**
     * Multipart feedback with a required photo part; feedback without a photo goes to
     * submitFeedback.
     */
    @Multipart
    @POST("firm/feedback/?action=new")
    fun sendFeedbackWithPhoto(
        @Part("text") text: RequestBody,
        @Part("status") status: RequestBody,
        @Part("order_id") orderId: RequestBody,
        @Part photo: MultipartBody.Part,
    ): Call<SendFeedBackResponse>

    @GET("client/favorite_items")
    fun getFavoriteItems(): Call<FavoriteResponse>

    /**
     * This GET asks for the about action of firm/application, whereas getAbout posts to the
     * separate firm/about/ path.
     */
    @GET("firm/application?action=about")
    fun getDocuments(): Call<DocumentsResponse>

    @GET("firm/feedback/?action=orders")
    fun getOrderFeedbacks(): Call<OrderFeedBackResponse>

    @POST("firm/feedback/?action=complaint")
    fun sendComplaint(@Body jsonObject: JsonObject): Call<SuccessResponse>

    @POST("client/?action=bonuses")
    fun getBonuses(@Body jsonObject: JsonObject): Call<ClientBonusesResponse>

    @POST("firm/about/")
    fun getAbout(@Body jsonObject: JsonObject): Call<AboutResponse>

    @POST("firm/locations/")
    fun getLocations(@Body jsonObject: JsonObject): Call<LocationsResponse>

    @POST("firm/branch/")
    fun getBranchData(@Body jsonObject: JsonObject): Call<BranchDataResponse>

    @POST("application/?action=authorization")
    fun authorize(@Body jsonObject: JsonObject): Call<AuthorizationResponse>

    @POST("client/history_order/?action=cancel")
    fun cancelOrder(@Body jsonObject: JsonObject): Call<CancelOrderResponse>

    @POST("application/?action=time_synchronization")
    fun getTime(@Body jsonObject: JsonObject): Call<TimeResponse>

    /**
     * getVersionApp and getSettings share the firm/application/ path and differ only in the
     * action; the order parameter is any JsonObject.
     */
    @POST("firm/application/?action=version")
    fun getVersionApp(@Body order: JsonObject): Call<VersionAppResponse>

    @POST("client/addresses/")
    fun getAddresses(@Body jsonObject: JsonObject): Call<AddressesResponse>

    @POST("client/address/?action=delete")
    fun deleteAddress(@Body jsonObject: JsonObject): Call<SendAddressResponse>

    @POST("firm/notifications/")
    fun getNotifications(@Body jsonObject: JsonObject): Call<NotificationResponse>

    @POST("client/history_order/?action=location")
    fun getOrderLocation(@Body jsonObject: JsonObject): Call<OrderLocationResponse>

    /**
     * The action is appended to client/address/ as a query parameter, and the static Content-Type
     * comes from the annotation. Deletion goes through deleteAddress with its fixed action but
     * parses the same response type.
     */
    @Headers("Content-Type: application/json")
    @POST("client/address/")
    fun sendAddress(
        @Query("action") action: String,
        @Body address: Address,
    ): Call<SendAddressResponse>

    /**
     * The header parameter has a Kotlin default of application/json, which Java callers must pass
     * explicitly. Retrofit takes a Content-Type header parameter as the body's media type rather
     * than as a plain header.
     */
    @POST("firm/special_offers/")
    fun checkSpecialOfferAction(
        @Query("action") action: String,
        @Body jsonObject: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<OffersIdsResponse>

    @POST("firm/special_offers/?action=get_promo_code")
    fun getPromoOffer(
        @Body promoJson: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<GetPromoOfferResponse>

    @POST("client/?action=info")
    fun getClientInfo(@Body jsonObject: JsonObject): Call<ClientResponse>

    /**
     * getOrderHistory and getOrderHistoryPage post to the same path with the same body and
     * response type, so any paging has to be expressed inside the JsonObject.
     */
    @POST("client/history_orders/")
    fun getOrderHistory(@Body jsonObject: JsonObject): Call<OrderHistoryResponse>

    @POST("client/history_orders/")
    fun getOrderHistoryPage(@Body jsonObject: JsonObject): Call<OrderHistoryResponse>

    @POST("firm/application/?action=settings")
    fun getSettings(@Body order: JsonObject): Call<SettingsResponse>

    @POST
    @JvmSuppressWildcards
    fun postUrl(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body jsonObject: Map<String, Any>,
    ): Call<Any>

    /**
     * Each query map value is written into the URL in its toString form.
     */
    @GET
    @JvmSuppressWildcards
    fun getUrl(
        @Url url: String,
        @QueryMap query: Map<String, Any>,
        @HeaderMap headers: Map<String, String>,
    ): Call<Any>

    @POST("firm/application_uuid/?action=registration")
    fun registerApplication(@Body order: JsonObject): Call<SendStaticResponse>

    @POST("firm/order/?action=new")
    fun sendOrder(
        @Body order: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<SendOrderResponse>

    /**
     * The action query picks the payment operation; checkTransaction uses the same payment/ path
     * with the fixed check action and the same response type.
     */
    @POST("payment/")
    fun sendWebOrder(
        @Query("action") action: String,
        @Body order: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<SendWebOrderResponse>

    @POST("payment/?action=check")
    fun checkTransaction(
        @Body body: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<SendWebOrderResponse>

    @POST("client/favorite_items/?action=update")
    fun updateFavoriteItems(
        @Body jsonObject: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<UpdateFavoriteResponse>

    /**
     * signIn and updateClient both post to client/ with a caller-chosen action and differ only in
     * the response type they parse. deleteClient and signOut reach the same path with fixed
     * actions and no body.
     */
    @POST("client/")
    fun signIn(
        @Query("action") action: String,
        @Body jsonObject: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<AuthResponse>

    @POST("client/")
    fun updateClient(
        @Query("action") action: String,
        @Body jsonObject: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<ClientResponse>

    @POST("client/?action=download")
    fun clientDownload(
        @Body order: JsonObject,
        @Header("Content-Type") header: String = "application/json",
    ): Call<SuccessResponse>

    @POST("firm/feedback/?action=new")
    fun submitFeedback(@Body jsonObject: JsonObject): Call<SendFeedBackResponse>

    @POST("client/?action=delete")
    fun deleteClient(): Call<SuccessResponse>

    @POST("client/?action=sign_out")
    fun signOut(): Call<ClientResponse>
}
