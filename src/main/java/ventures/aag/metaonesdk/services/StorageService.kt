/*
 * Keeps the SDK's session data in encrypted shared preferences, and adds a second layer for
 * sensitive entries whose key and value are both encrypted with a key kept in the keychain.
 * Initialization runs in declaration order: the preferences are opened first, then the keychain
 * key is loaded or created, and every helper below depends on both. initNewSession writes a
 * session, the getters read it and logout clears it, while sessionActivityStatus derives the
 * session state from the stored expiry.
 */
package ventures.aag.metaonesdk.services

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.utils.Keychain
import ventures.aag.metaonesdk.utils.M1Cipher
import ventures.aag.metaonesdk.utils.StringUtil

object StorageService {
    private const val PREFIX = "prefix_"
    private const val ACCESS_TOKEN = "accessToken_"
    private const val EXPIRES_AT = "expiresAt_"
    private const val WALLET_ID_TOKEN = "walletIdToken_"
    private const val REFRESH_TOKEN = "refreshToken_"
    private const val WALLET_ID_EXPIRES_AT = "walletIdExpiresAt_"
    private const val USER_STATE = "userState_"
    private const val USER_PROFILE = "userProfile_"
    private const val CCODE = "ccode_"
    private const val CURL = "curl_"

    // set up preferences encryption
    private const val sharedPreferencesName = "M1SDK_SECURE_PREFS"
    /**
     * Opened once when the object is first touched, so AppState.applicationContext() must be ready
     * by then.
     */
    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = EncryptedSharedPreferences.create(
            sharedPreferencesName,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            AppState.applicationContext(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    // set up encryption for manual encryption of sensitive data
    private const val service = "fba355de-1d7c-40be-b587-ad8805f8c042"
    private const val user = "QNqIDQpWyj"
    private var SEC_KEY: String = ""

    /**
     * Reuses the key already in the keychain, or creates and stores one on first run, so encrypted
     * entries stay readable across restarts.
     */
    init {
        SEC_KEY = getSecretKey() ?: setNewEncryptionKey()
    }

    /**
     * The key name is encrypted too, so getEncryptedItem and removeEncryptedItem find an entry
     * only if M1Cipher.encrypt gives the same output for the same input and SEC_KEY; a different
     * SEC_KEY leaves older entries unreachable.
     */
    private fun setEncryptedItem(key: String, value: String) {
        putString(M1Cipher.encrypt(key, SEC_KEY), M1Cipher.encrypt(value, SEC_KEY))
    }

    private fun removeEncryptedItem(key: String) {
        sharedPreferences.edit().remove(M1Cipher.encrypt(key, SEC_KEY)).apply()
    }

    private fun getEncryptedItem(key: String): String? {
        val result = getString(M1Cipher.encrypt(key, SEC_KEY))
        return if (result != null) M1Cipher.decrypt(result, SEC_KEY) else null
    }

    private fun setItem(key: String, value: String) {
        putString(key, value)
    }

    private fun removeItem(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    private fun getItem(key: String): String? {
        return getString(key)
    }

    // sets new data after authentication
    fun initNewSession(data: AuthApiModel.AuthResponse) {
        // Only the expiry skips the extra cipher layer; the three tokens go through it.
        setEncryptedItem(ACCESS_TOKEN, data.accessToken)
        setItem(EXPIRES_AT, data.expireAt.toString())
        setEncryptedItem(WALLET_ID_TOKEN, data.idToken)
        setEncryptedItem(REFRESH_TOKEN, data.refreshToken)
        // The URL and code are written only when both are non-empty; otherwise neither is touched
        // and any values from an earlier session stay.
        if (!data.cCode.isNullOrEmpty() && !data.cUrl.isNullOrEmpty()) {
            // The stored URL gets a path appended, so a cUrl of X is saved as X/v1/mw/.
            setEncryptedItem(CURL, "${data.cUrl}/v1/mw/")
            setEncryptedItem(CCODE, data.cCode)
        }
    }

    // prefix, stored unencrypted
    var prefix: String
        get() = getItem(PREFIX) ?: ""
        set(value) {
            setItem(PREFIX, value)
        }

    // sets time walletId has been last logged in
    fun setWalletIdLastTimeSignedIn() {
        setItem(WALLET_ID_EXPIRES_AT, currentTimeUnix().toString())
    }

    // gets time walletId has been last logged in
    val walletIdLastTimeSignedIn: Long
        get() {
            val lastSignedIn = getItem(WALLET_ID_EXPIRES_AT)
            // Returns 0 when no sign-in time has been stored.
            return if (lastSignedIn != null) lastSignedIn.toLong() else 0
        }

    // user state; setting null removes it
    var userState: User.UserState?
        get() {
            val userStateString = getEncryptedItem(USER_STATE)
            // An empty stored string is treated like a missing one and yields null.
            return if (userStateString != null && userStateString != "") Gson().fromJson(
                userStateString,
                User.UserState::class.java
            ) else null
        }
        set(value) {
            // Assigning null deletes the entry instead of storing a serialized null.
            if (value == null) {
                removeEncryptedItem(USER_STATE)
                return
            }
            val userState: String = StringUtil.stringifyJson(value)

            setEncryptedItem(USER_STATE, userState)
        }

    fun setUserProfile(userProfile: UserApiModel.GetProfileResponse) {
        val userProfileJson: String = StringUtil.stringifyJson(userProfile)
        setEncryptedItem(USER_PROFILE, userProfileJson)
    }

    // removes all data when the user is logged out
    fun logout() {
        removeEncryptedItem(ACCESS_TOKEN)
        removeItem(EXPIRES_AT)
        removeEncryptedItem(WALLET_ID_TOKEN)
        removeEncryptedItem(REFRESH_TOKEN)
        removeItem(WALLET_ID_EXPIRES_AT)
        removeEncryptedItem(USER_STATE)
        removeEncryptedItem(USER_PROFILE)
        removeEncryptedItem(CCODE)
        removeEncryptedItem(CURL)
    }

    // Functions to get data from local storage

    val accessToken: String
        get() = getEncryptedItem(ACCESS_TOKEN) ?: ""

    val expiresAt: Long?
        get() = try {
            // A missing or non-numeric value yields null, which sessionActivityStatus reads as
            // unauthorised.
            getItem(EXPIRES_AT)?.toLong()
        } catch (e: Exception) {
            null
        }

    val walletIdToken: String
        get() = getEncryptedItem(WALLET_ID_TOKEN) ?: ""

    val refreshToken: String
        get() = getEncryptedItem(REFRESH_TOKEN) ?: ""

    val cCode: String
        get() = getEncryptedItem(CCODE) ?: ""
    val cUrl: String
        get() = getEncryptedItem(CURL) ?: ""

    val sessionActivityStatus: SessionActivityStatus
        get() {
            val expiresAt: Long = expiresAt ?: return SessionActivityStatus.UNAUTHORISED
            // The session counts as active only while the expiry is more than 30 past
            // currentTimeUnix(). With expiresAt 1000, a time of 969 gives ACTIVE and a time of 970
            // gives EXPIRED.
            return if (expiresAt > currentTimeUnix() + 30) SessionActivityStatus.ACTIVE else SessionActivityStatus.EXPIRED
        }

    val userProfile: UserApiModel.GetProfileResponse?
        get() {
            val userProfileResult = getEncryptedItem(USER_PROFILE)
            return if (userProfileResult != null && userProfileResult != "") Gson().fromJson(
                userProfileResult,
                UserApiModel.GetProfileResponse::class.java
            ) else null
        }

    // Utility functions

    // Generates a new key used to encrypt and decrypt data
    // and stores it in the keychain.
    private fun setNewEncryptionKey(): String {
        // A 16-character key is written to the keychain and read back, so the returned value is
        // what later reads will see; the !! throws if that read returns null.
        val key = StringUtil.makeRandomKey(16)
        Keychain.setGenericPassword(user, key, service)
        return getSecretKey()!!
    }

    // gets current key from the keychain
    private fun getSecretKey(): String? {
        return Keychain.getGenericPassword(user, service)
    }
}
