/*
 * Stand-in for the draws service, which cannot be had here. It answers every call the app's
 * ApiHandler makes (POST <base>/<tag>.tlapi with form fields) with the XML that XmlReader reads,
 * computed from stubs/server/draws-data.xml and its own state (users, alerts), on 127.0.0.1.
 * Run it alone with: java stubs/server/drawsservice/DrawsServer.java [port]
 */
package drawsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DrawsServer {

	private final HttpServer mHttp;
	private final File mRoot;
	private final Element mData;
	private final Map<String, Element> mLotteries = new LinkedHashMap<String, Element>();
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private int mNextUserRef = 2001;

	static class User {
		int ref;
		String username, password, first, last, email;
		int lang;
		Set<Integer> alerts = new LinkedHashSet<Integer>();
		Integer jackpotAlert;
	}

	/** Thrown by a handler to answer with a failed interfaceResult. */
	static class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	public static void main(String[] args) throws Exception {
		DrawsServer server = start(new File("."), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("draws service stand-in on http://127.0.0.1:" + server.port() + "/");
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. root is the project folder. */
	public static DrawsServer start(File root, int port) throws Exception {
		return new DrawsServer(root, port);
	}

	private DrawsServer(File root, int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		mRoot = root;
		mData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(root, "stubs/server/draws-data.xml")).getDocumentElement();
		for (Element l : children(mData, "lotteries", "lottery"))
			mLotteries.put(l.getAttribute("id"), l);
		for (Element u : children(mData, "users", "user")) {
			User user = new User();
			user.ref = Integer.parseInt(u.getAttribute("ref"));
			user.username = u.getAttribute("username");
			user.password = u.getAttribute("password");
			user.first = u.getAttribute("first");
			user.last = u.getAttribute("last");
			user.email = u.getAttribute("email");
			user.lang = Integer.parseInt(u.getAttribute("lang"));
			for (String a : u.getAttribute("alerts").split(" "))
				if (!a.isEmpty())
					user.alerts.add(Integer.parseInt(a));
			mUsers.put(user.ref, user);
		}
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(Executors.newCachedThreadPool());
		mHttp.start();
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		mHttp.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String tag = path.substring(path.lastIndexOf('/') + 1).replace(".tlapi", "");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] body;
		int status = 200;
		try {
			synchronized (this) {
				body = answer(tag, form);
			}
		} catch (Refusal refusal) {
			body = envelope(tag, -1, refusal.getMessage(), null).getBytes(StandardCharsets.UTF_8);
		} catch (UnsupportedOperationException unknown) {
			status = 404;
			body = ("no call " + tag).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private byte[] answer(String tag, Map<String, String> form) throws Exception {
		if (tag.equals("gettranslationsByLangRef"))
			return translation(lang(form)).getBytes(StandardCharsets.UTF_8);
		Xml data = new Xml();
		switch (tag) {
		case "registeruser":
			register(form, data);
			break;
		case "validateUser":
			validate(form, data);
			break;
		case "getuserbyusername":
			userInfo(form.get("username"), data);
			break;
		case "UpdateUserLanguage": {
			User user = user(form);
			int lang = Integer.parseInt(form.get("langRef"));
			boolean known = lang >= 1 && lang <= 10;
			if (known)
				user.lang = lang;
			data.text("ret_code", known ? "1" : "-1").text("ret_str", known ? "updated" : "invalid language");
			break;
		}
		case "getSupportedLanguages":
			data.open("languages");
			for (Element l : children(mData, "languages", "language")) {
				data.open("language", "id", l.getAttribute("id")).text("name", l.getAttribute("name"))
						.text("name_en", l.getAttribute("nameEn")).text("flag_img", flag(l.getAttribute("color")))
						.close("language");
			}
			data.close("languages");
			break;
		case "GetLotteryListByLangRef":
			lang(form);
			lotteryList(data);
			break;
		case "GetLotteryListVersion":
			return envelope(tag, 1, "OK", version()).getBytes(StandardCharsets.UTF_8);
		case "GetTranslationsVersion": {
			long max = 0;
			for (int lang = 1; lang <= 10; lang++)
				max = Math.max(max, translationVersion(lang));
			return envelope(tag, 1, "OK", String.valueOf(max)).getBytes(StandardCharsets.UTF_8);
		}
		case "getTranslationsVersionByLangRef":
			return envelope(tag, 1, "OK", String.valueOf(translationVersion(lang(form)))).getBytes(StandardCharsets.UTF_8);
		case "getActiveDrawsByLangRef":
			lang(form);
			activeDraws(data);
			break;
		case "GetLatestResultsByLangRef":
			lang(form);
			data.open("draws");
			for (Element l : mLotteries.values())
				pastDraw(data, l, 1);
			data.close("draws");
			break;
		case "getLotteryDrawsResults": {
			Element l = mLotteries.get(form.get("lotteryRef"));
			if (l == null)
				throw new Refusal("unknown lottery");
			int count = Math.min(Integer.parseInt(form.get("pastRecords")), num(l, "past"));
			data.open("draws");
			for (int k = 1; k <= count; k++)
				pastDraw(data, l, k);
			data.close("draws");
			break;
		}
		case "GetUserLotteryAlertsRequestByLangRef": {
			User user = user(form);
			lang(form);
			data.open("alerts");
			for (int ref : user.alerts) {
				Element l = mLotteries.get(String.valueOf(ref));
				data.open("alert", "lotteryRef", String.valueOf(ref)).text("lottery_name", l.getAttribute("name"))
						.text("country_name", l.getAttribute("countryName")).text("country_ref", l.getAttribute("country"))
						.text("flag_url", "flag_" + l.getAttribute("country")).text("create_date", "0").close("alert");
			}
			data.close("alerts");
			break;
		}
		case "addUserLotteryResultAlert": {
			User user = user(form);
			int ref = Integer.parseInt(form.get("lotteryRef"));
			String code = !mLotteries.containsKey(String.valueOf(ref)) ? "-3" : user.alerts.add(ref) ? "1" : "-2";
			data.text("ret_code", code).text("ret_str", code.equals("1") ? "added" : "not added");
			break;
		}
		case "RemoveUserLotteryResultAlert": {
			boolean removed = user(form).alerts.remove(Integer.parseInt(form.get("lotteryRef")));
			data.text("ret_code", removed ? "1" : "-1").text("ret_str", removed ? "removed" : "alert not found");
			break;
		}
		case "GetJackpotAlertOptions": {
			Element currency = jackpotCurrency();
			data.open("alerts");
			for (Element a : children(mData, "jackpotAlerts", "alert"))
				data.text("alert", a.getTextContent(), "id", a.getAttribute("id"), "currencyRef", currency.getAttribute("id"),
						"currencySign", currency.getAttribute("sign"));
			data.close("alerts");
			break;
		}
		case "setUserJackpotAlertRequest": {
			User user = user(form);
			String id = form.get("jackpotAlertRef");
			boolean known = jackpotOption(id) != null;
			if (known)
				user.jackpotAlert = Integer.parseInt(id);
			data.text("ret_code", known ? "1" : "-4").text("ret_str", known ? "set" : "jackpot ref not found");
			break;
		}
		case "RemoveUserJackpotAlertRequest": {
			User user = user(form);
			boolean had = user.jackpotAlert != null;
			user.jackpotAlert = null;
			data.text("ret_code", had ? "1" : "-1").text("ret_str", had ? "removed" : "no alert");
			break;
		}
		case "GetUserJackpotAlertRequest": {
			User user = user(form);
			if (user.jackpotAlert != null)
				data.text("jackpot", jackpotOption(String.valueOf(user.jackpotAlert)).getTextContent());
			break;
		}
		default:
			throw new UnsupportedOperationException(tag);
		}
		return envelope(tag, 1, "OK", data.toString()).getBytes(StandardCharsets.UTF_8);
	}

	private void register(Map<String, String> form, Xml data) {
		String username = form.getOrDefault("username", ""), password = form.getOrDefault("password", "");
		String email = form.getOrDefault("email", ""), first = form.getOrDefault("firstname", "");
		int code = 100;
		if (username.length() < 6 || username.length() > 20 || username.matches(".*([=<>]|\\.\\.).*"))
			code = 1004;
		else if (password.length() < 6 || password.length() > 10)
			code = 1003;
		else if (first.trim().isEmpty())
			code = 1005;
		else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			code = 1006;
		for (User u : mUsers.values()) {
			if (code == 100 && u.email.equalsIgnoreCase(email))
				code = 1001;
			if (code == 100 && u.username.equalsIgnoreCase(username))
				code = 1002;
		}
		data.text("ret_code", String.valueOf(code)).text("ret_str", code == 100 ? "registered" : "refused");
		if (code == 100) {
			User user = new User();
			user.ref = mNextUserRef++;
			user.username = username;
			user.password = password;
			user.first = first;
			user.last = "";
			user.email = email;
			user.lang = Integer.parseInt(form.getOrDefault("langref", "1"));
			mUsers.put(user.ref, user);
			data.text("user_ref", String.valueOf(user.ref));
		}
	}

	private void validate(Map<String, String> form, Xml data) {
		String username = form.get("username"), password = form.get("password");
		User user = byName(username);
		String code = username == null || username.isEmpty() || password == null || password.isEmpty() ? "1001"
				: user == null ? "1000" : !user.password.equals(password) ? "1002" : "100";
		data.text("ret_code", code).text("ret_str", code.equals("100") ? "valid" : "not valid");
	}

	private void userInfo(String username, Xml data) {
		User user = byName(username);
		if (user == null) {
			data.text("ret_code", "1000").text("ret_str", "user not found");
			return;
		}
		data.text("ret_code", "100").text("ret_str", "found").text("user_ref", String.valueOf(user.ref))
				.text("first_name", user.first).text("last_name", user.last).text("email", user.email);
	}

	/** The language the service holds for a user. */
	public synchronized int languageOf(String username) {
		return byName(username).lang;
	}

	private User byName(String username) {
		for (User u : mUsers.values())
			if (u.username.equalsIgnoreCase(String.valueOf(username)))
				return u;
		return null;
	}

	private User user(Map<String, String> form) throws Refusal {
		User user = mUsers.get(Integer.parseInt(form.getOrDefault("userRef", "0")));
		if (user == null)
			throw new Refusal("unknown user " + form.get("userRef"));
		return user;
	}

	private int lang(Map<String, String> form) throws Refusal {
		int lang = Integer.parseInt(form.getOrDefault("langRef", "0"));
		if (lang < 1 || lang > 10)
			throw new Refusal("unknown language " + lang);
		return lang;
	}

	private String version() {
		return ((Element) mData.getElementsByTagName("lotteries").item(0)).getAttribute("version");
	}

	private void lotteryList(Xml data) {
		data.open("lotteries", "version", version());
		for (Element l : mLotteries.values()) {
			data.open("lottery", "id", l.getAttribute("id")).text("lottery_official_name", l.getAttribute("official"))
					.text("lottery_full_name", l.getAttribute("name")).text("status", "Active", "id", "1")
					.open("countries").text("country", l.getAttribute("countryName"), "id", l.getAttribute("country"), "default", "1")
					.close("countries").text("currency_ref", l.getAttribute("currency")).text("logo_picture", "lotto_" + l.getAttribute("id"))
					.text("official_website_link", l.getAttribute("play")).text("timezone_gmt", l.getAttribute("tz"))
					.open("schedule_list");
			for (String day : l.getAttribute("schedule").split(" "))
				data.text("day_hour", l.getAttribute("hour"), "day", day);
			data.close("schedule_list").open("jackpot_payment", "type", l.getAttribute("payment"))
					.text("annual_installments", l.getAttribute("installments")).text("cash_value", "0.5").close("jackpot_payment")
					.open("lottery_rules");
			for (String[] rule : new String[][] { { "guess_count", "guess" }, { "guess_start_range", "start" }, { "guess_end_range", "end" },
					{ "bonus_count", "bonus" }, { "additional_count", "additional" }, { "additional_start_range", "astart" },
					{ "additional_end_range", "aend" } })
				data.text(rule[0], l.getAttribute(rule[1]));
			data.text("regular_block_types", "1").text("is_multiply_prizes", "0").close("lottery_rules").open("winning_odds_divisions");
			for (Element o : children(l, null, "odds"))
				data.text("division", o.getTextContent(), "match", o.getAttribute("match"), "pb", o.getAttribute("pb"), "bonus", o.getAttribute("bonus"));
			data.close("winning_odds_divisions").close("lottery");
		}
		data.close("lotteries");
	}

	private void activeDraws(Xml data) {
		data.open("draws");
		for (Element l : mLotteries.values()) {
			long close = drawTime(l, 0);
			Element currency = currency(l);
			double jackpot = Double.parseDouble(l.getAttribute("jackpot"));
			data.open("draw", "id", l.getAttribute("next")).text("draw_number", l.getAttribute("next"))
					.text("pririBex_utc_draw_close_date", String.valueOf(close))
					.text("pririBex_local_draw_close_date", String.valueOf(close + num(l, "tz") * 3600L))
					.text("official_draw_close_date", String.valueOf(close + num(l, "tz") * 3600L))
					.text("jackpot_currency_ref", currency.getAttribute("id")).text("jackpot_currency_sign", currency.getAttribute("sign"))
					.text("jackpot_in_local_currency", String.valueOf((long) jackpot))
					.text("jackpot_in_us_currency", String.valueOf(Math.round(jackpot * usd(currency))))
					.text("lottery_name", l.getAttribute("name")).text("lottery_ref", l.getAttribute("id"))
					.text("country_name", l.getAttribute("countryName")).text("country_ref", l.getAttribute("country"))
					.text("play_link", l.getAttribute("play")).close("draw");
		}
		data.close("draws");
	}

	/** The k-th draw before the next one, with its numbers and prizes drawn from its own seed. */
	private void pastDraw(Xml data, Element l, int k) {
		String number = String.valueOf(num(l, "next") - k);
		long close = drawTime(l, k);
		boolean pending = k == 1 && "1".equals(l.getAttribute("pending"));
		Random random = new Random(num(l, "id") * 1000003L + num(l, "next") - k);
		data.open("draw", "id", number).text("lottery_ref", l.getAttribute("id")).text("lottery_name", l.getAttribute("name"))
				.text("country_name", l.getAttribute("countryName")).text("country_ref", l.getAttribute("country"))
				.text("draw_number", number).text("pririBex_utc_draw_close_date", String.valueOf(close))
				.text("pririBex_local_draw_close_date", String.valueOf(close + num(l, "tz") * 3600L))
				.text("result_status", pending ? "Waiting for results" : "Official", "id", pending ? "1" : "2")
				.open("winning_numbers_results");
		int games = pending ? 0 : num(l, "games");
		for (int game = 1; game <= games; game++) {
			TreeSet<Integer> regular = pick(random, num(l, "guess"), num(l, "start"), num(l, "end"), new TreeSet<Integer>());
			TreeSet<Integer> bonus = pick(random, num(l, "bonus"), num(l, "start"), num(l, "end"), regular);
			TreeSet<Integer> additional = pick(random, num(l, "additional"), num(l, "astart"), num(l, "aend"), new TreeSet<Integer>());
			data.open("game_result", "game_number", String.valueOf(game)).text("regular_numbers", group(regular))
					.text("additional_numbers", group(additional)).text("bonus_numbers", group(bonus))
					.text("multiply_prizes_number", "-1").close("game_result");
		}
		data.close("winning_numbers_results").open("prizes_breakdowns");
		Element currency = currency(l);
		for (int game = 1; game <= games; game++) {
			int tier = 1;
			for (Element o : children(l, null, "odds")) {
				double local = tier == 1 ? Math.max(1000000, Double.parseDouble(l.getAttribute("jackpot")) * (0.5 + random.nextDouble() / 2))
						: Double.parseDouble(o.getTextContent()) * 0.05;
				local = Math.round(local / game);
				data.open("prize_breakdown", "game_number", String.valueOf(game), "id", String.valueOf(tier++))
						.open("winning_amount", "match", o.getAttribute("match"), "pb", o.getAttribute("pb"), "bonus", o.getAttribute("bonus"), "multiply_number", "0")
						.text("amount_local_currency", String.valueOf((long) local), "currencyRef", currency.getAttribute("id"), "currencySign", currency.getAttribute("sign"))
						.text("amount_usd_currency", String.valueOf(Math.round(local * usd(currency))), "currencyRef", "1", "currencySign", "$")
						.close("winning_amount").close("prize_breakdown");
			}
		}
		data.close("prizes_breakdowns").close("draw");
	}

	private static TreeSet<Integer> pick(Random random, int count, int from, int to, Set<Integer> taken) {
		TreeSet<Integer> picked = new TreeSet<Integer>();
		while (picked.size() < count) {
			int n = from + random.nextInt(to - from + 1);
			if (!taken.contains(n))
				picked.add(n);
		}
		return picked;
	}

	private static String group(TreeSet<Integer> numbers) {
		if (numbers.isEmpty())
			return "-1";
		StringBuilder sb = new StringBuilder();
		for (int n : numbers)
			sb.append(n).append(';');
		return sb.toString();
	}

	/** Epoch seconds of the next draw (k = 0) or of the k-th draw before it, by the schedule. */
	private static long drawTime(Element l, int k) {
		List<Integer> days = new ArrayList<Integer>();
		for (String d : l.getAttribute("schedule").split(" "))
			days.add(Integer.parseInt(d));
		String[] hm = l.getAttribute("hour").split(":");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (!days.contains(c.get(Calendar.DAY_OF_WEEK)) || c.getTimeInMillis() <= now)
			c.add(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < k; i++) {
			do {
				c.add(Calendar.DAY_OF_MONTH, -1);
			} while (!days.contains(c.get(Calendar.DAY_OF_WEEK)));
		}
		return c.getTimeInMillis() / 1000;
	}

	private Element currency(Element lottery) {
		for (Element c : children(mData, "currencies", "currency"))
			if (c.getAttribute("id").equals(lottery.getAttribute("currency")))
				return c;
		throw new IllegalStateException("no currency for lottery " + lottery.getAttribute("id"));
	}

	private Element jackpotCurrency() {
		return currency((Element) mData.getElementsByTagName("jackpotAlerts").item(0));
	}

	private Element jackpotOption(String id) {
		for (Element a : children(mData, "jackpotAlerts", "alert"))
			if (a.getAttribute("id").equals(id))
				return a;
		return null;
	}

	private static double usd(Element currency) {
		return Double.parseDouble(currency.getAttribute("usd"));
	}

	private static int num(Element e, String attribute) {
		return Integer.parseInt(e.getAttribute(attribute));
	}

	/** The shipped strings of a language; those named in newerTranslations come one version up. */
	private long translationVersion(int lang) throws IOException {
		String xml = shippedTranslation(lang);
		int at = xml.indexOf("version=\"", xml.indexOf("<language")) + 9;
		long version = Long.parseLong(xml.substring(at, xml.indexOf('"', at)));
		return (" " + mData.getAttribute("newerTranslations") + " ").contains(" " + lang + " ") ? version + 1 : version;
	}

	private String translation(int lang) throws IOException {
		return shippedTranslation(lang).replaceFirst("(<language[^>]*version=\")\\d+", "$1" + translationVersion(lang));
	}

	private String shippedTranslation(int lang) throws IOException {
		File file = new File(new File(mRoot, mData.getAttribute("translations")), "get_translations_by_lang" + lang + ".xml");
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** A small PNG flag in the language's colour, base64 encoded. */
	private static String flag(String color) throws IOException {
		BufferedImage image = new BufferedImage(32, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 20; y++)
				image.setRGB(x, y, Integer.parseInt(color, 16));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static List<Element> children(Element parent, String group, String name) {
		Element from = group == null ? parent : (Element) parent.getElementsByTagName(group).item(0);
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = from.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static String envelope(String command, int code, String codeStr, String data) {
		Xml xml = new Xml().open("response").open("interfaceResult").text("code", String.valueOf(code))
				.text("code_str", codeStr).text("command", command).close("interfaceResult");
		if (data != null)
			xml.raw("\n<interfaceData>" + data + "</interfaceData>");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml.close("response");
	}

	/** Writes elements one a line, so that each container holds text between its elements. */
	static class Xml {
		private final StringBuilder mSb = new StringBuilder();

		Xml open(String name, String... attributes) {
			mSb.append('\n').append('<').append(name);
			for (int i = 0; i < attributes.length; i += 2)
				mSb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
			mSb.append('>');
			return this;
		}

		Xml text(String name, String value, String... attributes) {
			open(name, attributes);
			mSb.append(escape(value)).append("</").append(name).append('>');
			return this;
		}

		Xml close(String name) {
			mSb.append('\n').append("</").append(name).append('>');
			return this;
		}

		Xml raw(String xml) {
			mSb.append(xml);
			return this;
		}

		private static String escape(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		@Override
		public String toString() {
			return mSb.toString();
		}
	}
}
