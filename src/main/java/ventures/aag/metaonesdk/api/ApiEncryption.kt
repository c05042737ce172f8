package ventures.aag.metaonesdk.api

import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom

import okhttp3.Request

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter
import org.bouncycastle.util.encoders.Base64

import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.utils.M1Cipher

object ApiEncryption {
    var pubKey: String? = null
    private var key: String? = null // private key
    private var encryptedKey: String? = null
    private const val TRANSFORMATION = "AES/ECB/PKCS7Padding"

    // initialise of api encryption
    fun initialize(callback: M1EnqueueCallback<Boolean>? = null) {
       try{
           val pem = ventures.aag.metaonesdk.helpers.Helpers.getAppConfig()?.pub?.let { decryptPubKey(it, SDKConfigProvider.SDK_API_KEY_PHRASE.toByteArray()) }?.toString(
                   Charsets.UTF_8
           )
           if (pem != null) {
               // the key pair exists before pubKey turns encryption on for requests already queued
               generateKeys(pem)
               pubKey = pem
               callback?.onSuccess(true)
           } else {
               callback?.onError(ErrorResponse.fromThrowable(Exception("No API public key in the app config")))
           }

       } catch (e: Exception){
           callback?.onError(ErrorResponse.fromThrowable(e))
       }
    }

    // parse a PEM string into either a private key or a public key
    private fun generateKeyPairFromPEM(pemString: String): Pair<PrivateKey?, PublicKey?> {
        val pemParser = PEMParser(pemString.reader())
        val converter = JcaPEMKeyConverter()
        return when (val pemObject = pemParser.readObject()) {
            is PrivateKey -> Pair(pemObject, null) // Private Key
            is SubjectPublicKeyInfo -> Pair(null, converter.getPublicKey(pemObject)) // Public Key
            else -> Pair(null, null)
        }
    }


    private fun getPrivateKey(): ByteArray {
       return Base64.decode(key!!)
    }

    // decrypt an ecrypted response with app (client) private key and return a string
    fun decryptResponse(encrypted: ByteArray): String {
        return M1Cipher.decrypt(encrypted,getPrivateKey(), TRANSFORMATION, TRANSFORMATION)
    }

    //encrypt access token with app (client) private key and return a string
    fun encryptAccessToken(accessToken: String): String {
      return M1Cipher.encrypt(accessToken,getPrivateKey(), TRANSFORMATION, TRANSFORMATION)
    }

    fun encryptRequest(request: Request, deviceType:String): Pair<ByteArray?, MutableMap<String, String?>> {
        val keyBytes = getPrivateKey()
        val encBodyByte: ByteArray? = if (request.body != null && request.header("Content-Type") != "multipart/form-data") { // MIME type for  multi file upload
            val buffer = okio.Buffer()
            request.body?.writeTo(buffer) // Write the raw JSON data
            val rawString = buffer.readUtf8()
            if (!rawString.isBlank()) {
                val encrypted = M1Cipher.encrypt(rawString,keyBytes, TRANSFORMATION, TRANSFORMATION)
                Base64.decode(encrypted)
            } else {
                null
            }
        } else null

        val encRequestDeviceType = M1Cipher.encrypt(deviceType,keyBytes, TRANSFORMATION, TRANSFORMATION)

        val encResHeader = "b.$encryptedKey.${if (encBodyByte != null ) "\$p." else ""}x-device-type"

        val headers = mutableMapOf<String, String?>(
                "X-App-Id" to "aag.metaone",
                "X-Encrypted" to encResHeader,
                "x-device-type" to encRequestDeviceType,
                "Content-Type" to if (encBodyByte != null) { "application/octet-stream" } else request.header("Content-Type"))

        return Pair(encBodyByte, headers)
    }

    // generate user (consumer) application access private key
    private fun generateKeys(pem: String) {
        val keyBytes = ByteArray(32)
        val random = SecureRandom()
        random.nextBytes(keyBytes)

        val keyPair = generateKeyPairFromPEM(pem)
        val publicKey = keyPair.second
        key = Base64.toBase64String(keyBytes)
        encryptedKey = M1Cipher.encrypt(keyBytes,publicKey!!, "RSA/ECB/PKCS1Padding")
    }

    private fun bytesToKey(
        data: ByteArray,
        salt: ByteArray,
        outputLength: Int
    ): ByteArray {
        var derivedKey = ByteArray(0)
        var block = ByteArray(0)

        val concatenatedData = data + salt

        // Create an instance of MessageDigest with MD5
        val md = MessageDigest.getInstance("MD5")

        // Continue generating blocks until we have enough bytes
        while (derivedKey.size < outputLength) {
            // Compute the hash
            block = md.digest(block + concatenatedData)

            // Use '+' operator from the standard library
            derivedKey += block
        }

        // Return only the requested number of bytes
        return derivedKey.take(outputLength).toByteArray()  // Make sure to return as ByteArray
    }


    // Function to decrypt the public key
    private fun decryptPubKey(encryptedBase64: String, passPhrase: ByteArray): ByteArray? {
        val encryptedData = Base64.decode(encryptedBase64)
        if (String(encryptedData) .startsWith("Salted__")) {
            // Extract the 8-byte salt
            val salt = encryptedData.sliceArray(8..15)

            val ciphertext = encryptedData.sliceArray(16 until encryptedData.size)
            val keyAndIV = bytesToKey(passPhrase, salt, 48)
            val key = keyAndIV.take(32).toByteArray()
            val iv = keyAndIV.takeLast(16).toByteArray()
            return M1Cipher.decrypt(ciphertext,key, iv, "AES", "AES/CBC/PKCS7Padding")
        }

        return null
    }

}
