/*
 * Runs the feedback, complaint and chat commands against the stub backend, creating orders through
 * sendOrder so that each feedback has an order to point at. Two helpers send negative feedback and
 * list feedbacks. Whoever is signed in at each step decides whose feedback the stub records and
 * returns.
 */
package api

import api.command.GetChatCommand
import api.command.GetFeedBacksCommand
import api.command.GetMessageStatusesCommand
import api.command.OrderFeedbackCommand
import api.command.SendComplaintCommand
import api.command.SendFeedBackCommand
import api.command.SendFeedbackWithImageCommand
import api.command.SendImageCommand
import api.command.SendMessageCommand
import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.dto.feedback.FeedBackType
import feedback.UserType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedbackChatCommandsTest : BackendTest() {

    /**
     * Each call sends a fresh order unless an order id is given, so every feedback belongs to its
     * own order.
     */
    private fun feedback(text: String, id: String = sendOrder()) = run(SendFeedBackCommand(text, FeedBackType.NEGATIVE, id))

    private fun feedbacks(userType: UserType) = run(GetFeedBacksCommand(userType, 10, null)).feedBacks!!

    @Test
    fun feedbacksComeSortedByIdAndByUserType() {
        signIn("79000000002")
        // Sent under a second phone number, so the lists below can show which user type sees whose
        // feedback.
        feedback("Slow")
        signIn()
        assertTrue(feedback("Cold").isSuccess)
        feedback("Late")
        // The client list holds all three feedbacks, sorted by id, while the feedback-user list
        // holds only the current user's two.
        assertEquals(listOf("Slow", "Cold", "Late"), feedbacks(UserType.CLIENT).map { it.text })
        assertEquals(listOf("Cold", "Late"), feedbacks(UserType.FEEDBACK_USER).map { it.text })
    }

    @Test
    fun ordersAwaitFeedbackAndFeedbackTakesComplaints() {
        signIn()
        val (rated, other) = List(2) { sendOrder() }
        feedback("Cold", rated)
        // Only the order still waiting for feedback is listed; the rated one has dropped out.
        assertEquals(listOf(other), run(OrderFeedbackCommand()).data!!.map { it.id })
        assertTrue(run(SendComplaintCommand(feedbacks(UserType.CLIENT).single().id, "Rude")).isSuccess)
    }

    @Test
    fun feedbackWithPhotoSendsItsParts() {
        signIn()
        assertTrue(run(SendFeedbackWithImageCommand("Tasty", FeedBackType.POSITIVE, photo(), sendOrder())).isSuccess)
        val sent = feedbacks(UserType.CLIENT).single()
        assertEquals("Tasty" to FeedBackType.POSITIVE, sent.text to sent.status)
        assertNotNull(sent.photo)
    }

    @Test
    fun chatTakesMessagesAndImagesAndTellsTheirStatuses() {
        signIn()
        val photo = photo()
        assertTrue(run(SendMessageCommand(json("text" to "Hi"))).isSuccess)
        assertTrue(run(SendImageCommand(photo)).isSuccess)
        val chat = run(GetChatCommand(json("limit" to 10))).data!!
        // The newest message comes first: the image shows up as the photo file's name, ahead of
        // the earlier text.
        assertEquals(listOf(photo.name, "Hi"), chat.map { it.text })
        assertNotNull(chat[0].image)
        val statuses = run(GetMessageStatusesCommand(MessageStatusBody(chat.map { it.id!! }))).data!!
        assertEquals(listOf("sent", "sent"), statuses.map { it.status })
    }
}
