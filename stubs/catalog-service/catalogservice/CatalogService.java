/*
 * Stand-in for the catalog web service, which can't be had here: a small HTTP server that answers
 * the endpoints the app calls from catalog.json and the query, and serves the images and videos
 * that the data names. It answers proxy-form requests, so the app's *.example URLs reach it once
 * http.proxyHost and http.proxyPort point at it (useAsProxy).
 */
package catalogservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogService {
	public static final Path DATA = Paths.get("stubs/catalog-service/catalog.json");
	static final String IMAGES = "http://img.vendor.example/images/";
	static final String MEDIA = "http://media.vendor.example/";
	private static final Pattern CATEGORY_IMAGE = Pattern.compile("/images/category/(\\w+)_(Hdpi|Mdpi|Xdpi)_(inner|outer)\\.png");
	private static final Pattern PRODUCT_IMAGE = Pattern.compile("/images/product/(\\w+)_(\\d+)\\.png");
	private static final Pattern VIDEO = Pattern.compile("/(videos|download)/(\\w+)\\.mp4");

	private final JSONObject data;
	private final List<JSONObject> notifications = new ArrayList<JSONObject>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final HttpServer server;

	public CatalogService(Path dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		JSONArray rows = data.getJSONArray("notifications");
		for (int i = 0; i < rows.length(); i++) {
			notifications.add(rows.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/** Sends the JVM's HTTP requests for hosts outside this machine to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** This device's notification rows, as show_notification.php lists them. */
	public synchronized List<JSONObject> notifications(String device) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : notifications) {
			if (row.optString("device").equals(device)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The device token user_profile.php recorded for a mobile id, or null. */
	public synchronized String deviceToken(String mobileId) {
		return devices.get(mobileId);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body;
		String type = "application/json";
		try {
			String name = path.substring(path.lastIndexOf('/') + 1);
			JSONArray results = null;
			switch (name) {
			case "category.php": results = categories(query.get("type")); break;
			case "subcategory.php": results = subcategories(query.get("id")); break;
			case "product.php": results = products(query.get("id"), false); break;
			case "productdetails.php": results = products(query.get("id"), true); break;
			case "video.php": results = videos(query.get("id")); break;
			case "show_notification.php": results = showNotifications(query.get("deviceid")); break;
			case "delete_notification.php": results = deleteNotifications(query); break;
			case "user_profile.php": results = register(query); break;
			}
			if (results != null) {
				// The service marks an empty list with one row that carries "result".
				if (results.length() == 0) {
					results.put(message("No Records"));
				}
				body = new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8);
			} else if ((body = file(path)) != null) {
				type = path.endsWith(".png") ? "image/png" : "video/mp4";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject row(String... keysAndValues) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static JSONObject message(String text) throws JSONException {
		return row("result", text);
	}

	private List<JSONObject> records(String kind, String key, String value) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray(kind);
		for (int i = 0; i < all.length(); i++) {
			if (value == null || all.getJSONObject(i).getString(key).equals(value)) {
				found.add(all.getJSONObject(i));
			}
		}
		return found;
	}

	private String childCount(String id) throws JSONException {
		return String.valueOf(records("subcategories", "parent", id).size());
	}

	/** Category images come in one size class for each dpi type; other types get none. */
	private JSONArray categories(String dpi) throws JSONException {
		JSONArray results = new JSONArray();
		if (dpi == null || !dpi.matches("Hdpi|Mdpi|Xdpi")) {
			return results;
		}
		for (JSONObject c : records("categories", "id", null)) {
			String image = IMAGES + "category/" + c.getString("id") + "_" + dpi;
			results.put(row("Category Id", c.getString("id"), "Inner Image", image + "_inner.png",
					"Outer Image", image + "_outer.png", "Type", c.getString("type"),
					"total subcategory", childCount(c.getString("id"))));
		}
		return results;
	}

	private JSONArray subcategories(String parent) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject s : records("subcategories", "parent", String.valueOf(parent))) {
			results.put(row("CatId", s.getString("id"), "Catgory", s.getString("title"),
					"total subcategory", childCount(s.getString("id"))));
		}
		return results;
	}

	private JSONArray products(String category, boolean onlyNew) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject p : records("products", "category", String.valueOf(category))) {
			if (onlyNew && !p.getBoolean("new")) {
				continue;
			}
			JSONArray images = new JSONArray();
			for (int n = 1; n <= p.getInt("images"); n++) {
				images.put(IMAGES + "product/" + p.getString("id") + "_" + n + ".png");
			}
			results.put(row("Product_id", p.getString("id"), "Product_name", p.getString("name"),
					"Description", p.getString("description")).put("Image", images));
		}
		return results;
	}

	private JSONArray videos(String category) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject v : records("videos", "category", String.valueOf(category))) {
			results.put(row("Video_id", v.getString("id"), "Video_name", v.getString("name"),
					"Video_link", MEDIA + "videos/" + v.getString("id") + ".mp4",
					"Download_link", MEDIA + "download/" + v.getString("id") + ".mp4",
					"Description", v.getString("description")));
		}
		return results;
	}

	private JSONArray showNotifications(String device) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject n : notifications(device)) {
			results.put(row("Cat id", n.getString("cat"), "SubCat Id", n.getString("subcat"),
					"LastCat Id", n.getString("last"), "Product Id", n.getString("product"),
					"Type", n.getString("type")));
		}
		return results;
	}

	/**
	 * Removes this device's rows of the given type: "cat" the category's own row, "subcat" the
	 * sub-category's own row, "product" and "video" the row of that product or video.
	 */
	private synchronized JSONArray deleteNotifications(Map<String, String> q) throws JSONException {
		String type = String.valueOf(q.get("type"));
		boolean removed = false;
		for (JSONObject n : notifications(q.get("deviceid"))) {
			boolean match;
			switch (type) {
			case "cat":
				match = n.getString("type").equals("category") && n.getString("cat").equals(q.get("catid"));
				break;
			case "subcat":
				match = n.getString("type").equals("subcategory") && n.getString("subcat").equals(q.get("subcat"));
				break;
			default:
				match = n.getString("type").equals(type) && n.getString("product").equals(q.get("product_id"));
			}
			if (match) {
				removed |= notifications.remove(n);
			}
		}
		return new JSONArray().put(message(removed ? "Successfully deleted" : "No record found"));
	}

	private synchronized JSONArray register(Map<String, String> q) throws JSONException {
		if (q.get("mobile_id") == null || q.get("device_token") == null) {
			return new JSONArray().put(message("mobile_id and device_token are needed"));
		}
		devices.put(q.get("mobile_id"), q.get("device_token"));
		return new JSONArray().put(message("Successfully registered"));
	}

	/**
	 * The image or video at this path, if the data names it: a PNG of one colour taken from the
	 * name, or a video's bytes made from its id.
	 */
	private byte[] file(String path) throws IOException, JSONException {
		Matcher m;
		int width, height;
		if ((m = CATEGORY_IMAGE.matcher(path)).matches() && !records("categories", "id", m.group(1)).isEmpty()) {
			width = 360;
			height = m.group(3).equals("inner") ? 120 : 52;
		} else if ((m = PRODUCT_IMAGE.matcher(path)).matches() && !records("products", "id", m.group(1)).isEmpty()
				&& Integer.parseInt(m.group(2)) <= records("products", "id", m.group(1)).get(0).getInt("images")) {
			width = 320;
			height = 240;
		} else if ((m = VIDEO.matcher(path)).matches() && !records("videos", "id", m.group(2)).isEmpty()) {
			StringBuilder video = new StringBuilder();
			for (int i = 0; i < 512; i++) {
				video.append("video ").append(m.group(2)).append(" frame ").append(i).append('\n');
			}
			return video.toString().getBytes(StandardCharsets.US_ASCII);
		} else {
			return null;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(path.hashCode() & 0x7f7f7f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
