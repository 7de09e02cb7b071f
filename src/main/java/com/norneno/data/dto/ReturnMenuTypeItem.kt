package com.norneno.data.dto

/** The screen the app returns to once the client has signed in. */
enum class ReturnMenuTypeItem {
    /**
     * This is the only target, so a new return screen needs a new entry here.
     */
    ORDER_DETAILS,
}
