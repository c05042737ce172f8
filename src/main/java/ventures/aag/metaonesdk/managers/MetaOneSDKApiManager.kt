/*
 * Gives SDK callers one object for backend calls on wallets, currencies, NFTs, transactions, gas
 * estimates and contacts, plus an internal SSO link call. Each method hands its arguments and
 * callback unchanged to a single call on AuthService, WalletsService, TransactionsService,
 * SigningService or ContactService and returns nothing, so results arrive only through the
 * M1EnqueueCallback. The class keeps no state of its own, so instances are interchangeable.
 */
package ventures.aag.metaonesdk.managers

import android.content.Context

import ventures.aag.metaonesdk.models.Contacts
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.ContactsApiModel
import ventures.aag.metaonesdk.models.api.SigningApiModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.AuthService
import ventures.aag.metaonesdk.services.ContactService
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.TransactionsService
import ventures.aag.metaonesdk.services.WalletsService

class MetaOneSDKApiManager {

    /**
     * Marked internal, so only code inside the SDK module can start an SSO link; it is also the
     * only method here that needs an Android Context.
     */
    internal fun link(requestData: AuthApiModel.SSOLinkRequest, context: Context, callback: M1EnqueueCallback<AuthApiModel.AuthResponse>) {
        AuthService.ssoLink(requestData, context, callback)
    }

    fun getWallets(callback: M1EnqueueCallback<WalletsAPIModel.UserWalletsResponse>) {
        WalletsService.getWallets(callback)
    }

    fun getWallet(walletId: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserWalletResponse>) {
        WalletsService.getWallet(walletId, callback)
    }

    fun getCurrencies(callback: M1EnqueueCallback<WalletsAPIModel.UserCurrenciesResponse>) {
        WalletsService.getCurrencies(callback)
    }

    fun getCurrency(id: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserCurrencyResponse>) {
        WalletsService.getCurrency(id, callback)
    }

    /**
     * When the caller omits them, limit and offset default to 100 and 0; walletId and searchString
     * may be null and are passed on as they are.
     */
    fun getNFTs(walletId: String?, searchString: String?, limit: Int = 100, offset: Int = 0, callback: M1EnqueueCallback<WalletsAPIModel.UserNFTsResponse>) {
        WalletsService.getNFTs(walletId, searchString, limit, offset, callback)
    }

    /**
     * The callback defaults to null, so a caller may send the request without listening; what
     * happens with a null callback is decided by the service.
     */
    fun getTransactions(walletId: String?, assetRef: String?, bip44: String?, tokenAddress: String?, page: Int?, offset: Int?, callback: M1EnqueueCallback<TransactionAPIModel.TransactionsResponse>? = null) {
        TransactionsService.getTransactions(walletId, assetRef, bip44, tokenAddress, page, offset, callback)
    }

    fun getTransaction(walletId: String?, chainId: String?, bip44: String?, callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>? = null) {
        TransactionsService.getTransaction(walletId, chainId, bip44, callback)
    }

    fun estimateGasPrice(chainId: String, callback: M1EnqueueCallback<SigningApiModel.GasPriceResponse>) {
        SigningService.estimateGasPrice(chainId, callback)
    }

    fun estimateGasLimit(data: SigningApiModel.GasLimitRequest, callback: M1EnqueueCallback<SigningApiModel.GasLimitResponse>) {
        SigningService.estimateGasLimit(data, callback)
    }

    fun getUserContacts(callback: M1EnqueueCallback<ContactsApiModel.ContactsResponse>) {
        ContactService.getUserContacts(callback)
    }

    fun addUserContact(data: Contacts.ContactRequest, callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null) {
        ContactService.addUserContact(data, callback)
    }

    fun updateUserContact(id: String, data: Contacts.ContactRequest, callback: M1EnqueueCallback<Response>? = null) {
        ContactService.updateUserContact(id, data, callback)
    }

    /**
     * Forwards to ContactService.deleteUserContactWithId; as with update, the callback is optional
     * and the result is only a plain Response.
     */
    fun deleteUserContact(id: String, callback: M1EnqueueCallback<Response>? = null) {
        ContactService.deleteUserContactWithId(id, callback)
    }

    fun getUserContactWithId(id: String, callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>) {
        ContactService.getUserContactWithId(id, callback)
    }
}
