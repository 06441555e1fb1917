package com.renmelia;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for every test here: httpclient 4.5's org.apache.http classes are taken from the
 * class path, not from the old copies inside android-all, and the backend stand-in of stubs/ runs
 * outside the sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {

	private static final String[] OLD_HTTP_CLASSES = { "conn.ConnectTimeoutException",
			"conn.scheme.HostNameResolver", "conn.scheme.LayeredSocketFactory", "conn.scheme.SocketFactory",
			"conn.ssl.AbstractVerifier", "conn.ssl.AllowAllHostnameVerifier",
			"conn.ssl.BrowserCompatHostnameVerifier", "conn.ssl.SSLSocketFactory",
			"conn.ssl.StrictHostnameVerifier", "conn.ssl.X509HostnameVerifier",
			"params.CoreConnectionPNames", "params.HttpConnectionParams", "params.HttpParams" };

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("backend.");
		for (String name : OLD_HTTP_CLASSES) {
			builder.doNotAcquireClass("org.apache.http." + name);
		}
		return builder.build();
	}
}
