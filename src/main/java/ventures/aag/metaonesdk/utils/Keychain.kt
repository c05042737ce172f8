/*
 * Stores one password per user and service: the password is AES/CBC encrypted with a key kept in
 * the Android keystore and saved through StorageService under a name derived from the user. Both
 * public methods first record the user and service in the in-memory credentials, which key
 * derivation and IV naming read, so they must run before any private helper. Each encryption saves
 * its IV under a name tied to the user and service, and decryption reads it back, falling back to
 * a shared name. Failed reads return null instead of throwing.
 */
package ventures.aag.metaonesdk.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import ventures.aag.metaonesdk.services.StorageService

object Keychain {

    // In-memory cache for credentials
    private var credentials: Credentials? = null

    private const val KEY_ALIAS = "M1KEYCHAIN"
    /**
     * Must match the block mode and padding the keystore key is generated with in
     * generateSecretKey.
     */
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"

    /**
     * Credentials are set first because getKeyForUser and the IV naming inside encryptData both
     * read them.
     */
    fun setGenericPassword(user: String, pass: String, service: String) {
        credentials = Credentials(user, service)
        // The lookup in getGenericPassword finds this entry only if M1Cipher.encrypt returns the
        // same output for the same user and key.
        val aliasEnc = M1Cipher.encrypt(user, getKeyForUser())
        val passEnc = encryptData(pass)
        StorageService.putString(aliasEnc, passEnc)
    }

    /**
     * Returns null when no entry exists, when decryption fails, or when any step throws.
     */
    fun getGenericPassword(user: String, service: String): String? {
        try {
            credentials = Credentials(user, service)
            val aliasEnc = M1Cipher.encrypt(user, getKeyForUser())
            val passEnc = StorageService.getString(aliasEnc)
            if (passEnc != null) {
                return decryptData(passEnc)
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    private fun getKey(input: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        // The 32 digest bytes become 64 hex characters; the first 16 are kept and turned into a
        // 16-byte array.
        return digest.digest(input.toByteArray()).joinToString("") {
            "%02x".format(it.toInt() and 0xff)
        }.substring(0, 16).toByteArray()
    }

    private fun getKeyForUser(): ByteArray {
        // Throws NullPointerException if neither public method has set credentials yet.
        return getKey(credentials!!.alias + ":u:" + credentials!!.service)
    }

    /**
     * Storage name of the IV of the current user and service. The name without them is the one
     * slot that every password shared before.
     */
    private fun getIvId(shared: Boolean = false): String {
        // For user bob and service app, the hashed text is M1KEYCHAIN:iv-id:bob:app; in the shared
        // case it ends at :iv-id.
        val owner = if (shared) "" else ":" + credentials!!.alias + ":" + credentials!!.service
        return Base64.encodeToString(getKey(KEY_ALIAS + ":iv-id" + owner), Base64.DEFAULT)
    }

    private fun setIV(iv: ByteArray) {
        StorageService.putString(getIvId(), Base64.encodeToString(iv, Base64.DEFAULT))
    }

    private fun getIV(): ByteArray? {
        // The per-user IV wins; the shared one is read only when none is stored for this user and
        // service.
        val iv = StorageService.getString(getIvId()) ?: StorageService.getString(getIvId(shared = true))
        return if (iv != null) { Base64.decode(iv, Base64.DEFAULT) } else null
    }

    // Method to encrypt a string
    private fun encryptData(input: String): String {
        val data = input.toByteArray()
        val secretKey = getSecretKey()

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the cipher makes a fresh one, which must be stored before decryption
        // can succeed.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv
        // Each encryption overwrites the stored IV for this user and service.
        setIV(iv)
        val ciphertext = cipher.doFinal(data)
        return Base64.encodeToString(ciphertext, Base64.DEFAULT)
    }

    // Method to decrypt data back to a string
    private fun decryptData(encryptedString: String): String? {
        try {
            val secretKey = getSecretKey()
            val encryptedData = Base64.decode(encryptedString, Base64.DEFAULT)

            val cipher = Cipher.getInstance(TRANSFORMATION)
            // Uses the IV stored for this user and service. If none is stored, a null IV throws here
            // and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(getIV()))
            val decryptedData = cipher.doFinal(encryptedData)
            return String(decryptedData)
        } catch (e: Exception) {
            return null
        }
    }

    // Method to generate a secure AES key
    private fun generateSecretKey(): SecretKey? {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            keyStore.load(null)
            keyStore.deleteEntry(KEY_ALIAS) // Be cautious, this deletes the key permanently if exists.

            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)

            val keyGenSpec = KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes("CBC")
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()

            // The spec leaves randomized encryption at its default, so encryption must use the IV
            // the cipher itself generates.
            keyGen.init(keyGenSpec)
            return keyGen.generateKey()
        } catch (e: Exception) {
            return null
        }
    }

    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        CertificateException::class
    )
    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
        keyStore.load(null)

        // Try to retrieve the existing key
        val entry = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry
        val key = entry?.secretKey

        // A new key is made only when none is stored; if generation fails and returns null, the !!
        // throws NullPointerException.
        return key ?: generateSecretKey()!!
    }
}
