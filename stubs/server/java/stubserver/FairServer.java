// Stand-in for the fair's server (test scope, not part of the app): see stubs/server/README.md.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the fair's server ("tess"), for tests and local runs: answers the requests that
 * the app's URLSet spells, from a JSON data file (see stubs/server/README.md).
 * <p>
 * One port takes both http and https (a self-signed key made with keytool on the first TLS
 * connection): the manifest's server is "http://127.0.0.1:PORT", while the server table's rows
 * are turned into "https://HOST:PORT/tess/" by MConfig.getServerList/updateServer.
 * What the app sends (registrations, sign-ups, treasure counts, feedback, messages) is kept in
 * memory and appended, one JSON object a line, to NAME.received.jsonl in the folder given (by
 * default the data file's folder); registered devices are read back from it at start.
 */
public class FairServer {

	/**
	 * the port of the manifest's server "http://127.0.0.1:8765" and of the bundled server row
	 */
	public static final int DEFAULT_PORT = 8765;

	/**
	 * rows and deletions without "_changed" count as changed at this time: just after the
	 * timestamp the app starts with (1000000000), so its first sync gets them
	 */
	static final long INITIAL_CHANGE = 1000000001L;

	private final File dataFile;
	private final File receivedFile;
	private long dataModified = -1;
	private JSONObject data;
	private volatile String lastUpdateTimestamp;

	private final ServerSocket front;
	private final HttpServer http;
	private HttpsServer https;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FairServer");
		t.setDaemon(true);
		return t;
	});

	private final SecureRandom random = new SecureRandom();
	/** user to pass */
	private final Map<String, String> users = new HashMap<>();
	/** token to {"user", "versiontype", "authcode"} */
	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final List<JSONObject> received = new ArrayList<>();

	/**
	 * args: data file, [port, default 8765; 0 picks a free one], [folder for what is received]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: FairServer DATA.json [PORT] [RECEIVED_FOLDER]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		File folder = args.length > 2 ? new File(args[2]) : null;
		FairServer server = start(new File(args[0]), port, folder);
		System.out.println("FairServer: " + server.server() + "/tess/ from " + args[0]
				+ ", received in " + server.receivedFile);
		new CountDownLatch(1).await();
	}

	public static FairServer start(File data, int port) throws IOException {
		return start(data, port, null);
	}

	/**
	 * Starts serving on 127.0.0.1:port (0: a free port, see port()).
	 */
	public static FairServer start(File data, int port, File receivedFolder) throws IOException {
		FairServer server = new FairServer(data, port, receivedFolder);
		server.threads.execute(server::accept);
		return server;
	}

	private FairServer(File dataFile, int port, File receivedFolder) throws IOException {
		this.dataFile = dataFile.getAbsoluteFile();
		File folder = receivedFolder != null ? receivedFolder : this.dataFile.getParentFile();
		String name = this.dataFile.getName().replaceFirst("\\.json$", "");
		this.receivedFile = new File(folder, name + ".received.jsonl");
		data();
		readReceived();
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(threads);
		http.start();
	}

	/** the port taken */
	public int port() {
		return front.getLocalPort();
	}

	/** what the manifest's meta-data "server" would hold: "http://127.0.0.1:PORT" */
	public String server() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// closing anyway
		}
		http.stop(0);
		synchronized (this) {
			if (https != null) {
				https.stop(0);
			}
		}
		threads.shutdownNow();
	}

	/** the "timestamp" of the last getupdate answer, null before the first */
	public String lastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	/**
	 * what was received for this action ("register", "addcontact", "submittreasure",
	 * "feedback", "leavemessage"), oldest first; each with "action", "time", "user" and the
	 * request's values
	 */
	public synchronized List<JSONObject> received(String action) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject record : received) {
			if (action.equals(record.optString("action"))) {
				list.add(record);
			}
		}
		return list;
	}

	// ---- the one port: plain http or TLS, told apart by the first byte

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				threads.execute(() -> relay(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client) {
			PushbackInputStream in = new PushbackInputStream(c.getInputStream(), 1);
			int first = in.read();
			if (first < 0) {
				return;
			}
			in.unread(first);
			// 22 starts a TLS handshake record
			int target = first == 22 ? httpsPort() : http.getAddress().getPort();
			try (Socket back = new Socket(InetAddress.getLoopbackAddress(), target)) {
				threads.execute(() -> pump(in, back, true));
				pump(back.getInputStream(), c, false);
			}
		} catch (IOException e) {
			// the connection ends
		}
	}

	/** copies in to the socket's output; at the end half-closes it (or closes it) */
	private static void pump(InputStream in, Socket to, boolean halfClose) {
		byte[] buffer = new byte[8192];
		try {
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
			if (halfClose) {
				to.shutdownOutput();
			}
		} catch (IOException e) {
			// the other side closed
		}
	}

	private synchronized int httpsPort() throws IOException {
		if (https == null) {
			try {
				https = HttpsServer.create(
						new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			} catch (IOException e) {
				https = null;
				throw e;
			}
			https.createContext("/", this::handle);
			https.setExecutor(threads);
			https.start();
		}
		return https.getAddress().getPort();
	}

	/** a TLS context with a new self-signed key for 127.0.0.1, made by keytool */
	private static SSLContext selfSigned() throws IOException {
		File dir = Files.createTempDirectory("fairserver").toFile();
		File store = new File(dir, "key.p12");
		String pass = "fairserver";
		try {
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"),
					"bin/keytool").getPath(), "-genkeypair", "-alias", "fair", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext",
					"SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore",
					store.getPath(), "-storepass", pass, "-keypass", pass).redirectErrorStream(true)
					.start();
			keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, pass.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
					.getDefaultAlgorithm());
			kmf.init(keyStore, pass.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			store.delete();
			dir.delete();
		}
	}

	// ---- requests

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// MConfig.apkUrl has "/tess//ips.php"
			String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/tess/ips.php")) {
				if (query.containsKey("getversion")) {
					apk(exchange, query.get("vi"));
				} else {
					JSONObject answer = answer(query);
					send(exchange, answer == null ? 400 : 200, "application/json; charset=utf-8",
							(answer == null ? error("unknown action") : answer).toString()
									.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/tess/images/") && path.endsWith(".jpg")) {
				image(exchange, path.substring("/tess/images/".length(), path.length() - 4));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** the JSON answer to an ips.php action, or null for an unknown action */
	private synchronized JSONObject answer(Map<String, String> q) throws JSONException {
		String action = q.getOrDefault("action", "");
		switch (action) {
		case "register": {
			String user;
			do {
				user = "u" + hex(4);
			} while (users.containsKey(user));
			String pass = hex(8);
			users.put(user, pass);
			record(q, user, "pass", pass);
			return ok().put("user", user).put("pass", pass);
		}
		case "login": {
			String user = q.getOrDefault("user", "");
			if (!users.containsKey(user) || !users.get(user).equals(q.get("pass"))) {
				return error("unknown user or wrong pass");
			}
			String token = hex(16);
			sessions.put(token, new JSONObject().put("user", user).put("versiontype",
					q.getOrDefault("versiontype", "")).put("authcode",
					q.getOrDefault("authcode", "")));
			return ok().put("token", token);
		}
		case "getdelete":
		case "getupdate": {
			JSONObject session = sessions.get(q.getOrDefault("token", ""));
			if (session == null) {
				return error("not logged in");
			}
			if (action.equals("getdelete")
					&& !session.getString("authcode").equals(q.get("authcode"))) {
				return error("wrong authcode");
			}
			long since;
			try {
				since = Long.parseLong(q.getOrDefault("timestamp", "0"));
			} catch (NumberFormatException e) {
				since = 0;
			}
			JSONObject answer = ok().put("timestamp", "" + System.currentTimeMillis() / 1000);
			if (action.equals("getupdate")) {
				lastUpdateTimestamp = answer.getString("timestamp");
				return answer.put("update", changedSince(data().optJSONObject("tables"), since));
			}
			answer.put("delete", changedSince(data().optJSONObject("deleted"), since));
			JSONObject version = latestVersion(session.getString("versiontype"));
			if (version != null) {
				String vm = version.optString("vm");
				answer.put("version", new JSONObject().put("versioncode",
						version.optInt("versioncode")).put("versionname",
						version.optString("versionname")).put("versiontype",
						version.optString("versionname") + "_" + vm).put("description",
						version.optString("description")));
			}
			return answer;
		}
		case "addcontact":
		case "submittreasure":
		case "feedback":
		case "leavemessage": {
			JSONObject session = sessions.get(q.getOrDefault("token", ""));
			if (session == null) {
				return error("not logged in");
			}
			record(q, session.getString("user"));
			return ok();
		}
		default:
			return null;
		}
	}

	/** the rows of each table whose "_changed" is after since, without "_changed" */
	private static JSONObject changedSince(JSONObject tables, long since) throws JSONException {
		JSONObject result = new JSONObject();
		if (tables == null) {
			return result;
		}
		Iterator<String> names = tables.keys();
		while (names.hasNext()) {
			String table = names.next();
			JSONArray rows = tables.getJSONArray(table);
			JSONArray changed = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.optLong("_changed", INITIAL_CHANGE) > since) {
					JSONObject copy = new JSONObject(row.toString());
					copy.remove("_changed");
					changed.put(copy);
				}
			}
			if (changed.length() > 0) {
				result.put(table, changed);
			}
		}
		return result;
	}

	/**
	 * the highest versioncode among the "versions" for the versiontype's mark (the part after
	 * its last "_": "1.0.1_GOP" gives "GOP"), or null
	 */
	private JSONObject latestVersion(String versiontype) throws JSONException {
		String vm = versiontype.substring(versiontype.lastIndexOf('_') + 1);
		JSONArray versions = data().optJSONArray("versions");
		JSONObject latest = null;
		for (int i = 0; versions != null && i < versions.length(); i++) {
			JSONObject version = versions.getJSONObject(i);
			if (vm.equals(version.optString("vm")) && (latest == null
					|| version.optInt("versioncode") > latest.optInt("versioncode"))) {
				latest = version;
			}
		}
		return latest;
	}

	/** the app package of the latest version for vi, from the file its "apk" names */
	private void apk(HttpExchange exchange, String vi) throws IOException, JSONException {
		JSONObject version;
		synchronized (this) {
			version = latestVersion(vi == null ? "" : vi);
		}
		File apk = version == null || !version.has("apk") ? null : new File(
				dataFile.getParentFile(), version.getString("apk"));
		if (apk == null || !apk.isFile()) {
			send(exchange, 404, "text/plain", "no package".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk
				.toPath()));
	}

	/**
	 * a solid-colour JPEG for "ID" or, for "IDth", its thumbnail (a quarter of each side); the
	 * data file's "images" give each id "#rrggbb" or {"color","width","height"} (400x400 by
	 * default)
	 */
	private void image(HttpExchange exchange, String name) throws IOException, JSONException {
		boolean thumbnail = name.endsWith("th");
		String id = thumbnail ? name.substring(0, name.length() - 2) : name;
		Object spec;
		synchronized (this) {
			JSONObject images = data().optJSONObject("images");
			spec = images == null ? null : images.opt(id);
		}
		if (spec == null) {
			send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String color = spec instanceof JSONObject ? ((JSONObject) spec).getString("color")
				: spec.toString();
		int width = spec instanceof JSONObject ? ((JSONObject) spec).optInt("width", 400) : 400;
		int height = spec instanceof JSONObject ? ((JSONObject) spec).optInt("height", 400)
				: 400;
		if (thumbnail) {
			width = Math.max(1, width / 4);
			height = Math.max(1, height / 4);
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		send(exchange, 200, "image/jpeg", jpeg.toByteArray());
	}

	// ---- data file and received records

	/** the data file, read again when it has changed */
	private synchronized JSONObject data() {
		long modified = dataFile.lastModified();
		if (data == null || modified != dataModified) {
			try {
				data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()),
						StandardCharsets.UTF_8));
				dataModified = modified;
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("cannot read " + dataFile, e);
			}
		}
		return data;
	}

	private void readReceived() throws IOException {
		if (!receivedFile.isFile()) {
			return;
		}
		for (String line : Files.readAllLines(receivedFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				JSONObject record = new JSONObject(line);
				received.add(record);
				if (record.optString("action").equals("register")) {
					users.put(record.getString("user"), record.getString("pass"));
				}
			} catch (JSONException e) {
				throw new IOException("bad line in " + receivedFile + ": " + line, e);
			}
		}
	}

	/**
	 * keeps what a request sent, in memory and in the file: its values (but the token), then
	 * "action", "time", "user" (the registered user) and the extra keys and values
	 */
	private void record(Map<String, String> q, String user, String... extra)
			throws JSONException {
		JSONObject record = new JSONObject();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!e.getKey().equals("token")) {
				record.put(e.getKey(), e.getValue());
			}
		}
		record.put("action", q.get("action"));
		record.put("time", System.currentTimeMillis() / 1000);
		record.put("user", user);
		for (int i = 0; i < extra.length; i += 2) {
			record.put(extra[i], extra[i + 1]);
		}
		received.add(record);
		try (Writer out = Files.newBufferedWriter(receivedFile.toPath(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
			out.write(record.toString() + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value,
					StandardCharsets.UTF_8));
		}
		return query;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "0");
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("status", "1").put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
