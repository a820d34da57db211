package com.hn.catv.utils

import java.security.MessageDigest

object EncodeUtils {

    /**
     * The request signature: the MD5 of the text in lower-case hex.
     */
    fun encode(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
