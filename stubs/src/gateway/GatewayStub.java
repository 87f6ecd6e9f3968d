/*
 * Stand-in for the remote open-platform API gateway, a server these machines lack. It is no part
 * of the library: it serves the meta definitions of a data file (MetaDef.toJson form) on
 * 127.0.0.1, checks app_key and the MD5 sign of each request, and answers the four methods that
 * MetaDefTopProvider and MetaDefReadServiceTopClient call, or an error_response.
 *
 * Run: GatewayStub <port> <data file> <app key> <app secret>
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.constants.ErrorCodeConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GatewayStub {

	private static final Map<String, Class<?>> TYPES = new HashMap<String, Class<?>>();

	static {
		TYPES.put("resource", ResourceDef.class);
		TYPES.put("condition", ConditionDef.class);
		TYPES.put("action", ActionDef.class);
		TYPES.put("target", TargetDef.class);
	}

	private final Map<Long, MetaDef> defs = new LinkedHashMap<Long, MetaDef>();
	private final String appKey;
	private final String appSecret;
	private final HttpServer server;

	/**
	 * Loads the data file and starts serving; port 0 takes a free port.
	 */
	public GatewayStub(int port, String dataFile, String appKey, String appSecret) throws IOException {
		this.appKey = appKey;
		this.appSecret = appSecret;
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
			for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
				MetaDef def = MetaDef.fromJson(element.toString());
				defs.put(def.getId(), def);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/router/rest";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = answer(readForm(exchange)).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private JsonObject answer(Map<String, String> params) {
		if (!appKey.equals(params.get("app_key"))) {
			return error("29", "Invalid app Key", null, null);
		}
		// The sign is always checked as an MD5 digest and no timestamp is checked. The public
		// open-platform gateway also accepts sign_method hmac.
		if (!sign(params).equals(params.get("sign"))) {
			return error("25", "Invalid signature", null, null);
		}
		String method = String.valueOf(params.get("method"));
		String methodKey = method.replaceFirst("^taobao\\.", "").replace('.', '_') + "_response";
		List<MetaDef> found = new ArrayList<MetaDef>();
		boolean byId = "taobao.ump.mbb.getbyid".equals(method);
		if (byId || "taobao.ump.mbb.getbycode".equals(method)) {
			String wanted = params.get(byId ? "id" : "code");
			for (MetaDef def : defs.values()) {
				if (String.valueOf(byId ? def.getId() : def.getMetaId()).equals(wanted)) {
					JsonObject response = new JsonObject();
					response.addProperty("mbb", MetaDef.toJson(def));
					return wrap(methodKey, response);
				}
			}
			return error("15", "Remote service error", ErrorCodeConstants.META_NOT_EXIST,
					"no meta definition for " + (byId ? "id " : "code ") + wanted);
		} else if ("taobao.ump.mbbs.list.get".equals(method)) {
			for (String id : String.valueOf(params.get("ids")).split(",")) {
				for (MetaDef def : defs.values()) {
					if (String.valueOf(def.getId()).equals(id.trim())) {
						found.add(def);
					}
				}
			}
		} else if ("taobao.ump.mbbs.get".equals(method)) {
			String type = params.get("type");
			if (type != null && !TYPES.containsKey(type)) {
				return error("41", "Invalid arguments:type", null, null);
			}
			for (MetaDef def : defs.values()) {
				if (type == null || def.getClass() == TYPES.get(type)) {
					found.add(def);
				}
			}
		} else {
			return error("22", "Invalid method", null, null);
		}
		JsonArray strings = new JsonArray();
		for (MetaDef def : found) {
			strings.add(MetaDef.toJson(def));
		}
		JsonObject list = new JsonObject();
		list.add("string", strings);
		JsonObject response = new JsonObject();
		response.add("mbbs", list);
		return wrap(methodKey, response);
	}

	private static JsonObject wrap(String key, JsonObject response) {
		JsonObject root = new JsonObject();
		root.add(key, response);
		return root;
	}

	private static JsonObject error(String code, String msg, String subCode, String subMsg) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("msg", msg);
		error.addProperty("sub_code", subCode);
		error.addProperty("sub_msg", subMsg);
		return wrap("error_response", error);
	}

	/**
	 * Uppercase hex MD5 of the secret, every parameter but sign as name and value in name order,
	 * and the secret again.
	 */
	private String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder(appSecret);
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (!"sign".equals(entry.getKey())) {
				text.append(entry.getKey()).append(entry.getValue());
			}
		}
		text.append(appSecret);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		// Parameters are read only from the form-encoded request body. Any sent in the URL query
		// string are not seen, unlike the public gateway, which reads both.
		for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: GatewayStub <port> <data file> <app key> <app secret>");
			System.exit(2);
		}
		GatewayStub stub = new GatewayStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("gateway stand-in serving " + args[1] + " at " + stub.getUrl());
	}
}
