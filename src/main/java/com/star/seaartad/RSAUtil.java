package com.star.seaartad;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Signs a request body: {"content": "<the JSON>", "sign": "<Base64 of the SHA-256 hex digest of
 * content, encrypted with the server's RSA public key (RSA/ECB/PKCS1Padding)>"}. The server
 * decrypts sign with its private key and compares it with its own digest of content.
 */
public class RSAUtil {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2+BkCDaAl7UlIpO0AcAJwx/zy4xgiky/dyjRxW8dE6He6xhNakKSnoinUuaCnbKO1UQ+lkzx+wSETv4QJ5ky8Pb3V3PhsWdUzu9e9U9MPOSxJ8A3xQbmbHB3o6awsraXiJSs+V4Lso5B4+MJS4LQqHiST7TQPpANFD4gj8ncEC/15KobVKoZI6DMPEzQmCxLNOEoohQPZsC3JEKhIVI5qhySHD0BWAxxHmaBVdlcB/Uhi6XaSCJLWK2V9ZuekpbMlZ4CUarlUC58ph5Lk+dqm6V0kRIu2cm1xj/tsAUjSGoQGvtQJ1pW2BtXLOD9XeZE9TJb55ZOufPtnCVsc+HjPwIDAQAB";

    public static String buildSign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            JsonObject body = new JsonObject();
            body.addProperty("content", json);
            body.addProperty("sign", Base64.encodeToString(cipher.doFinal(hex.toString().getBytes("UTF-8")), Base64.NO_WRAP));
            return body.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
