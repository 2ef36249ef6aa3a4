// Stands in for the app's online music service (the hosts in stubs/hosts): a small JDK-only HTTP server on
// 127.0.0.1:80 answering every path the app posts to, from the catalogue in stubs/host/resources/catalogue.txt
// (its header lists the paths, form fields and reply shapes). Started by the tests and the start, never by the app.
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MusicServer {

	/** Rows a page of latest.php, search.php and artist_albums.php. */
	static final int PAGE = 10;
	static final String SITE = "_-_www.Tunevault.example.mp3";
	static final int[] BITRATES = { 32, 48, 128, 320 };

	private static HttpServer server;
	private static Catalogue cat;
	// set through /stubhost/versioncode so that it reaches the server whichever class loader or JVM started it
	private static volatile String versionOverride;
	// set through /stubhost/fail: the next request to this path answers 500, as a server that fails once
	private static volatile String failPath;

	/** Starts the server once; a port already bound (another sandbox or JVM serving) counts as running. */
	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		cat = Catalogue.load();
		final HttpServer[] made = new HttpServer[1];
		final IOException[] failed = new IOException[1];
		// created from a daemon thread so that the server's own threads are daemons too
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
					s.createContext("/", MusicServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread w = new Thread(r, "stubhost-server");
						w.setDaemon(true);
						return w;
					}));
					s.start();
					made[0] = s;
				} catch (IOException e) {
					failed[0] = e;
				}
			}
		}, "stubhost-server-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (made[0] != null) {
			server = made[0];
		} else if (!(failed[0] instanceof BindException)) {
			throw new IllegalStateException("stub music server cannot start", failed[0]);
		}
	}

	/** The versioncode cat.php answers; null or "" gives back the catalogue's. */
	public static void setVersionCode(String v) {
		ask("versioncode", v);
	}

	/** The next request to path (such as "/api/post/search.php") answers 500 with a body that is no JSON. */
	public static void failNext(String path) {
		ask("fail", path);
	}

	private static void ask(String what, String v) {
		ensureStarted();
		try {
			String q = v == null ? "" : URLEncoder.encode(v, "UTF-8");
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1/stubhost/" + what + "?v=" + q).openConnection();
			if (con.getResponseCode() != 200) {
				throw new IllegalStateException(what + " not set: " + con.getResponseCode());
			}
			con.getInputStream().close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the server alone (for trying it with curl): blocks until killed. */
	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("stub music server on 127.0.0.1:80");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- requests

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = form(ex);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendMp3(ex, path);
			} else if (path.startsWith("/covers/")) {
				sendCover(ex, path);
			} else if (path.equals("/stubhost/versioncode")) {
				String v = f.get("v");
				versionOverride = v == null || v.isEmpty() ? null : v;
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/stubhost/fail")) {
				failPath = f.get("v");
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(failPath)) {
				failPath = null;
				send(ex, 500, "text/plain", "failed as asked".getBytes(StandardCharsets.UTF_8));
			} else {
				String json = reply(path, f);
				if (json == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The query string and a form body, decoded with the body's charset (UTF-8 when it names none). */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		parse(f, ex.getRequestURI().getRawQuery(), "UTF-8");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String charset = "UTF-8";
		if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
			charset = type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).trim();
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
			parse(f, new String(body, StandardCharsets.ISO_8859_1), charset);
		}
		return f;
	}

	private static void parse(Map<String, String> f, String s, String charset) throws IOException {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", "" + body.length);
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The JSON reply for an app path, or null for an unknown path. */
	static String reply(String path, Map<String, String> f) {
		Catalogue c = cat;
		if (path.endsWith("/cat.php")) {
			List<Object> cats = new ArrayList<Object>();
			for (String[] k : c.cats) {
				cats.add(obj("cat_id", k[0], "cat_name", k[1]));
			}
			String v = versionOverride != null ? versionOverride : c.version;
			return json(obj("versioncode", v, "cats", cats));
		}
		if (path.endsWith("/latest.php")) {
			String id = s(f.get("cat_id"));
			String name = c.catName(id);
			List<Album> all = new ArrayList<Album>();
			for (Album a : c.albums) {
				if (a.cat.equals(id)) {
					all.add(a);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Album a : page(all, f)) {
				rows.add(obj("album_id", a.id, "artist_name", c.artistName(a.artist), "album_name", a.name,
						"album_url", "http://app.songs.example/album/" + a.id, "album_cover", cover(a)));
			}
			return json(obj("detail", obj("cat_name", name == null ? "" : name, "totalpage", pages(all)), "albums", rows));
		}
		if (path.endsWith("/top20_songs_by_cat_id-type.php")) {
			List<String> order = ("month".equals(f.get("type")) ? c.monthly : c.weekly).get(s(f.get("cat_id")));
			List<Object> rows = new ArrayList<Object>();
			if (order != null) {
				for (String tid : order) {
					if (rows.size() < 20 && c.track(tid) != null) {
						rows.add(c.trackRow(c.track(tid), false));
					}
				}
			}
			return json(obj("tracks", rows));
		}
		if (path.endsWith("/song.php")) {
			Album a = c.album(s(f.get("album_id")));
			List<Object> rows = new ArrayList<Object>();
			if (a == null) {
				return json(obj("detail", obj("artist_name", "", "album_name", "", "cat_name", "", "track", "0", "cover", ""), "tracks", rows));
			}
			for (Track t : c.tracks) {
				if (t.album == a) {
					Map<String, Object> r = obj("track_id", t.id, "track_name", t.name, "artist_name", c.artistName(a.artist),
							"track_url", "http://app.songs.example/track/" + t.id);
					links(r, t);
					rows.add(r);
				}
			}
			return json(obj("detail", obj("artist_name", c.artistName(a.artist), "album_name", a.name, "cat_name", c.catName(a.cat),
					"track", "" + rows.size(), "cover", cover(a)), "tracks", rows));
		}
		if (path.endsWith("/api/post/search.php")) {
			String text = s(f.get("search")).trim().toLowerCase(Locale.ROOT);
			String type = s(f.get("type"));
			List<Object> hits = new ArrayList<Object>();
			if (!text.isEmpty() && type.equals("track")) {
				for (Track t : c.tracks) {
					if (has(t.name, text) || has(c.artistName(t.album.artist), text)) {
						hits.add(t);
					}
				}
			} else if (!text.isEmpty() && type.equals("album")) {
				for (Album a : c.albums) {
					if (has(a.name, text) || has(c.artistName(a.artist), text)) {
						hits.add(a);
					}
				}
			} else if (!text.isEmpty() && type.equals("artist")) {
				for (String[] ar : c.artists) {
					if (has(ar[1], text)) {
						hits.add(ar);
					}
				}
			}
			if (hits.isEmpty()) {
				return NOT_FOUND;
			}
			List<Object> rows = new ArrayList<Object>();
			for (Object o : page(hits, f)) {
				if (o instanceof Track) {
					rows.add(c.trackRow((Track) o, true));
				} else if (o instanceof Album) {
					rows.add(c.albumRow((Album) o));
				} else {
					String[] ar = (String[]) o;
					int n = 0;
					for (Album a : c.albums) {
						n += a.artist.equals(ar[0]) ? 1 : 0;
					}
					rows.add(obj("artist_id", ar[0], "artist_name", ar[1], "total_album_of_artist", "" + n));
				}
			}
			return json(obj("detail", obj("totalpage", pages(hits)), type + "s", rows));
		}
		if (path.endsWith("/api/post/artist_albums.php")) {
			String id = s(f.get("artist_id"));
			if (c.artistName(id) == null) {
				return NOT_FOUND;
			}
			List<Album> all = new ArrayList<Album>();
			for (Album a : c.albums) {
				if (a.artist.equals(id)) {
					all.add(a);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Album a : page(all, f)) {
				rows.add(c.albumRow(a));
			}
			return json(obj("detail", obj("totalpage", pages(all)), "albums", rows));
		}
		return null;
	}

	static final String NOT_FOUND = "{\"detail\":{\"totalpage\":\"0\"},\"error\":\"No result found\"}";

	private static boolean has(String s, String lowerText) {
		return s != null && s.toLowerCase(Locale.ROOT).contains(lowerText);
	}

	private static String s(String v) {
		return v == null ? "" : v.trim();
	}

	/** Rows of the posted page (no page = 1); a page past the end is empty. */
	private static <T> List<T> page(List<T> all, Map<String, String> f) {
		int p = 1;
		try {
			p = Integer.parseInt(s(f.get("page")));
		} catch (NumberFormatException e) {
			// no page: the first
		}
		int from = (p - 1) * PAGE;
		if (p < 1 || from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static String pages(List<?> all) {
		return "" + (all.size() + PAGE - 1) / PAGE;
	}

	static String cover(Album a) {
		return "http://app.songs.example/covers/300/" + a.id + ".png";
	}

	/** Each bitrate's file has a name of its own, tagged like "128Kbps". */
	static String fileName(Track t, Catalogue c, int br) {
		return (c.artistName(t.album.artist) + "_-_" + t.name + "_-_" + br + "Kbps").replace(' ', '_') + SITE;
	}

	static void links(Map<String, Object> r, Track t) {
		for (int i = 0; i < 4; i++) {
			String l = t.links[i];
			r.put("dlink" + BITRATES[i], l.equals("null") ? null : l.equals("-") ? "" : "http://songs.example/files/" + BITRATES[i] + "/" + fileName(t, cat, BITRATES[i]));
		}
	}

	// ---------------------------------------------------------------- files

	/** /files/NN/Artist_-_Title_-_NNKbps_-_www.Tunevault.example.mp3, with Range. */
	private static void sendMp3(HttpExchange ex, String path) throws IOException {
		String[] p = path.split("/");
		Track t = p.length == 4 ? cat.byFile.get(p[3]) : null;
		int br = -1;
		for (int i = 0; t != null && i < 4; i++) {
			if (p[2].equals("" + BITRATES[i]) && t.links[i].equals("" + BITRATES[i]) && p[3].equals(fileName(t, cat, BITRATES[i]))) {
				br = BITRATES[i];
			}
		}
		if (br < 0) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = mp3(t, br);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			send(ex, 200, "audio/mpeg", data);
			return;
		}
		String r = range.substring(6).trim();
		int dash = r.indexOf('-');
		long from, to;
		try {
			if (dash == 0) {
				from = Math.max(0, data.length - Long.parseLong(r.substring(1)));
				to = data.length - 1;
			} else {
				from = Long.parseLong(r.substring(0, dash));
				to = dash == r.length() - 1 ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(r.substring(dash + 1)));
			}
		} catch (NumberFormatException e) {
			send(ex, 200, "audio/mpeg", data);
			return;
		}
		if (from >= data.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(data, (int) from, part, 0, part.length);
		send(ex, 206, "audio/mpeg", part);
	}

	/**
	 * Silent MPEG-1 Layer III frames, 48 kHz mono at br kbps (1152 samples = 24 ms a frame, 3*br bytes,
	 * no padding), then an ID3v1.1 tag: title, artist, album, track number.
	 */
	static byte[] mp3(Track t, int br) {
		int frames = t.millis / 24;
		int size = 3 * br;
		int index = br == 32 ? 1 : br == 48 ? 3 : br == 128 ? 9 : 14;
		byte[] b = new byte[frames * size + 128];
		for (int i = 0; i < frames; i++) {
			int o = i * size;
			b[o] = (byte) 0xFF;
			b[o + 1] = (byte) 0xFB;                 // MPEG-1, Layer III, no CRC
			b[o + 2] = (byte) (index << 4 | 1 << 2); // bitrate, 48 kHz, no padding
			b[o + 3] = (byte) 0xC0;                 // mono
		}
		int o = frames * size;
		put(b, o, "TAG", 3);
		put(b, o + 3, t.name, 30);
		put(b, o + 33, cat.artistName(t.album.artist), 30);
		put(b, o + 63, t.album.name, 30);
		b[o + 126] = (byte) t.number;
		b[o + 127] = (byte) 255;
		return b;
	}

	private static void put(byte[] b, int at, String s, int max) {
		byte[] v = s.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(v, 0, b, at, Math.min(max, v.length));
	}

	/** /covers/300/ID.png or /covers/100/ID.png: a small PNG, its colour from the album id. */
	private static void sendCover(HttpExchange ex, String path) throws IOException {
		String[] p = path.split("/");
		Album a = p.length == 4 && p[3].endsWith(".png") ? cat.album(p[3].substring(0, p[3].length() - 4)) : null;
		if (a == null || !(p[2].equals("300") || p[2].equals("100"))) {
			send(ex, 404, "text/plain", "no such cover".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int n = Integer.parseInt(a.id);
		send(ex, 200, "image/png", png(p[2].equals("300") ? 30 : 10, n * 53 % 256, n * 97 % 256, n * 29 % 256));
	}

	static byte[] png(int side, int r, int g, int bl) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < side; y++) {
			raw.write(0); // no filter
			for (int x = 0; x < side; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(bl);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[65536];
		int zl = d.deflate(buf);
		d.end();
		byte[] z = new byte[zl];
		System.arraycopy(buf, 0, z, 0, zl);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) side, 0, 0, 0, (byte) side, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.writeBytes(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}

	// ---------------------------------------------------------------- JSON

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static String json(Object o) {
		if (o == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.append('}').toString();
		}
		if (o instanceof List) {
			b.append('[');
			for (Object e : (List<Object>) o) {
				b.append(b.length() > 1 ? "," : "").append(json(e));
			}
			return b.append(']').toString();
		}
		b.append('"');
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}

	// ---------------------------------------------------------------- catalogue

	static class Album {
		String id, cat, artist, name;
	}

	static class Track {
		String id, name;
		Album album;
		int millis, number;
		String[] links;
	}

	/** catalogue.txt, read once (see its header for the format). */
	static class Catalogue {
		String version = "1";
		final List<String[]> cats = new ArrayList<String[]>();
		final List<String[]> artists = new ArrayList<String[]>();
		final List<Album> albums = new ArrayList<Album>();
		final List<Track> tracks = new ArrayList<Track>();
		final Map<String, List<String>> weekly = new HashMap<String, List<String>>();
		final Map<String, List<String>> monthly = new HashMap<String, List<String>>();
		final Map<String, Track> byFile = new HashMap<String, Track>();

		static Catalogue load() {
			Catalogue c = new Catalogue();
			try {
				InputStream in = MusicServer.class.getResourceAsStream("/catalogue.txt");
				if (in == null) {
					in = new FileInputStream(new File("stubs/host/resources/catalogue.txt"));
				}
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String line; (line = r.readLine()) != null;) {
					int hash = line.indexOf('#');
					line = (hash < 0 ? line : line.substring(0, hash)).trim();
					if (!line.isEmpty()) {
						c.add(line.split("\\s*\\|\\s*"));
					}
				}
				r.close();
			} catch (IOException e) {
				throw new IllegalStateException("catalogue.txt unreadable", e);
			}
			return c;
		}

		private void add(String[] f) {
			switch (f[0]) {
			case "version":
				version = f[1];
				break;
			case "cat":
				cats.add(new String[] { f[1], f[2] });
				break;
			case "artist":
				artists.add(new String[] { f[1], f[2] });
				break;
			case "album":
				Album a = new Album();
				a.id = f[1];
				a.cat = f[2];
				a.artist = f[3];
				a.name = f[4];
				albums.add(a);
				break;
			case "track":
				Track t = new Track();
				t.id = f[1];
				t.album = album(f[2]);
				t.name = f[3];
				t.millis = (int) Math.round(Double.parseDouble(f[4]) * 1000);
				t.links = f[5].split("\\s+");
				for (Track o : tracks) {
					t.number += o.album == t.album ? 1 : 0;
				}
				t.number++;
				tracks.add(t);
				for (int br : BITRATES) {
					byFile.put(fileName(t, this, br), t);
				}
				break;
			case "weekly":
			case "monthly":
				List<String> ids = new ArrayList<String>();
				for (String id : f[2].split("\\s+")) {
					ids.add(id);
				}
				(f[0].equals("weekly") ? weekly : monthly).put(f[1], ids);
				break;
			default:
				throw new IllegalStateException("catalogue.txt: unknown record " + f[0]);
			}
		}

		String catName(String id) {
			for (String[] k : cats) {
				if (k[0].equals(id)) {
					return k[1];
				}
			}
			return null;
		}

		String artistName(String id) {
			for (String[] k : artists) {
				if (k[0].equals(id)) {
					return k[1];
				}
			}
			return null;
		}

		Album album(String id) {
			for (Album a : albums) {
				if (a.id.equals(id)) {
					return a;
				}
			}
			return null;
		}

		Track track(String id) {
			for (Track t : tracks) {
				if (t.id.equals(id)) {
					return t;
				}
			}
			return null;
		}

		/** A row of top20 (and, with search, of search type=track). */
		Map<String, Object> trackRow(Track t, boolean search) {
			Album a = t.album;
			Map<String, Object> r = obj("track_id", t.id, "album_id", a.id, "artist_id", a.artist, "track_name", t.name,
					"artist_name", artistName(a.artist), "album_name", a.name, "track_url", "http://app.songs.example/track/" + t.id,
					"cover", cover(a));
			if (search) {
				int sec = t.millis / 1000;
				r.put("cat_name", catName(a.cat));
				r.put("duration", sec / 60 + ":" + (sec % 60 < 10 ? "0" : "") + sec % 60);
			}
			links(r, t);
			return r;
		}

		/** A row of search type=album and of artist_albums.php. */
		Map<String, Object> albumRow(Album a) {
			int n = 0;
			for (Track t : tracks) {
				n += t.album == a ? 1 : 0;
			}
			return obj("album_id", a.id, "artist_name", artistName(a.artist), "album_name", a.name, "total_tracks", "" + n,
					"cover", cover(a), "cat_name", catName(a.cat));
		}
	}
}
