/*
 * Wraps the contacts endpoints of ApiClient for listing, reading, adding, updating and deleting
 * the user's contacts. Each method builds the Retrofit call and enqueues it with the callback
 * adapted by Helpers.convertRetroToM1Callback, so results arrive asynchronously and nothing is
 * returned directly.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.Contacts
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.ContactsApiModel

object ContactService {
    fun getUserContacts(callback: M1EnqueueCallback<ContactsApiModel.ContactsResponse>? = null) {
        val call = ApiClient.contacts.getUserContacts()
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    fun getUserContactWithId(id : String, callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null) {
        val call = ApiClient.contacts.getUserContactWithId(id)
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Adding returns the contact as a ContactResponse.
     */
    fun addUserContact(data: Contacts.ContactRequest,callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null) {
        val call = ApiClient.contacts.addUserContact(data)
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Update and delete report only a generic Response, not the changed contact.
     */
    fun updateUserContact(id: String,data: Contacts.ContactRequest,callback: M1EnqueueCallback<Response>? = null) {
        val call = ApiClient.contacts.updateUserContact(id,data)
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    fun deleteUserContactWithId(id: String,callback: M1EnqueueCallback<Response>? = null) {
        val call = ApiClient.contacts.deleteUserContactWithId(id)
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }
}
