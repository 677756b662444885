/*
 * Gson target for server replies; JSON keys map to differently named fields, and absent keys leave
 * null.
 */
package com.pelvotra.response

import com.google.gson.annotations.SerializedName

class AppResponse {

    @SerializedName("description")
     val message: String?=null

    @SerializedName("access")
     val status: Boolean?=null

    @SerializedName("message")
    val emailMessage: String?=null

    @SerializedName("status")
    val emailStatus: String?=null
}
