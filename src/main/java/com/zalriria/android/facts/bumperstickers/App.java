package com.zalriria.android.facts.bumperstickers;

import android.app.Application;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The application, which holds the HTTP client that FactService and RatingService share.
 */
public class App extends Application {

	private DefaultHttpClient mHttpClient;

	/**
	 * The client is made on first use. Its connection manager is thread-safe, so both services may
	 * use it at the same time. The standard http.proxyHost and http.proxyPort system properties,
	 * when set, route every request through that proxy.
	 */
	public synchronized DefaultHttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null) {
				int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
				ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
			}
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return mHttpClient;
	}
}
