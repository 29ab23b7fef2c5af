/*
 * Stand-in for the app's server, which is not available here: a small HTTP server on 127.0.0.1
 * (JDK built-in) that answers the app's requests from the data files in stubs/data and from what
 * clients sent, and serves the files of stubs/data/files (with byte ranges). Start it with start(port) (0 picks a free port) and point the app's ServerUrl
 * setting at url(); or run main to keep one serving on the port given (default 8089).
 */
package com.bratania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StubServer {

	/** The folder of the data files. */
	static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

	private final HttpServer server;

	/** What users uploaded to the cloud, by "user/kind": the data and its upload time in seconds. */
	public final Map<String, String[]> cloud = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

	/** The messages users sent, oldest first, and the multipart bodies they uploaded. */
	public final java.util.List<JSONObject> messages = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
	public final java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/** The praise clients gave, by app id. */
	public final Map<Integer, Integer> praise = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

	/** The feedback texts clients sent, oldest first. */
	public final java.util.List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private StubServer(HttpServer server) {
		this.server = server;
	}

	public static StubServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer stub = new StubServer(server);
		server.createContext("/hotwords", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				return json("hotwords.json").get(params.get("type")).toString();
			}
		}));
		server.createContext("/update", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				JSONObject latest = json("update.json");
				return latest.put("url", stub.url() + "/files/" + latest.getString("file")).toString();
			}
		}));
		server.createContext("/feedback", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) {
				stub.feedback.add(params.get("text"));
				return "1";
			}
		}));
		server.createContext("/wallpapers", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				JSONObject catalogue = json("wallpapers.json");
				for (String tab : new String[] { "recommend", "baby" }) {
					org.json.JSONArray walls = catalogue.getJSONArray(tab);
					for (int i = 0; i < walls.length(); i++) {
						JSONObject wall = walls.getJSONObject(i);
						wall.put("thumb", stub.url() + "/files/" + wall.getString("file"));
						wall.put("url", stub.url() + "/files/" + wall.getString("file"));
					}
				}
				return catalogue.toString();
			}
		}));
		server.createContext("/plugins", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				org.json.JSONArray apps = json("plugins.json").getJSONArray(params.get("type"));
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					app.put("url", stub.url() + "/files/" + app.getString("file"));
					app.put("icon_sm", stub.url() + "/files/" + app.getString("icon"));
					Integer praised = stub.praise.get(app.getInt("id"));
					app.put("up", app.getInt("up") + (praised == null ? 0 : praised));
				}
				return apps.toString();
			}
		}));
		server.createContext("/praise", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				int id = Integer.parseInt(params.get("id"));
				stub.praise.merge(id, 1, Integer::sum);
				int up = 0;
				for (String type : new String[] { "0", "1", "2" }) {
					org.json.JSONArray apps = json("plugins.json").getJSONArray(type);
					for (int i = 0; i < apps.length(); i++) {
						if (apps.getJSONObject(i).getInt("id") == id) {
							up = apps.getJSONObject(i).getInt("up");
						}
					}
				}
				return new JSONObject().put("up", up + stub.praise.get(id)).toString();
			}
		}));
		server.createContext("/login", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				JSONObject user = json("users.json").optJSONObject(params.get("username"));
				if (user == null || !user.getString("password").equals(params.get("password"))) {
					return new JSONObject().put("error", "Wrong user name or password").toString();
				}
				return stub.userInfo(params.get("username")).toString();
			}
		}));
		server.createContext("/userinfo", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				return stub.userInfo(params.get("username")).toString();
			}
		}));
		server.createContext("/cloud", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				String key = params.get("username") + "/" + params.get("kind");
				if ("set".equals(params.get("op"))) {
					stub.cloud.put(key, new String[] { params.get("data"), String.valueOf(System.currentTimeMillis() / 1000) });
					return new JSONObject().put("msg", "1").toString();
				}
				String[] stored = stub.cloud.get(key);
				return stored == null ? new JSONObject().put("msg", "0").toString()
						: new JSONObject().put("msg", "1").put("data", stored[0]).toString();
			}
		}));
		server.createContext("/messages", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				org.json.JSONArray messages = json("messages.json").optJSONArray(params.get("username"));
				return messages == null ? "[]" : messages.toString();
			}
		}));
		server.createContext("/places/nearby", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				String[] at = params.get("location").split(",");
				double lat = Double.parseDouble(at[0]);
				double lng = Double.parseDouble(at[1]);
				double radius = Double.parseDouble(params.get("radius"));
				String keyword = params.get("keyword").toLowerCase();
				org.json.JSONArray places = json("places.json").getJSONArray("places");
				org.json.JSONArray found = new org.json.JSONArray();
				for (int i = 0; i < places.length(); i++) {
					JSONObject place = places.getJSONObject(i);
					boolean matches = place.getString("name").toLowerCase().contains(keyword)
							|| place.getString("type").toLowerCase().contains(keyword);
					if (matches && metres(lat, lng, place.getDouble("lat"), place.getDouble("lng")) <= radius) {
						found.put(place);
					}
				}
				return found.toString();
			}
		}));
		server.createContext("/places/details", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				org.json.JSONArray places = json("places.json").getJSONArray("places");
				for (int i = 0; i < places.length(); i++) {
					if (places.getJSONObject(i).getString("reference").equals(params.get("reference"))) {
						return places.getJSONObject(i).toString();
					}
				}
				return new JSONObject().toString();
			}
		}));
		server.createContext("/msg/send", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				JSONObject message = new JSONObject().put("sid", stub.messages.size() + 1).put("from", params.get("from"))
						.put("to", params.get("to")).put("text", params.get("text"))
						.put("date", String.valueOf(System.currentTimeMillis() / 1000));
				stub.messages.add(message);
				return message.toString();
			}
		}));
		server.createContext("/msg/list", stub.handler(new Answer() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				org.json.JSONArray list = new org.json.JSONArray();
				for (JSONObject message : stub.messages) {
					if (message.getString("to").equals(params.get("username"))
							&& message.getLong("sid") > Long.parseLong(params.get("since"))) {
						list.put(message);
					}
				}
				return list.toString();
			}
		}));
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				stub.uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				exchange.sendResponseHeaders(200, 1);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write('1');
				}
			}
		});
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange, true);
			}
		});
		server.createContext("/stream/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange, false);
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	interface Answer {
		String answer(Map<String, String> params) throws Exception;
	}

	/** A user's facts: those of users.json without the password, and the cloud upload times. */
	JSONObject userInfo(String username) throws Exception {
		JSONObject user = new JSONObject(json("users.json").getJSONObject(username).toString());
		user.remove("password");
		user.put("username", username);
		String[] bookmarks = cloud.get(username + "/bookmarks");
		String[] nav = cloud.get(username + "/nav");
		user.put("favuptime", bookmarks == null ? "" : bookmarks[1]);
		user.put("navuptime", nav == null ? "" : nav[1]);
		org.json.JSONArray messages = json("messages.json").optJSONArray(username);
		user.put("msgcount", messages == null ? 0 : messages.length());
		return user;
	}

	/** The distance in metres between two points on the earth (haversine). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static JSONObject json(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	/** The form fields of a POST body. */
	static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/**
	 * Serves a file of data/files: /files/NAME with its length and the byte range asked for
	 * ("Range: bytes=a-b"), /stream/NAME whole, without a length.
	 */
	static void serveFile(HttpExchange exchange, boolean withLength) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(new File(DATA, "files"), path.substring(path.indexOf('/', 1) + 1));
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		int from = 0;
		int to = bytes.length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (withLength && range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			from = Integer.parseInt(bounds[0]);
			if (bounds[1].length() > 0) {
				to = Math.min(to, Integer.parseInt(bounds[1]));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		exchange.sendResponseHeaders(status, withLength ? to - from + 1 : 0);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes, from, to - from + 1);
		}
	}

	private HttpHandler handler(final Answer answer) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				int status = 200;
				try {
					body = answer.answer(form(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					status = 500;
					body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				}
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		};
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Serving on " + stub.url());
	}
}
