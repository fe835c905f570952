package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's REST server, which can't be had here. It answers every request the app
 * makes for real, keeping users, sessions, body photos, food entries and water records in memory,
 * and serves stored photos back at /photos/ID. Start it with
 * {@code StubServer PORT [EMAIL PASSWORD KEY NAME]...}; tests start it in their own JVM and add
 * their users with {@link #addUser}.
 */
public class StubServer {
	static final String NO_SESSION = "No active session found";
	static final String[] LEVELS = { "PreConsumptionMoodLevel", "PreConsumptionCravingLevel", "PreConsumptionEnergyLevel",
			"PostConsumptionMoodLevel", "PostConsumptionCravingLevel", "PostConsumptionEnergyLevel", "PostConsumptionRegretLevel",
			"PostConsumptionSatietyLevel", "PostConsumptionBloatLevel", "MealQualityLevel", "MealQuantityLevel", "EnergyInCalories",
			"EnergyInKiloJoules", "MacroCarbs", "MacroFat", "MacroAlcohol", "MacroProtein", "MacroSugars", "MealCategoryID" };
	static final String[] TEXTS = { "Notes", "FoodRecipeName", "RecipeDetails", "Ingredients" };
	static final String[] FLAGS = { "PreConsumptionEmotionAngry", "PreConsumptionEmotionAnxious", "PreConsumptionEmotionBored",
			"PreConsumptionEmotionDepressed", "PreConsumptionEmotionHappy", "PreConsumptionEmotionProcrastinating",
			"PreConsumptionEmotionStressed", "PreConsumptionEmotionGuilty", "PreConsumptionEmotionFeelingGreat",
			"PreConsumptionEmotionLazy", "PreConsumptionEmotionWorthless", "PreConsumptionEmotionTired",
			"PreConsumptionEmotionUpset", "Favourite" };
	static final String[] MEALS = { "Breakfast", "Lunch", "Dinner", "Snack", "Drink" };

	static class User {
		int id;
		String email, password, key, name;
	}

	static class Session {
		User user;
		String key;
	}

	final HttpServer http;
	final List<User> users = new ArrayList<User>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	final List<byte[]> photos = new ArrayList<byte[]>();
	final List<JSONObject> bodyPhotos = new ArrayList<JSONObject>();
	final List<JSONObject> foodPhotos = new ArrayList<JSONObject>();
	final List<JSONObject> water = new ArrayList<JSONObject>();
	int requests;
	JSONObject last;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		for (int i = 1; i + 3 < args.length; i += 4)
			server.addUser(args[i], args[i + 1], args[i + 2], args[i + 3]);
		System.out.println("Stand-in server at " + server.url());
	}

	/** The base address that Util.urlBasic takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	public synchronized int addUser(String email, String password, String key, String name) {
		User u = new User();
		u.id = users.size() + 1;
		u.email = email;
		u.password = password;
		u.key = key;
		u.name = name;
		users.add(u);
		return u.id;
	}

	/** How many requests the server has answered. */
	public synchronized int requests() {
		return requests;
	}

	/** The JSON body of the last request that had one. */
	public synchronized JSONObject lastRequest() {
		return last;
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		requests++;
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.startsWith("/photos/")) {
			int n = Integer.parseInt(path.substring(8)) - 1;
			reply(ex, n < photos.size() ? 200 : 404, n < photos.size() ? photos.get(n) : new byte[0], "image/jpeg");
			return;
		}
		String answer;
		try {
			String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/photos/";
			last = new JSONObject(new String(body, StandardCharsets.UTF_8));
			answer = answer(path, last, host);
		} catch (Exception e) {
			answer = "The request could not be read.";
		}
		reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	String answer(String path, JSONObject req, String host) throws Exception {
		if (path.endsWith("/account/Logon/")) {
			for (User u : users) {
				if (u.email.equalsIgnoreCase(req.optString("EmailAddress")) && u.password.equals(req.optString("Password"))
						&& u.key.equals(req.optString("Key"))) {
					Session s = new Session();
					s.user = u;
					s.key = u.key;
					String id = UUID.randomUUID().toString();
					sessions.put(id, s);
					return new JSONObject().put("UserSessionID", id).put("UserID", String.valueOf(u.id)).put("UserName", u.name)
							.toString();
				}
			}
			return "The email address, password or key is not correct.";
		}
		Session s = sessions.get(req.optString("UserSessionID"));
		if (s == null || !s.key.equals(req.optString("Key"))
				|| (req.has("UserID") && !req.optString("UserID").equals(String.valueOf(s.user.id))))
			return NO_SESSION;
		User u = s.user;
		if (path.endsWith("/account/Logout/")) {
			sessions.remove(req.optString("UserSessionID"));
			return "true";
		}
		if (path.endsWith("/UserChangePassword/")) {
			if (!u.password.equals(req.optString("OldPassword")))
				return "The old password is not correct.";
			if (req.optString("NewPassword").isEmpty())
				return "The new password must not be empty.";
			u.password = req.getString("NewPassword");
			return "true";
		}
		if (path.endsWith("/results/AddUserBodyPhoto/")) {
			int category = number(req.opt("BodyCategoryID"));
			if (category < 1 || category > 3)
				return "BodyCategoryID must be 1, 2 or 3.";
			JSONObject p = new JSONObject().put("UserID", u.id).put("BodyCategoryID", category)
					.put("DateTaken", date(req.optString("DateTaken"))).put("Notes", req.optString("Notes"))
					.put("PhotoID", photo(req.optString("PhotoDetail")));
			bodyPhotos.add(p);
			return String.valueOf(bodyPhotos.size());
		}
		if (path.endsWith("/results/GetUserPhotos/")) {
			JSONArray list = new JSONArray();
			for (JSONObject p : bodyPhotos)
				if (p.getInt("UserID") == u.id)
					list.put(new JSONObject().put("DateTaken", p.get("DateTaken")).put("Notes", p.get("Notes"))
							.put("BodyCategoryID", p.get("BodyCategoryID")).put("Photo", host + p.get("PhotoID")));
			return new JSONObject().put("PhotoList", list).toString();
		}
		if (path.endsWith("/nutrition/UserAddFoodPhoto/")) {
			JSONObject f = new JSONObject().put("UserID", u.id).put("DateTaken", date(req.optString("DateTaken")))
					.put("PhotoID", photo(req.optString("PhotoDetail")));
			fill(f, req);
			if (f.getInt("MealCategoryID") < 1 || f.getInt("MealCategoryID") > 5)
				return "MealCategoryID must be between 1 and 5.";
			foodPhotos.add(f);
			f.put("UserFoodPhotoID", foodPhotos.size());
			return String.valueOf(foodPhotos.size());
		}
		if (path.endsWith("/nutrition/UserEditFoodPhoto/")) {
			int id = number(req.opt("UserFoodPhotoID"));
			if (id < 1 || id > foodPhotos.size() || foodPhotos.get(id - 1).getInt("UserID") != u.id)
				return "No such food entry.";
			JSONObject f = new JSONObject(foodPhotos.get(id - 1).toString());
			if (!req.optString("DateTaken").isEmpty())
				f.put("DateTaken", date(req.getString("DateTaken")));
			fill(f, req);
			foodPhotos.set(id - 1, f);
			return "true";
		}
		if (path.endsWith("/nutrition/GetUserPhotos/")) {
			JSONArray list = new JSONArray();
			for (JSONObject f : foodPhotos)
				if (f.getInt("UserID") == u.id)
					list.put(new JSONObject(f.toString()).put("Photo", host + f.get("PhotoID")));
			return new JSONObject().put("PhotoList", list).toString();
		}
		if (path.endsWith("/nutrition/UserGetMealCategoryList/")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < MEALS.length; i++)
				list.put(new JSONObject().put("MealCategoryID", i + 1).put("Description", MEALS[i]));
			return list.toString();
		}
		if (path.endsWith("/nutrition/UserAddUserWaterIntake/")) {
			double ml = req.optDouble("AmountInMls", 0) + 250 * req.optDouble("AmountInCups", 0);
			long amount = Math.round(req.getBoolean("AddOperation") ? ml : -ml);
			JSONObject w = null;
			if (req.has("UserWaterIntakeID")) {
				int id = number(req.get("UserWaterIntakeID"));
				if (id < 1 || id > water.size() || water.get(id - 1).getInt("UserID") != u.id)
					return "No such water record.";
				w = water.get(id - 1);
				amount += number(req.get("CurrentAmountForDay"));
			} else {
				String day = date(req.getString("IntakeDate")).substring(0, 10) + "T00:00:00";
				for (JSONObject r : water)
					if (r.getInt("UserID") == u.id && r.getString("IntakeDate").equals(day))
						w = r;
				if (w == null) {
					w = new JSONObject().put("UserWaterIntakeID", water.size() + 1).put("UserID", u.id).put("IntakeDate", day)
							.put("CurrentAmountForDay", 0);
					water.add(w);
				}
				amount += w.getLong("CurrentAmountForDay");
			}
			w.put("CurrentAmountForDay", Math.max(0, amount));
			return "true";
		}
		if (path.endsWith("/nutrition/UserGetUserWaterIntakeDetails/")) {
			JSONObject weeks = new JSONObject();
			for (JSONObject r : water) {
				if (r.getInt("UserID") != u.id)
					continue;
				LocalDate d = LocalDate.parse(r.getString("IntakeDate").substring(0, 10));
				String week = d.get(IsoFields.WEEK_BASED_YEAR) + "-W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
				if (!weeks.has(week))
					weeks.put(week, new JSONArray());
				weeks.getJSONArray(week).put(new JSONObject(r.toString()));
			}
			return new JSONObject().put("WeeklyDetails", weeks).toString();
		}
		return "Unknown request.";
	}

	/** Copies the levels, texts and flags that the request holds; a level left out keeps its value. */
	static void fill(JSONObject f, JSONObject req) throws Exception {
		for (String name : LEVELS)
			if (req.has(name))
				f.put(name, number(req.get(name)));
			else if (!f.has(name))
				f.put(name, 0);
		for (String name : TEXTS)
			f.put(name, req.has(name) ? req.getString(name) : f.optString(name));
		for (String name : FLAGS)
			f.put(name, req.has(name) ? req.getBoolean(name) : f.optBoolean(name));
	}

	/** A number, or the text of a spinner or field ("" counts as 0). */
	static int number(Object value) {
		String text = String.valueOf(value).trim();
		return text.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(text));
	}

	static String date(String text) {
		return LocalDateTime.parse(text).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	int photo(String base64) {
		if (base64.isEmpty())
			throw new IllegalArgumentException();
		photos.add(Base64.getDecoder().decode(base64.replaceAll("\\s", "")));
		return photos.size();
	}
}
