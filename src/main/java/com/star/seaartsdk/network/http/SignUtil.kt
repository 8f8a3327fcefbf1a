/*
 * Holds no state; each call parses the key and builds a new cipher, so calls share nothing.
 */
package com.star.seaartsdk.network.http

import android.util.Base64
import com.star.seaartsdk.network.beans.NetConfigBean
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Headers

/**
 * 备注:请求签名(Sign-Version 3.0.1)
 * Sign = Base64(RSA/ECB/PKCS1Padding 公钥加密(SHA-256 十六进制摘要)),摘要内容为
 * "Request-Id\nKey\n内容",内容为请求体(GET 为编码后的 query,无则为空串)。
 * 公钥为 client 配置的 sign_pub_key(X.509,Base64),服务端用私钥解密后比对摘要。
 **/
object SignUtil {
    fun getSignStr(netConfigBean: NetConfigBean, content: String?, headers: Headers): String? {
        // A missing header or a null content becomes an empty string, so the text always has three
        // newline-separated parts; Request-Id a, Key k and no body give a, newline, k, newline.
        val text = "${headers["Request-Id"] ?: ""}\n${headers["Key"] ?: ""}\n${content ?: ""}"
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(netConfigBean.publicKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        // The 64-character hex string is encrypted, not the 32 raw digest bytes; Kotlin's
        // toByteArray encodes it as UTF-8.
        return Base64.encodeToString(cipher.doFinal(digest.toByteArray()), Base64.NO_WRAP)
    }
}
