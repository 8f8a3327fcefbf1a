/*
 * Builds the TLS settings for an HTTPS client from the platform's default trusted certificates and
 * default host name check. X509 is created once, when the class loads, from the first trust
 * manager the default factory returns. getSSLSocketFactory wraps X509 in a new TLS context on each
 * call. Setup failures are rethrown as IllegalStateException, and one while creating X509 stops
 * the class from loading.
 */
package com.star.seaartad;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS of the ad config client: the platform's trusted certificates and host name check.
 */
public class ElvaTorSSLSocketClient {
    public static X509TrustManager X509 = trustManager();

    private static X509TrustManager trustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{X509}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
