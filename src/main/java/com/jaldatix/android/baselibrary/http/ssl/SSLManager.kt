/*
 * Builds a TLS socket factory from the default trust manager algorithm with no client key managers
 * and the default random source.
 */
package com.jaldatix.android.baselibrary.http.ssl

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * SSL配置
 */
object SSLManager {

    /**
     * A TLS socket factory that trusts the certificates of the system trust store.
     */
    @JvmStatic
    fun createSSLSocketFactory(): SSLSocketFactory {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // The cast picks the KeyStore overload of init, and a null KeyStore makes the factory load
        // the platform's default trust store.
        trustManagerFactory.init(null as KeyStore?)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        return sslContext.socketFactory
    }
}
