/*
 * Keeps a lazily created singleton whose public HttpUtils every request shares; lbcPost sends
 * through it, and setCertificates gives it an SSL socket factory that trusts the certificates read
 * from a stream instead of the default ones.
 */
package com.prilavia.okhttp.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The one HTTP client of the app, so that the session cookie of the login goes with every later
 * request.
 */
public class XutilManager {
	private static XutilManager instance;

	public HttpUtils httpUtils = new HttpUtils();

	/**
	 * synchronized so two threads calling it first cannot create two instances with separate
	 * HttpUtils.
	 */
	public static synchronized XutilManager getInstance() {
		if (instance == null) {
			instance = new XutilManager();
		}
		return instance;
	}

	/**
	 * POSTs the params' headers and form body; the callback runs on the main thread.
	 */
	public static void lbcPost(String url, RequestParams params, RequestCallBack<String> callBack) {
		getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * Trusts the server certificate(s) in the stream for https requests.
	 */
	public void setCertificates(InputStream certificate) throws IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null) makes an empty key store that then holds only the certificates from the
			// stream.
			keyStore.load(null);
			int index = 0;
			for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(certificate)) {
				// Aliases are running indexes "0", "1", ..., one per certificate in the stream.
				keyStore.setCertificateEntry(Integer.toString(index++), cert);
			}
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
			// Applies to every later request through this HttpUtils, lbcPost included.
			httpUtils.configSSLSocketFactory(sslContext.getSocketFactory());
		} catch (GeneralSecurityException e) {
			// Security errors come out as IOException, so callers handle one exception type.
			throw new IOException(e);
		} finally {
			// The stream is closed in every case, also on failure; callers must not reuse it.
			certificate.close();
		}
	}
}
