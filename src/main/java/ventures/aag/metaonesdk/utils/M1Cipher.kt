/*
 * Wraps the javax.crypto Cipher for symmetric encryption and decryption, with AES as the default
 * algorithm and transformation. The String and ByteArray overloads funnel into one worker per
 * direction. Encryption turns the text into UTF-8 bytes, builds a SecretKeySpec, runs doFinal and
 * returns Base64 text. Decryption Base64-decodes first and reads the plaintext back as UTF-8. A
 * separate decrypt overload takes an explicit IV and returns raw bytes instead of text.
 */
package ventures.aag.metaonesdk.utils

import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.bouncycastle.util.encoders.Base64

object  M1Cipher {

    fun encrypt(data: String, key: String, algorithm: String = "AES", transformation:String = "AES"): String {
        // Kotlin's toByteArray defaults to UTF-8, so a text key of 16 ASCII characters yields the
        // 16 bytes AES-128 needs.
        return encrypt(data, key.toByteArray(), algorithm, transformation)
    }

    fun encrypt(data: String, key: ByteArray, algorithm: String = "AES", transformation:String = "AES"): String {
        // SecretKeySpec does not check the key length against the algorithm, so a wrong length
        // only surfaces as InvalidKeyException at cipher.init.
        val aesKey = SecretKeySpec(key, algorithm)
        return encrypt(data.toByteArray(StandardCharsets.UTF_8), aesKey, transformation)
    }

    fun encrypt(data: ByteArray, secretKey: Key, transformation:String = "AES"): String {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encrypted = cipher.doFinal(data)

        // Base64 lets the ciphertext travel as a String, and the decrypt overload taking a String
        // reverses this step before deciphering.
        return Base64.toBase64String(encrypted)

    }



    fun decrypt(encrypted: String, key: ByteArray, algorithm: String = "AES", transformation:String = "AES"): String {
        return decrypt(Base64.decode(encrypted), key, algorithm, transformation)
    }

    fun decrypt(encrypted: String, key: String, algorithm: String = "AES", transformation:String = "AES"): String {
        return decrypt(encrypted, key.toByteArray(), algorithm, transformation)
    }

    /**
     * Decodes the plaintext as UTF-8, matching the encoding that encrypt applies to its input
     * data.
     */
    fun decrypt(encrypted: ByteArray, key: ByteArray, algorithm: String = "AES", transformation:String = "AES"): String {
        val aesKey = SecretKeySpec(key, algorithm)
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, aesKey)
        val decrypted = cipher.doFinal(encrypted)


        return String(decrypted, StandardCharsets.UTF_8)

    }

    /**
     * Unlike the other decrypt overloads, this one passes the IV to init and hands back the raw
     * plaintext bytes without decoding them, so the caller decides how to interpret them.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(encrypted: ByteArray, key: ByteArray, iv: ByteArray, algorithm: String = "AES", transformation:String = "AES"): ByteArray {
        val parameterSpec = IvParameterSpec(iv)
        val aesKey = SecretKeySpec(key, algorithm)
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, parameterSpec)
        return cipher.doFinal(encrypted)

    }

}
