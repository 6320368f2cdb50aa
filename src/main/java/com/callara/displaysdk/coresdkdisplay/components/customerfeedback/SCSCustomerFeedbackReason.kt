/*
 * Holds a customer feedback reason as an integer id and message.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

data class SCSCustomerFeedbackReason(
    val id: Int,
    val message: String,
)
