/*
 * Runs a MockWebServer on a free loopback port whose dispatcher answers app routes and geocoder
 * requests from in-memory state seeded by backend.json. dispatch picks a handler by host. app
 * builds one route key from the method, the path from its first known segment and the action. Each
 * handler returns JSON or raw bytes, or throws Fail, which dispatch writes as an error object.
 * useAsProxy needs start first, since it publishes the server's port, and stop clears those
 * properties.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.random.Random

/**
 * Stands in for the app's backend (the hosts backend.example and backend-dev.example) and for the
 * geocoders that its geocoding protocol names. Requests reach it through the JVM's HTTP proxy
 * setting ([useAsProxy]), so it dispatches by the host and path of the absolute request URL.
 * Clients and what they do live in memory; the catalogue is [catalogue], read from backend.json
 * beside this file, and its images are the files in images/ beside it. Error codes are those the
 * app has texts for: 2 not signed in, 3 validation, 4 not found.
 */
class BackendStub : Dispatcher() {
    private val server = MockWebServer()
    private val gson = Gson()
    val catalogue: JsonObject = javaClass.getResourceAsStream("/backend.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    private var clock = catalogue["timestamp"].asLong
    private val stamps = HashMap<String, Long>()
    private val codes = HashMap<String, String>()
    private val clients = HashMap<String, Client>()
    private val sessions = HashMap<String, Client>()
    private val registrations = HashMap<String, String?>()
    private val orders = mutableListOf<Order>()
    private val feedbacks = mutableListOf<Pair<Client, JsonObject>>()
    private val complaints = mutableListOf<JsonObject>()
    private val candidates = mutableListOf<Map<String, Part>>()
    private val images = HashMap<String, ByteArray>()
    private var nextId = 1

    private class Client(val login: String, val info: JsonObject) {
        val id get() = info["id"].asInt
        val addresses = mutableListOf<JsonObject>()
        var favourites = JsonArray()
        val notifications = mutableListOf<JsonObject>()
        val bonuses = mutableListOf<JsonObject>()
        val chat = mutableListOf<JsonObject>()
        var reminder = false
    }

    private class Order(val id: Int, val client: Client?, val body: JsonObject, val sum: Double, val created: Date) {
        var status = "new"
        var paid = false
    }

    private class Part(val fileName: String?, val bytes: ByteArray)

    private class Fail(val code: Int, message: String, val field: String? = null, val status: Int = 200) : RuntimeException(message)

    private inner class Req(val raw: RecordedRequest, val url: HttpUrl, private val body: ByteArray) {
        val json: JsonObject by lazy { runCatching { JsonParser.parseString(String(body)).asJsonObject }.getOrNull() ?: JsonObject() }
        val parts: Map<String, Part> by lazy { multipart(raw.getHeader("Content-Type"), body) }
        val clientOrNull get() = raw.getHeader("Session")?.let { sessions[it] }
        val client get() = clientOrNull ?: throw Fail(2, "Not signed in")
        fun str(key: String) = json[key]?.takeIf { it.isJsonPrimitive }?.asString ?: parts[key]?.let { String(it.bytes) }
        fun required(key: String) = str(key)?.takeIf { it.isNotBlank() } ?: throw Fail(3, "$key is required", key)
    }

    val port: Int get() = server.port

    fun start(): BackendStub {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.setDispatcher(this)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** Sends every plain-HTTP request of this JVM to the stub, whatever its host. */
    fun useAsProxy(): BackendStub {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
        return this
    }

    fun stop() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
    }

    /** The confirmation code that the last authorization request sent to this phone. */
    @Synchronized
    fun sentCode(phone: String): String? = codes[phone.filter { it.isDigit() }]

    /** The bodies of the orders received, oldest first. */
    @Synchronized
    fun orderBodies(): List<JsonObject> = orders.map { it.body }

    /** What the payment provider would report: the order is paid. Nothing else pays an order. */
    @Synchronized
    fun markPaid(orderId: String) {
        val order = orders.first { it.id.toString() == orderId }
        order.paid = true
        order.client?.let { notify(it, "Order ${order.id} is paid") }
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        // A proxied request line holds the absolute URL with the real host; requestUrl is the
        // fallback when that part does not parse.
        val url = HttpUrl.parse(request.requestLine.split(' ')[1]) ?: request.requestUrl
        val r = Req(request, url, request.body.readByteArray())
        var status = 200
        val answer = try {
            when {
                url.host().contains("backend") -> app(r)
                url.host().startsWith("geocoder") || url.host().contains("nominatim") -> geocode(r)
                else -> throw Fail(4, "Unknown host ${url.host()}", status = 404)
            }
        } catch (e: RuntimeException) {
            // Any other runtime exception, such as a missing JSON field or a bad number, becomes
            // validation error 3 with status 200.
            val fail = e as? Fail ?: Fail(3, "Malformed request: $e")
            status = fail.status
            obj("error" to obj("code" to fail.code, "description" to fail.message, "variables" to fail.field?.let { obj("name" to it) }),
                "fields" to fail.field?.let { obj(it to fail.message) })
        }
        // Byte answers, images and the 3-D Secure page, go out raw with status 200; all else,
        // errors included, is JSON.
        return if (answer is ByteArray) MockResponse().setBody(Buffer().write(answer))
        else MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(gson.toJson(answer))
    }

    private fun app(r: Req): Any {
        val path = r.url.encodedPath().trim('/')
        // Anything before the first known segment is ignored: api/v2/client/info with action info
        // routes as POST client?info.
        val start = Regex("(^|/)(firm|client|application|payment|images)(/|$)").find(path)?.range?.first
            ?: throw Fail(4, "Unknown path $path", status = 404)
        val action = r.url.queryParameter("action")
        val route = r.raw.method + " " + path.substring(start).trim('/') + (action?.let { "?$it" } ?: "")
        return when (route) {
            "POST application?authorization" -> {
                // Each authorization draws a new four-digit code over the last one for that phone;
                // sign-in by phone consumes it.
                codes[phone(r)] = "%04d".format(Random.nextInt(10000))
                success()
            }
            "POST application?translate" -> cached(r, stamp()) {
                catalogue["translations"].asJsonObject.let { it[r.raw.getHeader("Language")] ?: it["en"] }
            }
            "POST application?time_synchronization" ->
                ok(obj("difference_in_time" to System.currentTimeMillis() / 1000 - (r.str("timestamp")?.toLongOrNull() ?: 0)))
            "POST firm/application?settings" -> cached(r, stamp()) { catalogue["settings"] }
            "GET firm/application?about" -> cached(r, stamp()) { catalogue["documents"] }
            "POST firm/about" -> cached(r, stamp()) { catalogue["about"] }
            "POST firm/locations" -> cached(r, stamp()) { catalogue["locations"] }
            "POST firm/branch" -> cached(r, stamp()) { catalogue["branch"] }
            "POST firm/vacancies" -> cached(r, stamp()) { catalogue["vacancies"] }
            "GET firm/geocoding?protocol" -> cached(r, stamp()) { catalogue["geocoding"] }
            "POST firm/application?version" -> {
                val latest = catalogue["version"].asString
                // Versions are compared part by part up to the first difference, so latest 1.2.10
                // beats current 1.2.9; equal versions, or a current one that only adds parts, give
                // no.
                val newer = latest.split('.').map { it.toInt() }
                    .zip(r.required("current_version_app").split('.').map { it.toIntOrNull() ?: 0 })
                    .firstOrNull { it.first != it.second }?.let { it.first > it.second } ?: false
                ok(obj("new_version" to if (newer) latest else "no"))
            }
            "POST firm/vacancies?new_candidate" -> {
                val id = r.required("vacancy_id")
                catalogue["vacancies"].asJsonArray.firstOrNull { it["id"].asString == id } ?: throw Fail(4, "No vacancy $id")
                listOf("name", "phone[number]").forEach { r.required(it) }
                if (r.parts["photo"]?.bytes?.isEmpty() == true) throw Fail(3, "photo is empty", "photo")
                candidates.add(r.parts)
                success()
            }
            "POST firm/application_uuid?registration" -> {
                registrations[r.raw.getHeader("UUID") ?: throw Fail(3, "UUID is required")] = r.str("token")
                success()
            }
            "GET firm/application_uuid?unregistration" -> {
                if (r.raw.getHeader("UUID") !in registrations) throw Fail(4, "The application is not registered")
                registrations.remove(r.raw.getHeader("UUID"))
                success()
            }
            "POST client?sign_in_by_phone", "POST client?sign_in_by_telegram" -> {
                val login = if (action == "sign_in_by_telegram") "telegram " + r.required("telegram_id") else phone(r).also {
                    if (codes[it] == null || codes[it] != r.str("code")) throw Fail(3, "The code is wrong", "code")
                    codes.remove(it)
                }
                val client = clients.getOrPut(login) {
                    Client(login, obj("id" to nextId++, "name" to r.str("name"), "phone" to login.takeIf { it[0].isDigit() },
                        "access_token" to UUID.randomUUID().toString()))
                }
                val session = UUID.randomUUID().toString()
                sessions[session] = client
                ok(obj("session_id" to session))
            }
            "POST client?sign_out" -> r.client.let { c -> sessions.values.removeIf { it === c }; ok(c.info) }
            "POST client?delete" -> r.client.let { c -> clients.remove(c.login); sessions.values.removeIf { it === c }; success() }
            "POST client?info" -> r.client.let { c -> cached(r, stamp("info${c.id}")) { c.info } }
            "POST client?update" -> {
                val c = r.client
                r.str("date_of_birth")?.let {
                    if (runCatching { SimpleDateFormat("yyyy-MM-dd").apply { isLenient = false }.parse(it) }.isFailure)
                        throw Fail(3, "date_of_birth is not a date", "date_of_birth")
                }
                if (r.str("gender") !in listOf(null, "man", "woman")) throw Fail(3, "gender is unknown", "gender")
                c.info.addProperty("name", r.required("name"))
                listOf("date_of_birth", "gender").forEach { key -> r.str(key)?.let { c.info.addProperty(key, it) } }
                touch("info${c.id}")
                ok(c.info)
            }
            "POST client?download" -> {
                r.client
                if (!r.required("email").contains('@')) throw Fail(3, "email is not an address", "email")
                success()
            }
            "POST client?bonuses" -> r.client.let { c ->
                cached(r, stamp("bonuses${c.id}")) {
                    obj("balance" to c.bonuses.sumOf { it["amount"].asDouble }, "operations" to page(c.bonuses.reversed(), r))
                }
            }
            "POST client/addresses" -> r.client.let { c -> cached(r, stamp("addresses${c.id}")) { c.addresses } }
            "POST client/address?add", "POST client/address?update", "POST client/address?delete" -> {
                val c = r.client
                val id = if (action == "add") nextId++ else r.required("address_id").toInt()
                if (action != "add" && !c.addresses.removeIf { it["id"].asInt == id }) throw Fail(4, "No address $id")
                if (action != "delete") c.addresses.add(r.json.deepCopy().apply {
                    r.required("street")
                    remove("address_id")
                    addProperty("id", id)
                })
                ok(obj("status" to "success", "address_id" to id, "timestamp" to touch("addresses${c.id}")))
            }
            "GET client/favorite_items" -> r.client.let { c -> cached(r, stamp("favourites${c.id}")) { c.favourites } }
            "POST client/favorite_items?update" -> {
                val c = r.client
                val known = catalogue["branch"]["items"].asJsonArray.map { it["id"].asInt }
                val items = r.json["items"]?.takeIf { it.isJsonArray }?.asJsonArray ?: throw Fail(3, "items is required", "items")
                items.firstOrNull { it.asInt !in known }?.let { throw Fail(4, "No item $it") }
                c.favourites = items
                touch("favourites${c.id}")
                success()
            }
            "POST firm/notifications" -> r.client.let { c ->
                cached(r, stamp("notifications${c.id}")) { page(c.notifications.reversed(), r) }
            }
            "POST firm/notification_cart?reminder_init", "POST firm/notification_cart?reminder_delete" -> {
                r.client.reminder = action == "reminder_init"
                success()
            }
            "POST firm/order?new" -> newOrder(r, false)
            "POST payment?check" -> order(r).let { ok(obj("id" to it.id.toString(), "completed" to it.paid, "sum_to_pay" to it.sum)) }
            // The bank's 3-D Secure page: a plain page; the order stays unpaid (only markPaid pays it).
            "GET payment/3ds", "POST payment/3ds" -> "<html><body><h1>3-D Secure</h1><p>Return to the app.</p></body></html>".toByteArray()
            "POST client/history_orders" -> {
                val mine = orders.filter { it.client === r.client }.reversed().map(::orderJson)
                ok(r.str("order_id")?.let { id -> mine.filter { it["id"].asString == id } } ?: page(mine, r))
            }
            "POST client/history_order?cancel" -> {
                val order = order(r)
                if (order.status != "new" || order.paid) throw Fail(3, "Order ${order.id} can no longer be cancelled")
                order.status = "cancelled"
                order.client?.let { notify(it, "Order ${order.id} is cancelled") }
                success()
            }
            // The courier sets off from the first pickup address with coordinates and reaches the
            // order's address when the order is due.
            "POST client/history_order?location" -> {
                val order = order(r)
                val from = city()["branches"][0]["pickup_addresses"].asJsonArray.first { it.asJsonObject.has("coordinates") }["coordinates"]
                val to = order.body["address"]?.takeIf { it.isJsonObject && it.asJsonObject.has("latitude") } ?: from
                val part = ((System.currentTimeMillis() - order.created.time) / 60000.0 / minutesToDone()).coerceIn(0.0, 1.0)
                ok(obj("latitude" to from["latitude"].asDouble + (to["latitude"].asDouble - from["latitude"].asDouble) * part,
                    "longitude" to from["longitude"].asDouble + (to["longitude"].asDouble - from["longitude"].asDouble) * part))
            }
            "POST firm/feedback" -> cached(r, stamp("feedbacks")) {
                page(feedbacks.filter { r.str("type") != "client" || it.first === r.client }.map { it.second }.reversed(), r)
            }
            "POST firm/feedback?new" -> {
                val status = r.required("status")
                if (status !in listOf("positive", "negative")) throw Fail(3, "status is unknown", "status")
                feedbacks.add(r.client to obj("id" to nextId++, "text" to r.required("text"), "status" to status,
                    "order_id" to order(r).id.toString(), "date_creation" to date(Date()), "photo" to r.parts["photo"]?.let(::store)))
                touch("feedbacks")
                success()
            }
            "GET firm/feedback?orders" -> {
                val rated = feedbacks.map { it.second["order_id"].asString }
                ok(orders.filter { it.client === r.client && it.id.toString() !in rated }.map(::orderJson))
            }
            "POST firm/feedback?complaint" -> {
                r.client
                val id = r.required("feedback_id").toInt()
                feedbacks.firstOrNull { it.second["id"].asInt == id } ?: throw Fail(4, "No feedback $id")
                complaints.add(obj("feedback_id" to id, "message" to r.required("message")))
                success()
            }
            "POST firm/chat" -> ok(page(r.client.chat.reversed(), r))
            "POST firm/chat?send_message" -> message(r.client, obj("text" to r.required("text")))
            "POST firm/chat?send_image" -> {
                val image = r.parts["image"]?.takeIf { it.bytes.isNotEmpty() } ?: throw Fail(3, "image is required", "image")
                message(r.client, obj("text" to r.str("name"), "image" to store(image)))
            }
            "POST firm/chat?message_statuses" -> {
                val ids = r.json["messages_ids"]?.asJsonArray?.map { it.asString }.orEmpty()
                ok(r.client.chat.filter { it["id"].asString in ids }.map { obj("id" to it["id"], "status" to it["status"]) })
            }
            "POST firm/special_offers?get_promo_code" -> {
                val code = r.required("promo_code")
                ok(offers().firstOrNull { it.asJsonObject["promo_code"]?.asString.equals(code, true) }
                    ?: throw Fail(4, "No promo code $code"))
            }
            else -> when {
                route.startsWith("POST firm/special_offers?") ->
                    ok(r.json["offers_ids"]?.asJsonArray?.map { it.asString }?.filter { id -> offers().any { it["id"].asString == id } })
                route.startsWith("POST payment?") -> newOrder(r, true)
                route.startsWith("GET images/") -> images[path.substringAfterLast('/')]
                    ?: javaClass.getResourceAsStream("/images/${path.substringAfterLast('/')}")?.use { it.readBytes() }
                    ?: throw Fail(4, "No image", status = 404)
                else -> throw Fail(4, "Unknown path $route", status = 404)
            }
        }
    }

    private operator fun JsonElement.get(key: String): JsonElement = asJsonObject[key]

    private operator fun JsonElement.get(index: Int): JsonElement = asJsonArray[index]

    /**
     * A key takes the next clock value on first use and keeps it until touch moves it on; with no
     * key the catalogue's timestamp is used.
     */
    private fun stamp(key: String? = null) = (key?.let { stamps.getOrPut(it) { ++clock } } ?: catalogue["timestamp"].asLong).toString()

    private fun touch(key: String) = (++clock).also { stamps[key] = it }

    // An answer the app caches carries a timestamp, and is "cache" when the app already holds that one.
    private fun cached(r: Req, stamp: String, data: () -> Any?) =
        if (r.str("timestamp") == stamp) obj("system" to "cache", "timestamp" to stamp) else obj("data" to data(), "timestamp" to stamp)

    private fun ok(data: Any?) = obj("data" to data)

    private fun success() = ok(obj("status" to "success"))

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, v as? JsonElement ?: gson.toJsonTree(v)) }
    }

    private fun page(items: List<JsonObject>, r: Req): List<JsonObject> {
        // An unknown last_receive_id gives -1 + 1, so paging starts again from the first item.
        val from = r.str("last_receive_id")?.let { last -> items.indexOfFirst { it["id"].asString == last } + 1 } ?: 0
        return items.drop(from).take(r.str("limit")?.toIntOrNull() ?: items.size)
    }

    private fun offers() = catalogue["branch"]["special_offers"].asJsonArray.filter { it.asJsonObject["visible"]?.asBoolean != false }

    private fun minutesToDone() = catalogue["branch"]["settings"]["info"]["delivery_time"].asInt

    private fun city() = catalogue["locations"][0]

    // Dates are written in the city's time zone, as the app reads them.
    private fun date(date: Date) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone(city()["time_zone"].asString) }.format(date)

    private fun phone(r: Req) = r.required("phone").filter { it.isDigit() }.takeIf { it.length in 10..15 }
        ?: throw Fail(3, "phone is not a phone number", "phone")

    private fun notify(client: Client, message: String) {
        client.notifications.add(obj("id" to (nextId++).toString(), "date_creation" to date(Date()), "title" to "Order",
            "message" to message))
        touch("notifications${client.id}")
    }

    private fun store(image: Part): String {
        val name = "${nextId++}-${image.fileName}"
        images[name] = image.bytes
        return "http://backend.example/images/$name"
    }

    private fun message(client: Client, message: JsonObject): JsonObject {
        client.chat.add(message.apply {
            addProperty("id", (nextId++).toString())
            addProperty("from_client", true)
            addProperty("status", "sent")
            addProperty("date_creation", date(Date()))
        })
        return success()
    }

    private fun order(r: Req): Order {
        val id = r.required("order_id")
        // An order placed without a session is open to any caller; others only to their own
        // client's session.
        return orders.firstOrNull { it.id.toString() == id && (it.client == null || it.client === r.clientOrNull) }
            ?: throw Fail(4, "No order $id")
    }

    private fun orderJson(order: Order) = obj("id" to order.id.toString(), "number" to order.id, "status" to order.status,
        "date_creation" to date(order.created), "sum" to order.sum, "timestamp_countdown" to (order.created.time / 1000).toString(),
        "minutes_to_done" to minutesToDone().toString())

    // The sum comes from the catalogue's prices: each parameter's cost less its special offers'
    // discounts, with its modifiers, less the bonuses paid (no more than the balance and the share
    // the settings allow). A signed-in client is credited the parameters' bonuses.
    private fun newOrder(r: Req, online: Boolean): JsonObject {
        val branch = catalogue["branch"]
        val payment = r.required("payment_id")
        branch["settings"]["payments"].asJsonArray.firstOrNull { it["id"].asString == payment } ?: throw Fail(4, "No payment $payment")
        val items = r.json["items"]?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
        if (items.isEmpty()) throw Fail(3, "items is empty", "items")
        val parameters = branch["items"].asJsonArray.flatMap { it["parameters"].asJsonArray }.associateBy { it["id"].asInt }
        val modifiers = branch["modifiers_groups"].asJsonArray.flatMap { it["modifiers"].asJsonArray }.associateBy { it["id"].asInt }
        var credit = 0.0
        val sum = items.sumOf { item ->
            val count = item.asJsonObject["count"]?.asInt ?: 1
            val parameter = parameters[item["parameter_id"].asInt] ?: throw Fail(4, "No parameter ${item["parameter_id"]}")
            credit += (parameter.asJsonObject["bonuses"]?.asDouble ?: 0.0) * count
            val cost = parameter["cost"].asDouble
            // Each matching offer takes discount_amount percent of the cost, rounded to a cent:
            // cost 250 with 15 takes off 37.5.
            val discount = offers().filter { o -> o["parameters_ids"].asJsonArray.any { it.asInt == parameter["id"].asInt } }
                .sumOf { Math.round(cost * it["discount_amount"].asDouble) / 100.0 }
            count * (maxOf(cost - discount, 0.0) + item.asJsonObject["modifiers"]?.asJsonArray?.toList().orEmpty().sumOf { m ->
                val modifier = modifiers[m["id"].asInt] ?: throw Fail(4, "No modifier ${m["id"]}")
                modifier["cost"].asDouble * (m.asJsonObject["count"]?.asInt ?: 1)
            })
        }
        val client = r.clientOrNull
        val bonuses = r.json["bonuses"]?.asDouble ?: 0.0
        // Spending bonuses needs a session and stays within the balance and max_percent of the
        // sum: sum 1000 at 30 allows 300.
        if (bonuses > 0 && (client == null || bonuses > client.bonuses.sumOf { it["amount"].asDouble } ||
                    bonuses > sum * branch["settings"]["bonuses"]["max_percent"].asDouble / 100))
            throw Fail(3, "Too many bonuses", "bonuses")
        val order = Order(nextId++, client, r.json, sum - bonuses, Date())
        orders.add(order)
        client?.let { c ->
            listOf(-bonuses, credit).filter { it != 0.0 }.forEach {
                c.bonuses.add(obj("id" to (nextId++).toString(), "amount" to it, "description" to "Order ${order.id}",
                    "date_creation" to date(order.created)))
            }
            touch("bonuses${c.id}")
            notify(c, "Order ${order.id} is accepted")
        }
        val message = obj("title" to "Order ${order.id}", "message" to "Ready in ${minutesToDone()} minutes")
        return if (!online) ok(obj("id" to order.id, "number" to order.id, "sum_to_pay" to order.sum, "message_settings" to message))
        else ok(obj("id" to order.id.toString(), "completed" to false, "sum_to_pay" to order.sum, "message_settings" to message,
            "3DS" to obj("url" to "http://backend.example/payment/3ds", "params" to obj("order_id" to order.id.toString()))))
    }

    // The geocoders: search finds the catalogue's places by name, reverse the one nearest the point.
    private fun geocode(r: Req): Any {
        catalogue["geocoding"].asJsonObject.entrySet().map { it.value }
            .firstOrNull { HttpUrl.parse(it["url"].asString)?.host() == r.url.host() }
            ?.let { it["headers"].asJsonObject.entrySet() }?.forEach { (k, v) ->
                if (r.raw.getHeader(k) != v.asString) throw Fail(2, "$k is wrong", status = 403)
            }
        fun arg(key: String) = r.url.queryParameter(key) ?: r.str(key) ?: throw Fail(3, "$key is required", key)
        val places = catalogue["places"].asJsonArray
        return if (r.url.encodedPath().contains("reverse")) {
            val lat = arg("lat").toDouble()
            val lon = arg("lon").toDouble()
            places.minBy { Math.pow(it["lat"].asDouble - lat, 2.0) + Math.pow(it["lon"].asDouble - lon, 2.0) }
        } else {
            places.filter { it["display_name"].asString.contains(arg("q"), ignoreCase = true) }
        }
    }

    private fun multipart(contentType: String?, body: ByteArray): Map<String, Part> {
        // Decoding as ISO-8859-1 maps each byte to one char, so file bytes come back unchanged;
        // the preamble and the closing part are dropped.
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return emptyMap()
        return String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            Regex("[; ]name=\"([^\"]*)\"").find(head)!!.groupValues[1] to Part(fileName, content)
        }
    }
}
