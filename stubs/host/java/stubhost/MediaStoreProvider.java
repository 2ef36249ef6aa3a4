// Stands in for Android's media store (authority "media") under Robolectric: on each query it indexes the
// *.mp3 files under external storage (tags from their ID3v1 tag, duration from their MPEG frames) and answers
// the columns and selections the app uses. Registered by Host.install() in tests and the start, never by the app.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

	static final String[] COLUMNS = { "_id", "artist", "title", "_data", "_display_name", "duration", "album_id", "album", "is_music" };

	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final Map<String, Long> albumIds = new HashMap<String, Long>();
	// path -> the file's length and time when its row was deleted; the row stays away until the file changes or goes
	private final Map<String, String> deleted = new HashMap<String, String>();
	// path -> { stamp, row } of files already read
	private final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Rows of the audio files. Selections: null, or clauses joined by "and", each "column like ?",
	 * "column = ?" or "column != 0"; sort: "column [asc|desc]", comma separated.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] cols = projection == null ? COLUMNS : projection;
		for (String c : cols) {
			col(c);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] row : index()) {
			if (matches(row, selection, selectionArgs)) {
				rows.add(row);
			}
		}
		if (sortOrder != null && !sortOrder.trim().isEmpty()) {
			Collections.sort(rows, order(sortOrder));
		}
		MatrixCursor cursor = new MatrixCursor(cols);
		for (Object[] row : rows) {
			Object[] out = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				out[i] = row[col(cols[i])];
			}
			cursor.addRow(out);
		}
		return cursor;
	}

	/** Removes the rows the selection picks (the app passes "_data=?"); returns how many. */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = 0;
		for (Object[] row : index()) {
			if (matches(row, selection, selectionArgs)) {
				File f = new File((String) row[3]);
				deleted.put(f.getPath(), stamp(f));
				n++;
			}
		}
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/audio";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the app inserts nothing into the media store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app updates nothing in the media store");
	}

	private static int col(String name) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		throw new IllegalArgumentException("no such column: " + name);
	}

	private static String stamp(File f) {
		return f.length() + "@" + f.lastModified();
	}

	private List<Object[]> index() {
		List<File> files = new ArrayList<File>();
		walk(Environment.getExternalStorageDirectory(), files);
		Collections.sort(files);
		// a file gone from the disk may come back as a new one (a download again): listed then
		deleted.keySet().removeIf(path -> !new File(path).exists());
		List<Object[]> rows = new ArrayList<Object[]>();
		for (File f : files) {
			String path = f.getPath();
			String stamp = stamp(f);
			if (deleted.containsKey(path)) {
				if (deleted.get(path).equals(stamp)) {
					continue;
				}
				deleted.remove(path);
			}
			Object[] known = cache.get(path);
			if (known == null || !known[0].equals(stamp)) {
				known = new Object[] { stamp, read(f) };
				cache.put(path, known);
			}
			rows.add((Object[]) known[1]);
		}
		return rows;
	}

	private static void walk(File dir, List<File> out) {
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				walk(f, out);
			} else if (f.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
				out.add(f);
			}
		}
	}

	private Object[] read(File f) {
		byte[] data;
		try {
			data = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			data = new byte[0];
		}
		String[] tag = id3v1(data);
		String name = f.getName();
		String title = tag != null && !tag[0].isEmpty() ? tag[0] : name.substring(0, name.length() - 4);
		String artist = tag != null && !tag[1].isEmpty() ? tag[1] : "<unknown>";
		String album = tag != null && !tag[2].isEmpty() ? tag[2] : f.getParentFile().getName();
		if (!ids.containsKey(f.getPath())) {
			ids.put(f.getPath(), (long) ids.size() + 1);
		}
		if (!albumIds.containsKey(album)) {
			albumIds.put(album, (long) albumIds.size() + 1);
		}
		return new Object[] { ids.get(f.getPath()), artist, title, f.getPath(), name, durationMs(data), albumIds.get(album), album, 1 };
	}

	// ---------------------------------------------------------------- selection and order

	private static boolean matches(Object[] row, String selection, String[] args) {
		if (selection == null || selection.trim().isEmpty()) {
			return true;
		}
		int arg = 0;
		for (String clause : selection.trim().split("(?i)\\s+and\\s+")) {
			String c = clause.trim();
			if (c.startsWith("(") && c.endsWith(")")) {
				c = c.substring(1, c.length() - 1).trim();
			}
			String[] p = c.split("(?i)\\s*(\\blike\\b|!=|<>|==|=)\\s*", 2);
			if (p.length != 2) {
				throw new IllegalArgumentException("selection not understood: " + selection);
			}
			String op = c.substring(p[0].length(), c.length() - p[1].length()).trim().toLowerCase(Locale.ROOT);
			String value = p[1].equals("?") ? args[arg++] : p[1].replaceAll("^'(.*)'$", "$1");
			String have = String.valueOf(row[col(p[0])]);
			boolean ok;
			if (op.equals("like")) {
				ok = like(value).matcher(have).matches();
			} else {
				ok = have.equals(value);
				if (op.equals("!=") || op.equals("<>")) {
					ok = !ok;
				}
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/** SQLite LIKE: % any run, _ one character, ASCII case ignored. */
	private static Pattern like(String v) {
		StringBuilder b = new StringBuilder();
		for (char ch : v.toCharArray()) {
			b.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	private static Comparator<Object[]> order(String sortOrder) {
		Comparator<Object[]> all = null;
		for (String term : sortOrder.split(",")) {
			String[] p = term.trim().split("\\s+");
			final int c = col(p[0]);
			Comparator<Object[]> one = new Comparator<Object[]>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Object[] a, Object[] b) {
					return ((Comparable) a[c]).compareTo(b[c]);
				}
			};
			if (p.length > 1 && p[1].equalsIgnoreCase("desc")) {
				one = one.reversed();
			}
			all = all == null ? one : all.thenComparing(one);
		}
		return all;
	}

	// ---------------------------------------------------------------- MP3

	/** Title, artist and album of the ID3v1 tag in the last 128 bytes, or null without one. */
	static String[] id3v1(byte[] d) {
		int o = d.length - 128;
		if (o < 0 || d[o] != 'T' || d[o + 1] != 'A' || d[o + 2] != 'G') {
			return null;
		}
		return new String[] { text(d, o + 3), text(d, o + 33), text(d, o + 63) };
	}

	private static String text(byte[] d, int at) {
		int end = at;
		while (end < at + 30 && d[end] != 0) {
			end++;
		}
		return new String(d, at, end - at, StandardCharsets.ISO_8859_1).trim();
	}

	private static final int[][] KBPS = { // [MPEG-1 L1, L2, L3, MPEG-2/2.5 L1, L2/L3][index]
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

	/** Milliseconds of the whole MPEG audio frames in the data (an ID3v2 tag at the start is skipped). */
	static int durationMs(byte[] d) {
		int pos = 0;
		int end = d.length;
		if (end >= 128 && d[end - 128] == 'T' && d[end - 127] == 'A' && d[end - 126] == 'G') {
			end -= 128;
		}
		if (end >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
			pos = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
		}
		double ms = 0;
		while (pos + 4 <= end) {
			int h = (d[pos] & 0xff) << 24 | (d[pos + 1] & 0xff) << 16 | (d[pos + 2] & 0xff) << 8 | (d[pos + 3] & 0xff);
			int version = h >>> 19 & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int layer = 4 - (h >>> 17 & 3); // 1..3
			int bi = h >>> 12 & 15;
			int si = h >>> 10 & 3;
			if ((h >>> 21 & 0x7ff) != 0x7ff || version == 1 || layer == 4 || bi == 0 || bi == 15 || si == 3) {
				pos++;
				continue;
			}
			int rate = new int[] { 44100, 48000, 32000 }[si] / (version == 3 ? 1 : version == 2 ? 2 : 4);
			int kbps = KBPS[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][bi];
			int pad = h >>> 9 & 1;
			int samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
			int len = layer == 1 ? (12 * kbps * 1000 / rate + pad) * 4 : samples / 8 * kbps * 1000 / rate + pad;
			if (pos + len > end) {
				break;
			}
			ms += samples * 1000.0 / rate;
			pos += len;
		}
		return (int) Math.round(ms);
	}

	static int durationMs(File f) {
		try {
			return durationMs(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return 0;
		}
	}
}
