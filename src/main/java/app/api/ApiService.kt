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

import okhttp3.MultipartBody as b0_2
import okhttp3.RequestBody as g0_2

import com.google.gson.JsonObject as m_2

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.Call as b_2

import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.HeaderMap as j_2
import retrofit2.http.Headers as k_2
import retrofit2.http.Multipart as l_2
import retrofit2.http.POST as o_2
import retrofit2.http.Part as q_2
import retrofit2.http.Query as t_2
import retrofit2.http.QueryMap as u_2
import retrofit2.http.Url as y_2

/**
 * Endpoint paths are relative to the client's base URL; several carry the action in the query
 * string while others pass it as a parameter.
 */
interface ApiService {
    @o_2("firm/chat")
    fun getChat(
        @a_2 jsonObject: m_2,
    ): b_2<GetChatResponse>

    @o_2("firm/chat/?action=send_message")
    fun sendChatMessage(
        @a_2 jsonObject: m_2,
    ): b_2<SuccessResponse>

    /**
     * Multipart request: the name is a text part and the image a prebuilt file part.
     */
    @l_2
    @o_2("firm/chat/?action=send_image")
    fun sendChatImage(
        @q_2("name") name: g0_2,
        @q_2 image: b0_2.Part,
    ): b_2<SuccessResponse>

    @o_2("firm/chat/?action=message_statuses")
    fun getMessageStatuses(
        @a_2 statusIds: MessageStatusBody,
    ): b_2<MessageStatusesResponse>

    @f_2("firm/application_uuid/?action=unregistration")
    fun unregisterApp(): b_2<UnregisterAppResponse>

    @o_2("firm/notification_cart/?action=reminder_delete")
    fun deleteReminder(): b_2<SuccessResponse>

    @o_2("firm/notification_cart/?action=reminder_init")
    fun initReminder(): b_2<SuccessResponse>

    @o_2("application/?action=translate")
    fun translate(@a_2 jsonObject: m_2): b_2<TranslateResponse>

    @f_2("firm/geocoding/?action=protocol")
    fun getGeocodingProtocol(): b_2<GeocodingProtocolResponse>

    @o_2("firm/vacancies")
    fun getVacancies(@a_2 jsonObject: m_2): b_2<VacanciesResponse>

    /**
     * Every text field is a separate multipart part; the photo part is nullable and may be left
     * out.
     */
    @l_2
    @o_2("firm/vacancies/?action=new_candidate")
    fun sendNewCandidate(
        @q_2("vacancy_id") vacancyId: g0_2,
        @q_2("name") name: g0_2,
        @q_2("phone[format_id]") formatId: g0_2,
        @q_2("phone[number]") number: g0_2,
        @q_2("email") email: g0_2,
        @q_2("message") message: g0_2,
        @q_2("messenger_telegram") messengerTelegram: g0_2,
        @q_2("messenger_whatsapp") messengerWhatsapp: g0_2,
        @q_2("messenger_viber") messengerViber: g0_2,
        @q_2("messenger_facebook") messengerFacebook: g0_2,
        @q_2("date_of_birth") dateOfBirth: g0_2,
        @q_2("gender") gender: g0_2,
        @q_2("education") education: g0_2,
        @q_2 photo: b0_2.Part?,
    ): b_2<NewCandidateResponse>

    @o_2("firm/feedback/")
    fun getFeedBacks(@a_2 jsonObject: m_2): b_2<FeedBackResponse>

    /**
     * Multipart feedback with a required photo part; feedback without a photo goes to
     * submitFeedback.
     */
    @l_2
    @o_2("firm/feedback/?action=new")
    fun sendFeedbackWithPhoto(
        @q_2("text") text: g0_2,
        @q_2("status") status: g0_2,
        @q_2("order_id") orderId: g0_2,
        @q_2 photo: b0_2.Part,
    ): b_2<SendFeedBackResponse>

    @f_2("client/favorite_items")
    fun getFavoriteItems(): b_2<FavoriteResponse>

    @f_2("firm/application?action=about")
    fun getDocuments(): b_2<DocumentsResponse>

    @f_2("firm/feedback/?action=orders")
    fun getOrderFeedbacks(): b_2<OrderFeedBackResponse>

    @o_2("firm/feedback/?action=complaint")
    fun sendComplaint(@a_2 jsonObject: m_2): b_2<SuccessResponse>

    @o_2("client/?action=bonuses")
    fun getBonuses(@a_2 jsonObject: m_2): b_2<ClientBonusesResponse>

    @o_2("firm/about/")
    fun getAbout(@a_2 jsonObject: m_2): b_2<AboutResponse>

    @o_2("firm/locations/")
    fun getLocations(@a_2 jsonObject: m_2): b_2<LocationsResponse>

    @o_2("firm/branch/")
    fun getBranchData(@a_2 jsonObject: m_2): b_2<BranchDataResponse>

