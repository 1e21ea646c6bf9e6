package com.dradebex.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The envelope of the HTTP API: request fields go as {"params": encrypt(json)}, and every reply
 * body is encrypt(json). AES-128/CBC/PKCS5Padding with a random IV; the text is
 * Base64(IV + ciphertext), standard alphabet, no line breaks. The server shares KEY.
 */
object AESCrypt {
    const val KEY = "tudou-api-k3y-01"

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16
    private val random = SecureRandom()

    fun encrypt(text: String): String {
        val iv = ByteArray(IV_SIZE)
        random.nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Throws when text is not Base64 of IV + ciphertext under KEY.
     */
    fun decrypt(text: String): String {
        val bytes = Base64.decode(text.trim(), Base64.NO_WRAP)
        // PKCS5 gives at least one block; Base64.decode skips characters outside its alphabet
        require(bytes.size >= 2 * IV_SIZE) { "not an AES envelope" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }
}
