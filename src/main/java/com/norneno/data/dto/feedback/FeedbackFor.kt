package com.norneno.data.dto.feedback

import java.util.Locale

/**
 * Whose feedback is asked for: the client's own or everyone's.
 */
enum class FeedbackFor {
    ALL,
    CLIENT;

    /**
     * Locale.US keeps the result "all" or "client" on every device language. Under a Turkish
     * locale, the "I" would lower-case to a dotless one.
     */
    val lowerName: String
        get() = name.lowercase(Locale.US)
}
