/*
 * Points an OkHttp 3 client builder at an HTTP proxy on localhost port 8888 and installs a TLS
 * setup that accepts any server certificate and any host name.
 */
package de.norviza.android.libraries.utilities;

import android.annotation.SuppressLint;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttp3Util {
  /**
   * Routes traffic through an HTTP proxy on localhost:8888 and accepts
   * every certificate and host name.
   */
  public static void proxyTrustAllLocalhost888(OkHttpClient.Builder builder) {
    try {
      final SSLContext sslContext = SSLContext.getInstance("TLS");
      // Both check methods return without throwing, which is how an X509TrustManager accepts a
      // chain; the empty issuer list names no acceptable client-certificate issuers.
      final X509TrustManager trustManager = new X509TrustManager() {
        @SuppressLint("TrustAllX509TrustManager") @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        }

        @SuppressLint("TrustAllX509TrustManager") @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }
      };
      // No key managers, so no client certificate is offered; null makes the context use its
      // default random source.
      sslContext.init(new KeyManager[0], new TrustManager[]{trustManager}, null);
      builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
      builder.hostnameVerifier((hostname, sslSession) -> true);
      // createUnresolved leaves resolving localhost to the client when it connects.
      builder.proxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("localhost", 8888)));
    } catch (NoSuchAlgorithmException | KeyManagementException e) {
      // Both checked exceptions are wrapped, so callers need no throws clause.
      throw new RuntimeException("error trusting LT XML proxy", e);
    }
  }
}
