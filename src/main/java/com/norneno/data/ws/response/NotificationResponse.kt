/*
 * Server answer whose inherited data field holds a list of Notification.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Notification

class NotificationResponse : BaseResponse<List<Notification>>()
