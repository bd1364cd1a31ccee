// Stand-in for the app's web service (base URL `server` of acrobibleniv init1): download list and
// package files, account check, notes sync, and the Updates/Help pages.
// Run from the project root: java stubs/NoteServer.java PORT [DIR]   (PORT 0 picks a free port)
// DIR (default: the folder of this file) holds packages.txt, accounts.txt and www/ (package files).
// Synced notes are kept in memory only: a restart forgets them. Bytes are one per char (ISO-8859-1).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class NoteServer {
	static final Charset L1 = StandardCharsets.ISO_8859_1;
	static Path dir, www;
	/** A server record: id stays the same when a W overwrites its data. */
	record Rec(long id, String data) {}
	static long lastId;
	/**
	 * Per "usr/file": the record list at each sync number. Number 0 is empty, but for a notebook
	 * ("-nb", getSyncType): its 5 header records, which the app's .syd holds as 0-4 (resetSyncFile).
	 */
	static final Map<String, List<List<Rec>>> store = new HashMap<>();

	public static void main(String[] a) throws IOException {
		String src = System.getProperty("jdk.launcher.sourcefile");
		dir = Path.of(a.length > 1 ? a[1] : src != null ? Path.of(src).toAbsolutePath().getParent().toString() : "stubs");
		www = dir.resolve("www").toAbsolutePath().normalize();
		// No executor: requests are handled one at a time on the server's thread.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(a[0])), 0);
		s.createContext("/", NoteServer::handle);
		s.start();
		System.out.println("NoteServer on http://127.0.0.1:" + s.getAddress().getPort() + " data " + dir.toAbsolutePath());
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/plain", body;
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		byte[] out = null;
		int code = 200;
		try {
			switch (path) {
			case "/cgi-bin/extras" -> body = extras(q);
			case "/cgi-bin/noteapi" -> body = x.getRequestMethod().equals("POST") ? sync(x)
					: "veracc".equals(q.get("cmd")) ? account(q.get("usr"), q.get("pw")) : "E00000001 Unknown command.";
			case "/cgi-bin/news", "/cgi-bin/guide" -> {
				type = "text/html; charset=ISO-8859-1";
				String t = path.endsWith("news") ? "Updates" : "Help";
				body = "<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1><p>" + t + " for "
						+ html(q.get("ed")) + " version " + html(q.get("ver")) + " on " + html(q.get("pl")) + ".</p></body></html>\n";
			}
			default -> {
				Path p = www.resolve(path.substring(1)).normalize();
				if (p.startsWith(www) && Files.isRegularFile(p)) {
					type = "application/octet-stream";
					out = Files.readAllBytes(p);
					body = null;
				} else {
					code = 404;
					body = "Not found: " + path + "\n";
				}
			}
			}
		} catch (RuntimeException e) {
			body = "E00000001 Bad request: " + e;
		}
		if (out == null)
			out = body.getBytes(L1);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** H1: header line (not starting with E), then `{title} version {files} kb` per package whose files all exist. */
	static String extras(Map<String, String> q) throws IOException {
		String acc = q.get("acc");
		if (acc != null && !accounts().containsKey(acc))
			return "E00000002 Invalid username.\n";
		StringBuilder r = new StringBuilder("OK\n");
		next: for (String line : lines("packages.txt")) {
			String[] f = line.split("\\|");	// title | version | files [| more fields, sent after kb]
			long size = 0;
			for (String file : f[2].trim().split("\\s+")) {
				Path p = www.resolve(file).normalize();
				if (!p.startsWith(www) || !Files.isRegularFile(p))
					continue next;
				size += Files.size(p);
			}
			r.append('{').append(f[0].trim()).append("} ").append(f[1].trim()).append(" {").append(f[2].trim())
					.append("} ").append((size + 1023) / 1024).append(f.length > 3 ? " " + f[3].trim() : "").append('\n');
		}
		return r.toString();
	}

	/** H3: E00000002 unknown user, E0000000D wrong password, else OK. */
	static String account(String usr, String pw) throws IOException {
		Map<String, String> acc = accounts();
		return !acc.containsKey(usr) ? "E00000002 Invalid username." : !acc.get(usr).equals(pw) ? "E0000000D Invalid password." : "OK";
	}

	/**
	 * H4 newsync. W/D name records by their index at sync number ts; S inserts by chapter key, I at
	 * the given index. The reply turns the client's list at ts (own new records removed, own deleted
	 * ones put back, as finishSync does) into the current list: V + number, D (index at ts, rising),
	 * I (final index, rising), W (final index; not for this client's own writes), ".".
	 */
	static String sync(HttpExchange x) throws IOException {
		String ct = x.getRequestHeaders().getFirst("Content-Type"), b = new String(x.getRequestBody().readAllBytes(), L1);
		Map<String, String> p = new HashMap<>();
		for (String part : b.split(Pattern.quote("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
			if (h > 0 && n > 0)
				p.put(part.substring(n + 6, part.indexOf('"', n + 6)), part.substring(h + 4));
		}
		String usr = p.get("usr");
		if (!"newsync".equals(p.get("cmd")))
			return "E00000001 Unknown command.";
		if (!accounts().containsKey(usr))
			return "E00000002 Invalid username.";
		int ts = Integer.parseInt(p.get("ts"));
		if (code(ts + "_" + usr + "_" + ts) != Integer.parseInt(p.get("tid")))
			return "E00000001 Bad tid.";
		List<List<Rec>> hist = store.computeIfAbsent(usr + "/" + p.get("file"), k -> new ArrayList<>(List.of(
				Stream.generate(() -> new Rec(++lastId, "")).limit(k.endsWith("-nb") ? 5 : 0).toList())));
		if (ts < 0 || ts >= hist.size())
			return "E00000001 Unknown sync number " + ts + ".";
		List<Rec> old = hist.get(ts), cur = new ArrayList<>(hist.get(hist.size() - 1));
		Set<Long> own = new HashSet<>();
		String d = p.get("syncdata");
		for (int i = 0; d.charAt(i) != '.'; ) {
			char c = d.charAt(i);
			int r = hex(d, i + 1, c == 'S' ? 8 : 4), k;
			i += c == 'S' ? 9 : 5;
			Rec o = (c == 'W' || c == 'D') && r < old.size() ? old.get(r) : null;
			if (c == 'D') {
				if (o != null && (k = find(cur, o.id())) >= 0)
					cur.remove(k);
				continue;
			}
			if (c == 'S') {	// prepareSync puts "02i" and a 0 byte between key and length
				i += d.startsWith("02i", i) ? 3 : 0;
				i += d.charAt(i) == 0 ? 1 : 0;
			}
			String data = d.substring(i + 4, i += 4 + hex(d, i, 4));
			if (c == 'W') {
				if (o != null && (k = find(cur, o.id())) >= 0) {
					cur.set(k, new Rec(o.id(), data));
					own.add(o.id());
				}
			} else if (c == 'S') {
				for (k = 0; k < cur.size() && key(cur.get(k).data()) <= r; k++) ;
				cur.add(k, new Rec(++lastId, data));
			} else if (c == 'I')
				cur.add(Math.min(r, cur.size()), new Rec(++lastId, data));
			else
				throw new IllegalArgumentException("entry " + c);
		}
		if (!cur.equals(hist.get(hist.size() - 1)))
			hist.add(cur);
		StringBuilder w = new StringBuilder(), r = new StringBuilder("V%08X".formatted(hist.size() - 1));
		for (int k = 0; k < old.size(); k++)
			if (find(cur, old.get(k).id()) < 0)
				r.append("D%04X".formatted(k));
		for (int k = 0; k < cur.size(); k++) {
			Rec n = cur.get(k);
			int o = find(old, n.id());
			if (o < 0)
				r.append("I%04X%04X".formatted(k, n.data().length())).append(n.data());
			else if (!own.contains(n.id()) && !old.get(o).data().equals(n.data()))
				w.append("W%04X%04X".formatted(k, n.data().length())).append(n.data());
		}
		return r.append(w).append('.').toString();
	}

	/** The app's computeCode (16-bit hash of tid source). */
	static int code(String s) {
		int key = 0;
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i);
			key = (((c << (i % 3 + 2)) ^ key) + c * 88) & 0xffff;
		}
		return key;
	}

	/** First packed int of a record (big-endian), its sort key. */
	static int key(String s) {
		return s.length() < 4 ? 0 : s.charAt(0) << 24 | s.charAt(1) << 16 | s.charAt(2) << 8 | s.charAt(3);
	}

	static int hex(String s, int at, int n) {
		return (int) Long.parseLong(s.substring(at, at + n), 16);
	}

	static int find(List<Rec> l, long id) {
		for (int i = 0; i < l.size(); i++)
			if (l.get(i).id() == id)
				return i;
		return -1;
	}

	/** user -> password, from accounts.txt (`user password` per line), read at each request. */
	static Map<String, String> accounts() throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String l : lines("accounts.txt")) {
			String[] f = l.trim().split("\\s+");
			m.put(f[0], f.length > 1 ? f[1] : "");
		}
		return m;
	}

	/** Non-empty, non-# lines of a file in dir; none if missing. */
	static List<String> lines(String name) throws IOException {
		Path p = dir.resolve(name);
		List<String> r = new ArrayList<>();
		if (Files.isRegularFile(p))
			for (String l : Files.readAllLines(p, L1))
				if (!l.isBlank() && !l.startsWith("#"))
					r.add(l);
		return r;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				m.put(kv.substring(0, e < 0 ? kv.length() : e), e < 0 ? "" : decode(kv.substring(e + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, L1);
		} catch (IllegalArgumentException e) {
			return s;	// veracc sends usr and pw unescaped
		}
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
