/*
 * Server answer holding a list of FeedBack; feedBacks reads and writes the inherited data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack

class FeedBackResponse : BaseResponse<List<FeedBack>>() {
    var feedBacks: List<FeedBack>?
        get() = data
        set(value) {
            data = value
        }
}
