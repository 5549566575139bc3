/*
 * Turns a MAC address into a short Base64 token and back by XOR-ing its uppercase, colon-free text
 * with a fixed key. XOR with the same key undoes itself, so encrypt and decrypt share xorWithKey,
 * and decrypt puts a colon back after every two characters.
 */
package com.rentelio.becare.util

import android.util.Base64

import kotlin.text.Charsets

object MacCrypto {
    /**
     * The key is the byte form of the literal's first 16 characters.
     */
    private val KEY = "YOUR_MAC_KEY_PLACEHOLDER".take(16).toByteArray() // 16字节密钥

    fun encrypt(mac: String): String {
        // 清理MAC地址并大写
        val cleanMac = mac.replace(":", "").uppercase()
        // 转UTF-8字节数组并异或加密
        val bytes = cleanMac.toByteArray(Charsets.UTF_8)
        val encrypted = xorWithKey(bytes)
        // 无换行、无填充的Base64编码
        return Base64.encodeToString(encrypted, Base64.NO_WRAP or Base64.NO_PADDING)
    }

    fun decrypt(encrypted: String): String {
        // Input that isn't valid Base64 makes decode throw, so the catch below returns an empty
        // string.
        return try {
            // Base64解码
            val decoded = Base64.decode(encrypted, Base64.NO_WRAP)
            // 异或解密
            val decrypted = xorWithKey(decoded)
            // 转字符串并格式化MAC
            formatMac(String(decrypted, Charsets.UTF_8))
        } catch (e: Exception) {
            "" // 解密失败返回空
        }
    }

    /** 异或加密/解密 */
    private fun xorWithKey(data: ByteArray): ByteArray {
        // The key repeats over the input: input byte 16 is XOR-ed with key byte 0 again.
        return ByteArray(data.size) { i ->
            (data[i].toInt() xor KEY[i % KEY.size].toInt()).toByte()
        }
    }

    /** 格式化MAC地址：5E789E... → 5E:78:9E:... */
    private fun formatMac(cleanMac: String): String {
        return cleanMac.chunked(2).joinToString(":")
    }
}