    @o_2("application/?action=authorization")
    fun authorize(@a_2 jsonObject: m_2): b_2<AuthorizationResponse>

    @o_2("client/history_order/?action=cancel")
    fun cancelOrder(@a_2 jsonObject: m_2): b_2<CancelOrderResponse>

    @o_2("application/?action=time_synchronization")
    fun getTime(@a_2 jsonObject: m_2): b_2<TimeResponse>

    @o_2("firm/application/?action=version")
    fun getVersionApp(@a_2 order: m_2): b_2<VersionAppResponse>

    @o_2("client/addresses/")
    fun getAddresses(@a_2 jsonObject: m_2): b_2<AddressesResponse>

    @o_2("client/address/?action=delete")
    fun deleteAddress(@a_2 jsonObject: m_2): b_2<SendAddressResponse>

    @o_2("firm/notifications/")
    fun getNotifications(@a_2 jsonObject: m_2): b_2<NotificationResponse>

    @o_2("client/history_order/?action=location")
    fun getOrderLocation(@a_2 jsonObject: m_2): b_2<OrderLocationResponse>

    /**
     * The Content-Type is fixed in a static header here, while other methods pass it as a
     * defaulted parameter.
     */
    @k_2("Content-Type: application/json")
    @o_2("client/address/")
    fun sendAddress(
        @t_2("action") action: String,
        @a_2 address: Address,
    ): b_2<SendAddressResponse>

    /**
     * The action query value picks the operation on the same path, and the header parameter
     * defaults to JSON.
     */
    @o_2("firm/special_offers/")
    fun checkSpecialOfferAction(
        @t_2("action") action: String,
        @a_2 jsonObject: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<OffersIdsResponse>

    @o_2("firm/special_offers/?action=get_promo_code")
    fun getPromoOffer(
        @a_2 promoJson: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<GetPromoOfferResponse>

    @o_2("client/?action=info")
    fun getClientInfo(@a_2 jsonObject: m_2): b_2<ClientResponse>

    /**
     * Same path and body type as getOrderHistoryPage; the two differ only in what the caller puts
     * in the body.
     */
    @o_2("client/history_orders/")
    fun getOrderHistory(@a_2 jsonObject: m_2): b_2<OrderHistoryResponse>

    @o_2("client/history_orders/")
    fun getOrderHistoryPage(@a_2 jsonObject: m_2): b_2<OrderHistoryResponse>

    @o_2("firm/application/?action=settings")
    fun getSettings(@a_2 order: m_2): b_2<SettingsResponse>

    /**
     * Full URL given at call time, so this call ignores the base URL; the body map is serialized
     * as given.
     */
    @o_2
    @JvmSuppressWildcards
    fun postUrl(
        @y_2 url: String,
        @j_2 headers: Map<String, String>,
        @a_2 jsonObject: Map<String, Any>,
    ): b_2<Any>

    /**
     * Generic GET for any URL with query parameters and headers from maps; JvmSuppressWildcards
     * keeps Map value types exact for the reflective signature.
     */
    @f_2
    @JvmSuppressWildcards
    fun getUrl(
        @y_2 url: String,
        @u_2 query: Map<String, Any>,
        @j_2 headers: Map<String, String>,
    ): b_2<Any>

    @o_2("firm/application_uuid/?action=registration")
    fun registerApplication(@a_2 order: m_2): b_2<SendStaticResponse>

    @o_2("firm/order/?action=new")
    fun sendOrder(
        @a_2 order: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<SendOrderResponse>

    @o_2("payment/")
    fun sendWebOrder(
        @t_2("action") action: String,
        @a_2 order: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<SendWebOrderResponse>

    @o_2("payment/?action=check")
    fun checkTransaction(
        @a_2 body: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<SendWebOrderResponse>

    @o_2("client/favorite_items/?action=update")
    fun updateFavoriteItems(
        @a_2 jsonObject: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<UpdateFavoriteResponse>

    /**
     * signIn and updateClient share the path and differ only in the action value and the response
     * type.
     */
    @o_2("client/")
    fun signIn(
        @t_2("action") action: String,
        @a_2 jsonObject: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<AuthResponse>

    @o_2("client/")
    fun updateClient(
        @t_2("action") action: String,
        @a_2 jsonObject: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<ClientResponse>

    @o_2("client/?action=download")
    fun clientDownload(
        @a_2 order: m_2,
        @i_2("Content-Type") header: String = "application/json",
    ): b_2<SuccessResponse>

    @o_2("firm/feedback/?action=new")
    fun submitFeedback(@a_2 jsonObject: m_2): b_2<SendFeedBackResponse>

    /**
     * No body, so the client is identified only by the request headers.
     */
    @o_2("client/?action=delete")
    fun deleteClient(): b_2<SuccessResponse>

    @o_2("client/?action=sign_out")
    fun signOut(): b_2<ClientResponse>
}
