package cn.net.belmerix.expo.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HttpClient for the requests to the fair's server; over https it accepts the server's
 * own (self-signed) certificate.
 */
public class MyHttpClient {

	/**
	 * A DefaultHttpClient, so getParams() works (callers set CONNECTION_TIMEOUT on it). Its sockets
	 * come from the factories below, not from the library's PlainSocketFactory or
	 * SSLSocketFactory: Android keeps older copies of some org.apache.http classes (conn.ssl,
	 * conn.scheme, params), and those, not the library's, are the ones loaded next to it.
	 */
	public static HttpClient getNewHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, new PlainSockets()));
		registry.register(new Scheme("https", 443, new TlsSockets(acceptAllContext())));
		return new DefaultHttpClient(new BasicClientConnectionManager(registry));
	}

	/**
	 * TLS context that takes any server certificate
	 */
	private static SSLContext acceptAllContext() {
		TrustManager acceptAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { acceptAll }, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * plain sockets
	 */
	private static class PlainSockets implements SchemeSocketFactory {

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			Socket socket = sock != null ? sock : createSocket(params);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			return socket;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return false;
		}
	}

	/**
	 * sockets wrapped in TLS with the given context; no host name check
	 */
	private static class TlsSockets extends PlainSockets implements SchemeLayeredSocketFactory {

		private final SSLContext sslContext;

		TlsSockets(SSLContext sslContext) {
			this.sslContext = sslContext;
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			Socket socket = super.connectSocket(sock, remoteAddress, localAddress, params);
			return createLayeredSocket(socket, remoteAddress.getHostString(),
					remoteAddress.getPort(), params);
		}

		@Override
		public boolean isSecure(Socket sock) {
			return true;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,
					target, port, true);
			sslSocket.startHandshake();
			return sslSocket;
		}
	}
}
