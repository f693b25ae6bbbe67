// Stands in for the app's PHP server (index.php?s=/java/...), which can't be had: a small in-memory
// server on 127.0.0.1:80 that answers the app's endpoints from stubs/seed.json plus what is written while it runs.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public final class StubServer {
	static final int PAGE = 5, REPLY_PAGE = 10;
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/* Seed / stored data, field names as in stubs/seed.json. */
	static class Cat { int typeid, pid; String name; }
	static class Art { int aid, typeid; String title, author, copyfrom, description, content, imgurl, date; }
	static class Rep { int aid; String author, content, ptime; }
	static class PType { int protypeid; String protypename; }
	static class Prod { int id, protypeid, price; String title, description; List<String> pics; }
	static class Data {
		Map<String, List<Cat>> menus; int aboutTypeid; List<Art> articles; List<Rep> replies;
		List<PType> protypes; List<Prod> products; List<Map<String, String>> members;
		Map<String, String> about; List<String> flash; Map<String, Map<String, String>> weather;
		List<Map<String, String>> guests = new ArrayList<>();
	}
	static class Req { Map<String, String> p = new HashMap<>(); byte[] file; String fileName; }

	private final Data d;
	private final Map<Integer, Integer> parent = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int uploads;

	/** Starts the server once per JVM (the instance is kept by the platform MBean server, so class
	 * loaders such as Robolectric's sandboxes share it); a second call while it runs does nothing. */
	public static void start() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		synchronized (mbs) {
			try {
				if (mbs.isRegistered(name())) return;
				holdPort();
				StubServer s = new StubServer(GSON.fromJson(Files.readString(seedFile().toPath()), Data.class));
				final HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				hs.createContext("/", s::handle);
				hs.start();
				Runnable stopper = () -> hs.stop(0);
				mbs.registerMBean(new StandardMBean(stopper, Runnable.class), name());
			} catch (Exception e) {
				throw new IllegalStateException("stub server failed to start", e);
			}
		}
	}

	/** Stops the server (whichever class loader started it); a later start() reloads the seed. */
	public static void stop() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		synchronized (mbs) {
			try {
				if (!mbs.isRegistered(name())) return;
				mbs.invoke(name(), "run", null, null);
				mbs.unregisterMBean(name());
			} catch (Exception e) {
				throw new IllegalStateException("stub server failed to stop", e);
			}
		}
	}

	/** Test runs on one machine share port 80: a run waits here until an earlier run has ended. */
	private static void holdPort() throws IOException {
		if (System.getProperties().get("stubs.port.lock") != null) return;
		FileChannel ch = FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "stubs-port80.lock").toPath(),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		System.getProperties().put("stubs.port.lock", ch.lock());
	}

	private static ObjectName name() throws Exception { return new ObjectName("stubs:type=StubServer"); }

	private static File seedFile() {
		File f = new File("stubs/seed.json");
		return f.exists() || System.getProperty("stubs.dir") == null ? f : new File(System.getProperty("stubs.dir"), "seed.json");
	}

	StubServer(Data data) {
		d = data;
		for (List<Cat> cats : d.menus.values())
			for (Cat c : cats) if (c.pid != 0) parent.put(c.typeid, c.pid);
		for (Art a : d.articles) addImage(a.imgurl, null);
		for (Prod p : d.products) for (String pic : p.pics) addImage(pic, null);
		for (String f : d.flash) addImage(f, null);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			form(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, r);
			else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
			String path = ex.getRequestURI().getPath();
			if (path.contains("/public/")) {
				byte[] img = images.get(key(path.substring(path.lastIndexOf('/') + 1)));
				if (img == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png", img);
				return;
			}
			String s = r.p.get("s");
			String[] parts = s == null ? new String[0] : s.split("/");
			for (int i = 3; i + 1 < parts.length; i += 2) r.p.put(parts[i], parts[i + 1]);
			Object out;
			synchronized (this) {
				out = answer(parts.length > 2 ? parts[2] : "", r);
			}
			if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			else send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
					GSON.toJson(out == null ? tip(0, "没有找到") : out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: the server is restarted between tests
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data as sent by loopj's SimpleMultipartEntity or curl -F. */
	private static void multipart(byte[] b, String ct, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(b, delim, start), hEnd = indexOf(b, "\r\n\r\n".getBytes(), start);
			if (next < 0 || hEnd < 0 || hEnd > next) break;
			String headers = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, hEnd + 4, next - 2);
			String name = attr(headers, "name"), fileName = attr(headers, "filename");
			if (fileName != null) {
				r.file = content;
				r.fileName = fileName;
			} else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String headers, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- endpoints ----

	private Object answer(String ep, Req r) {
		Map<String, String> q = r.p;
		switch (ep) {
		case "javaGetMenu": case "javaGetMenui": case "javaGetMenuii": case "javaGongqiuMenu":
		case "javaRencaiMenu": case "javaQiyeMenu": case "javaJishuMenu":
			return d.menus.get(ep);
		case "javaNews": case "javaNewsAndReply": {
			List<Art> all = articles(num(q.get("typeid"), 0));
			List<Object> list = new ArrayList<>();
			for (Art a : page(all, num(q.get("p"), 1), PAGE)) list.add(ep.equals("javaNews") ? item(a) : forumItem(a));
			return m("pageSize", pages(all.size(), PAGE), "articleList", list.isEmpty() ? null : list);
		}
		case "javaAboutList": {
			List<Object> list = new ArrayList<>();
			for (Art a : articles(d.aboutTypeid)) list.add(item(a));
			return list.isEmpty() ? JsonNull.INSTANCE : list; // the body "null": an empty about category
		}
		case "javaNewsViewForActivity": {
			Art a = article(num(q.get("aid"), 0));
			return a == null ? null : m("title", a.title, "author", nz(a.author), "addtime", a.date, "content", content(a),
					"imgurl", nz(a.imgurl), "copyfrom", nz(a.copyfrom), "description", nz(a.description));
		}
		case "javaNewsView": {
			Art a = article(num(q.get("aid"), 0));
			return a == null ? null : html(a);
		}
		case "javaGetReplyByAid": {
			List<Rep> all = replies(num(q.get("aid"), 0));
			List<Object> list = new ArrayList<>();
			for (Rep x : page(all, num(q.get("p"), 1), REPLY_PAGE)) list.add(m("author", x.author, "ptime", x.ptime, "content", x.content));
			return m("count", all.size(), "pageSize", pages(all.size(), REPLY_PAGE), "replyList", list.isEmpty() ? null : list);
		}
		case "javaProType":
			return d.protypes;
		case "javaPro": {
			int t = num(q.get("protypeid"), -1);
			List<Prod> all = new ArrayList<>();
			for (Prod p : d.products) if (t == -1 || p.protypeid == t) all.add(p);
			List<Object> list = new ArrayList<>();
			for (Prod p : page(all, num(q.get("p"), 1), PAGE)) list.add(product(p));
			return m("count", all.size(), "pageSize", pages(all.size(), PAGE), "productList", list.isEmpty() ? null : list);
		}
		case "javaProView": {
			Prod p = product(num(q.get("id"), 0));
			if (p == null) return null;
			List<String> pics = new ArrayList<>();
			for (String x : p.pics) pics.add("public/images/pic_" + x);
			return pics;
		}
		case "javaProViewInfo": {
			Prod p = product(num(q.get("id"), 0));
			return p == null ? null : product(p);
		}
		case "javaReg": {
			String n = nz(q.get("mname")).trim();
			if (n.isEmpty() || nz(q.get("mpass")).isEmpty()) return tip(0, "用户名和密码不能为空");
			if (member(n) != null) return tip(0, "用户名已存在");
			Map<String, String> mem = new LinkedHashMap<>();
			for (String k : new String[] {"mname", "mpass", "mtel", "memail", "minfo"}) mem.put(k, nz(q.get(k)));
			mem.put("mname", n);
			d.members.add(mem);
			return tip(1, "注册成功");
		}
		case "javaLogin": {
			Map<String, String> mem = member(nz(q.get("mname")).trim());
			if (mem == null || !mem.get("mpass").equals(q.get("mpass"))) return tip(0, "用户名或密码错误");
			Map<String, String> pub = new LinkedHashMap<>(mem);
			pub.remove("mpass");
			Map<String, Object> res = tip(1, "登录成功");
			res.put("member", pub);
			return res;
		}
		case "javaGuest": {
			if (nz(q.get("content")).trim().isEmpty()) return tip(0, "留言内容不能为空");
			Map<String, String> g = new LinkedHashMap<>();
			for (String k : new String[] {"author", "contact", "content"}) g.put(k, nz(q.get(k)));
			g.put("time", now());
			d.guests.add(g);
			return tip(1, "留言成功");
		}
		case "javaReply": {
			Art a = article(num(q.get("aid"), 0));
			if (a == null) return tip(0, "文章不存在");
			if (nz(q.get("content")).trim().isEmpty()) return tip(0, "回复内容不能为空");
			Rep x = new Rep();
			x.aid = a.aid;
			x.author = nz(q.get("author")).isEmpty() ? "游客" : q.get("author");
			x.content = q.get("content");
			x.ptime = now();
			d.replies.add(x);
			return tip(1, "回复成功");
		}
		case "javaReleaseNews": {
			int t = num(q.get("typeid"), 0);
			if (nz(q.get("title")).trim().isEmpty()) return tip(0, "标题不能为空");
			if (!known(t)) return tip(0, "分类不存在");
			Art a = new Art();
			a.aid = d.articles.stream().mapToInt(x -> x.aid).max().orElse(0) + 1;
			a.typeid = t;
			a.title = q.get("title");
			a.author = nz(q.get("author"));
			a.copyfrom = nz(q.get("copyfrom"));
			a.content = q.get("content");
			a.description = q.get("description") != null ? q.get("description") : nz(q.get("content"));
			a.imgurl = nz(q.get("imgurl"));
			a.date = now();
			d.articles.add(a);
			return tip(1, "发布成功");
		}
		case "javaAddImage": {
			if (r.file == null || r.file.length == 0) return tip(0, "没有收到图片");
			String f = nz(r.fileName).toLowerCase();
			String name = "thumb_up" + (++uploads) + (f.matches(".*\\.(png|jpe?g|gif)") ? f.substring(f.lastIndexOf('.')) : ".png");
			addImage(name, r.file);
			return tip(1, name);
		}
		case "javaFlash":
			return d.flash;
		case "javaAbout":
			return d.about;
		case "javaWeatherBody":
			return new ArrayList<>(d.weather.keySet());
		case "javaWeatherInfo": {
			Map<String, String> w = d.weather.get(nz(q.get("city")));
			if (w == null) return null;
			Map<String, String> info = new LinkedHashMap<>();
			info.put("city", q.get("city"));
			info.putAll(w);
			return m("weatherinfo", info);
		}
		default:
			return null;
		}
	}

	/** Articles of a category (or of every child category of a parent typeid), newest first. */
	private List<Art> articles(int typeid) {
		List<Art> list = new ArrayList<>();
		for (Art a : d.articles) if (a.typeid == typeid || typeid != 0 && Integer.valueOf(typeid).equals(parent.get(a.typeid))) list.add(a);
		list.sort(Comparator.comparing((Art a) -> a.date).thenComparing(a -> a.aid).reversed());
		return list;
	}

	private List<Rep> replies(int aid) {
		List<Rep> list = new ArrayList<>();
		for (Rep x : d.replies) if (x.aid == aid) list.add(0, x);
		list.sort(Comparator.comparing((Rep x) -> x.ptime).reversed());
		return list;
	}

	private Map<String, Object> item(Art a) {
		return m("aid", a.aid, "title", a.title, "author", nz(a.author), "copyfrom", nz(a.copyfrom), "imgurl", nz(a.imgurl),
				"description", nz(a.description), "date", a.date);
	}

	private Map<String, Object> forumItem(Art a) {
		List<Rep> reps = replies(a.aid);
		return m("aid", a.aid, "title", a.title, "author", nz(a.author), "total", reps.size(),
				"lasttime", reps.isEmpty() ? a.date : reps.get(0).ptime);
	}

	private Map<String, Object> product(Prod p) {
		return m("id", p.id, "title", p.title, "cover", "public/images/thumb_" + p.pics.get(0), "description", nz(p.description),
				"price", p.price);
	}

	private Art article(int aid) { return d.articles.stream().filter(a -> a.aid == aid).findFirst().orElse(null); }

	private Prod product(int id) { return d.products.stream().filter(p -> p.id == id).findFirst().orElse(null); }

	private Map<String, String> member(String n) { return d.members.stream().filter(x -> x.get("mname").equals(n)).findFirst().orElse(null); }

	private boolean known(int typeid) {
		return typeid == d.aboutTypeid || d.menus.values().stream().anyMatch(cs -> cs.stream().anyMatch(c -> c.typeid == typeid));
	}

	private static String content(Art a) { return a.content != null ? a.content : nz(a.description); }

	private static String html(Art a) {
		String img = nz(a.imgurl).trim().isEmpty() ? "" : "<p><img src=\"public/images/" + esc(a.imgurl.replace("thumb_", "pic_")) + "\"/></p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(a.title) + "</title></head><body><h1>" + esc(a.title)
				+ "</h1><p>" + esc(nz(a.author)) + " " + esc(nz(a.copyfrom)) + " " + a.date + "</p>" + img + "<div>" + esc(content(a))
				+ "</div></body></html>";
	}

	// ---- helpers ----

	private static <T> List<T> page(List<T> all, int p, int size) {
		int from = (p - 1) * size;
		return p < 1 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int pages(int n, int size) { return (n + size - 1) / size; }

	private static int num(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String nz(String s) { return s == null ? "" : s; }

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static Map<String, Object> tip(int status, String message) { return m("status", status, "message", message); }

	/** thumb_x, pic_x and img_x are sizes of one image x: all are served from x's bytes. */
	private static String key(String name) { return name.replaceFirst("^(thumb_|pic_|img_)", ""); }

	private void addImage(String name, byte[] bytes) {
		if (name == null || name.trim().isEmpty()) return;
		images.put(key(name), bytes != null ? bytes : png(0x808080 | (name.hashCode() & 0x7f7f7f), 160, 120));
	}

	/** A plain one-colour RGB PNG. */
	static byte[] png(int rgb, int w, int h) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.writeBytes(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
			dz.write(raw.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
