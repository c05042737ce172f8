/*
 * Gson maps the JSON keys context and email to these fields, and email may be null.
 */
package ventures.aag.metaonesdk.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("context")
    val context: String,
    @SerializedName("email")
    val email: String?
)
