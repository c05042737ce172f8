/*
 * Retrofit calls for the user's contacts: list, fetch by id, create, update and delete, each
 * returned as an unexecuted Call. Create and update send a ContactRequest body.
 */
package ventures.aag.metaonesdk.api.contacts

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import ventures.aag.metaonesdk.models.Contacts.ContactRequest
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.ContactsApiModel

interface Contacts {
    @GET("user/contacts")
    fun getUserContacts(): Call<ContactsApiModel.ContactsResponse>

    @GET("user/contact/{id}")
    fun getUserContactWithId(
        @Path("id") id: String,
    ): Call<ContactsApiModel.ContactResponse>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL, unlike the two GETs above.
     */
    @POST("/user/contact")
    fun addUserContact(
        @Body data: ContactRequest,
    ): Call<ContactsApiModel.ContactResponse>

    @PUT("/user/contact/{id}")
    fun updateUserContact(
        @Path("id") id: String,
        @Body data: ContactRequest,
    ): Call<Response>

    @DELETE("/user/contact/{id}")
    fun deleteUserContactWithId(
        @Path("id") id: String,
    ): Call<Response>
}
