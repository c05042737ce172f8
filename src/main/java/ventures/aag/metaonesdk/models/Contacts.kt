/*
 * Models for contacts: a ContactRequest wraps one Contact under data, and each Contact has a name,
 * an optional id and photo, and a list of wallet addresses.
 */
package ventures.aag.metaonesdk.models

sealed class Contacts {

    data class ContactRequest(
            val data: Contact
    )

    data class Contact(
            val id: String?,
            val name: String,
            val photo: String?,
            val wallets: List<ContactWalletAddress>
    )

    data class ContactWalletAddress(
            val id: String,
            val name: String,
            val address: String
    )
}
