package com.appodeal.ads.privacy

import org.json.JSONObject

/**
 * Encrypts a map of fields using a session UUID key.
 *
 * Algorithm:
 *   plaintext  = UTF-8 bytes of JSON(fields)
 *   key        = UTF-8 bytes of sessionUuid string
 *   ciphertext = Base64(plaintext[i] xor key[i % key.size])
 */
class FieldEncryptor(val encoder: Base64Encoder) {

    /**
     * XOR-encrypts [fields] using [sessionUuid] as the cycling key.
     *
     * @return  Base64-encoded ciphertext, or null if either input is empty.
     */
    fun encrypt(fields: LinkedHashMap<String, Any?>, sessionUuid: String): String? {
        // This guard also keeps key.size from being zero in the modulo below.
        if (fields.isEmpty() || sessionUuid.isEmpty()) return null

        val plaintext = JSONObject(fields)
            .toString()
            .toByteArray(Charsets.UTF_8)

        val key = sessionUuid.toByteArray(Charsets.UTF_8)

        // The key bytes repeat across the plaintext. With a 36-byte key, byte 40 is XORed with
        // key[4].
        val ciphertext = ByteArray(plaintext.size) { i ->
            (plaintext[i].toInt() xor key[i % key.size].toInt()).toByte()
        }

        return encoder.encode(ciphertext)
    }
}
