/*
 * Server answer whose inherited data field holds the About content.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.about.About

class AboutResponse : BaseResponse<About>()
