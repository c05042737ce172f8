/*
 * Response envelopes for contact calls, each pairing its data with a response code and optional
 * error fields.
 */
package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.Contacts

class ContactsApiModel {
    data class ContactsResponse(
        val data: ContactData,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    data class ContactResponse(
        val data: Contacts.Contact,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    /**
     * The list sits one level down, under data.contacts.
     */
    data class ContactData(
        val contacts: List<Contacts.Contact>,
    )
}
