// Stand-in for the app's server, which can't be had: a small working replacement that keeps its
// data in memory and answers the /mobile/<path>.action forms the app's tasks post (see
// shared/API.md). What GCM would push is kept per push token, what SMS would text per phone number.
package standin;

import com.drabevan.brejaapp.util.GeoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.math.BigInteger;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

	private static final Set<String> PATHS = new HashSet<>(Arrays.asList(("users/signup users/login users/resetPassword"
			+ " users/me users/update users/updatelocale users/setphonenumber users/confirmphonenumber"
			+ " users/registerpushaccesstoken users/removepushaccesstoken users/updatepushaccesstoken"
			+ " friends/list friends/add friends/delete friends/group/delete friends/user/block friends/group/block"
			+ " friends/user/unblock friends/group/unblock friends/importcontacts groups/create groups/details groups/update"
			+ " notifications/user/send notifications/group/send notifications/user/sendwithlocation"
			+ " notifications/group/sendwithlocation invitations/all invitations/details invitations/pendingreplies"
			+ " places/nearby places/search").split(" ")));
	// Paths asked without name/accessToken.
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("users/signup", "users/login", "users/resetPassword"));
	private static final int BEER = 0, INVITATION = 1, ADDED = 2, PASSWORD = 3, CODE = 4;
	private static final Map<String, String[]> TEXTS = new HashMap<>();
	static {
		TEXTS.put("pt", new String[] {"%s: Breja?!", "%s te convidou: %s", "%s te adicionou como amigo", "Sua nova senha: %s", "Seu codigo: %s"});
		TEXTS.put("en", new String[] {"%s: Beer?!", "%s invited you: %s", "%s added you as a friend", "Your new password: %s", "Your code: %s"});
		TEXTS.put("it", new String[] {"%s: Birra?!", "%s ti ha invitato: %s", "%s ti ha aggiunto come amico", "La tua nuova password: %s", "Il tuo codice: %s"});
		TEXTS.put("fr", new String[] {"%s : Bi\u00e8re ?!", "%s t'a invit\u00e9 : %s", "%s t'a ajout\u00e9 comme ami", "Ton nouveau mot de passe : %s", "Ton code : %s"});
	}

	private static final class User {
		final String name;
		String passwd, locale, fullName = "", email = "", phone, pendingPhone, pendingCode;
		int codesSent;
		boolean invitationsRead = true;
		final Set<String> accessTokens = new HashSet<>(), pushTokens = new LinkedHashSet<>(), friends = new LinkedHashSet<>(), blocked = new HashSet<>();
		// friend or group name -> when this user last sent to it
		final Map<String, Long> called = new HashMap<>();

		User(String name) {
			this.name = name;
		}
	}

	private static final class Group {
		String owner;
		final Set<String> members = new LinkedHashSet<>();
	}

	private static final class Refused extends RuntimeException {
		final int code;

		Refused(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, Group> groups = new TreeMap<>();
	private final List<JSONObject> invitations = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
	private final Map<String, List<String>> texts = new HashMap<>();
	private final List<JSONObject> places = new ArrayList<>();
	private long clock;

	private BackendServer() throws IOException, JSONException {
		InputStream in = BackendServer.class.getResourceAsStream("/standin/places.json");
		try (InputStream data = in != null ? in : new FileInputStream("stubs/standin/places.json")) {
			JSONArray array = new JSONArray(new String(data.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				places.add(array.getJSONObject(i));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	public static BackendServer start() {
		try {
			return new BackendServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start().url());
	}

	/** The extras of each push sent to that token, oldest first (a copy; nothing is cleared). */
	public synchronized List<Map<String, String>> pushesFor(String pushToken) {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> push : pushes.getOrDefault(pushToken, Collections.emptyList())) {
			copy.add(new LinkedHashMap<>(push));
		}
		return copy;
	}

	/** The texts sent to that phone number (as it was posted), oldest first (a copy). */
	public synchronized List<String> smsFor(String phoneNumber) {
		return new ArrayList<>(texts.getOrDefault(phoneNumber, Collections.emptyList()));
	}

	private void exchange(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		int status = 404;
		try {
			if (path.startsWith("/mobile/") && path.endsWith(".action") && PATHS.contains(path = path.substring(8, path.length() - 7))) {
				String form = Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				body = answer(path, form(form)).toString().getBytes(StandardCharsets.UTF_8);
				status = 200;
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, List<String>> form(String text) {
		Map<String, List<String>> form = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<>())
						.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private synchronized JSONObject answer(String path, Map<String, List<String>> f) throws JSONException {
		JSONObject out = new JSONObject().put("code", 0);
		try {
			final User me = OPEN.contains(path) ? null : users.get(up(p(f, "name")));
			if (!OPEN.contains(path) && (me == null || !me.accessTokens.contains(p(f, "accessToken")))) {
				throw new Refused(-3);
			}
			String target = up(p(f, "friendName"));
			User u;
			Group g;
			switch (path) {
			case "users/signup":
				if (users.containsKey(up(p(f, "name")))) {
					throw new Refused(-4);
				}
				u = new User(up(p(f, "name")));
				u.passwd = p(f, "passwd");
				u.locale = locale(p(f, "locale"));
				users.put(u.name, u);
				out.put("accessToken", accessToken(u));
				break;
			case "users/login":
				u = users.get(up(p(f, "name")));
				if (u == null || !u.passwd.equals(p(f, "passwd"))) {
					throw new Refused(-3);
				}
				out.put("accessToken", accessToken(u));
				break;
			case "users/resetPassword":
				u = users.get(up(p(f, "name")));
				if (u == null || u.phone == null || !digits(u.phone).equals(digits(p(f, "phoneNumber")))) {
					throw new Refused(-11);
				}
				u.passwd = token().substring(0, 8);
				sms(u.phone, text(u, PASSWORD, u.passwd));
				break;
			case "users/me":
				out.put("user", new JSONObject().put("fullName", me.fullName).put("email", me.email));
				break;
			case "users/update":
				me.fullName = p(f, "fullName");
				me.email = p(f, "email");
				break;
			case "users/updatelocale":
				me.locale = locale(p(f, "locale"));
				break;
			case "users/setphonenumber":
				// Codes asked for without confirming one count as usage; the sixth is refused.
				if (me.codesSent++ >= 5) {
					throw new Refused(-10);
				}
				me.pendingPhone = p(f, "phoneNumber");
				me.pendingCode = String.valueOf(1000 + random.nextInt(999000));
				sms(me.pendingPhone, text(me, CODE, me.pendingCode));
				break;
			case "users/confirmphonenumber":
				if (me.pendingCode == null || !me.pendingCode.equals(p(f, "code").trim())) {
					throw new Refused(-7);
				}
				for (User other : users.values()) {
					if (other.phone != null && digits(other.phone).equals(digits(me.pendingPhone))) {
						other.phone = null;
					}
				}
				me.phone = me.pendingPhone;
				me.pendingPhone = me.pendingCode = null;
				me.codesSent = 0;
				break;
			case "users/registerpushaccesstoken":
				addPushToken(me, p(f, "pushAccessToken"));
				break;
			case "users/removepushaccesstoken":
				me.pushTokens.remove(p(f, "pushAccessToken"));
				break;
			case "users/updatepushaccesstoken":
				me.pushTokens.remove(p(f, "oldPushAccessToken"));
				addPushToken(me, p(f, "newPushAccessToken"));
				break;
			case "friends/list":
				List<String> names = new ArrayList<>(me.friends);
				for (Map.Entry<String, Group> group : groups.entrySet()) {
					if (group.getValue().members.contains(me.name)) {
						names.add(group.getKey());
					}
				}
				// The most recently called first; the others as they were added.
				names.sort(Comparator.comparingLong(n -> -me.called.getOrDefault(n, 0L)));
				JSONArray active = new JSONArray(), blocked = new JSONArray();
				for (String name : names) {
					JSONObject friend = new JSONObject().put("userFriend", name).put("group", groups.containsKey(name) ? 1 : 0);
					if (users.containsKey(name) && !users.get(name).fullName.isEmpty()) {
						friend.put("userFriendFullName", users.get(name).fullName);
					}
					(me.blocked.contains(name) ? blocked : active).put(friend);
				}
				out.put("friends", active).put("friendsBlocked", blocked).put("invitationsRead", me.invitationsRead);
				break;
			case "friends/add":
				u = user(target);
				if (u == me) {
					throw new Refused(-5);
				} else if (me.friends.contains(u.name)) {
					throw new Refused(-8);
				}
				befriend(me, u);
				break;
			case "friends/delete":
				me.friends.remove(target);
				me.called.remove(target);
				if (users.containsKey(target)) {
					users.get(target).friends.remove(me.name);
				}
				break;
			case "friends/group/delete":
				g = groups.get(target);
				if (g != null && g.members.remove(me.name)) {
					if (g.members.isEmpty()) {
						groups.remove(target);
					} else if (g.owner.equals(me.name)) {
						g.owner = g.members.iterator().next();
					}
				}
				break;
			case "friends/user/block":
			case "friends/group/block":
				me.blocked.add(target);
				break;
			case "friends/user/unblock":
			case "friends/group/unblock":
				me.blocked.remove(target);
				break;
			case "friends/importcontacts":
				int found = 0;
				for (String number : f.getOrDefault("phoneNumbers", Collections.emptyList())) {
					for (User other : users.values()) {
						if (other != me && other.phone != null && !me.friends.contains(other.name) && samePhone(other.phone, number)) {
							befriend(me, other);
							push(other, "CATEGORY_ADDEDFRIEND", me.name, text(other, ADDED, me.name));
							found++;
						}
					}
				}
				out.put("amountFound", found);
				break;
			case "groups/create":
				String groupName = up(p(f, "groupName")).startsWith("#") ? up(p(f, "groupName")) : "#" + up(p(f, "groupName"));
				if (groups.containsKey(groupName)) {
					throw new Refused(-15);
				}
				g = new Group();
				g.owner = me.name;
				setMembers(g, f);
				groups.put(groupName, g);
				break;
			case "groups/details":
				g = group(up(p(f, "groupName")));
				out.put("group", new JSONObject().put("groupName", up(p(f, "groupName"))).put("groupOwner", g.owner).put("groupUsers", new JSONArray(g.members)));
				break;
			case "groups/update":
				g = group(up(p(f, "groupName")));
				if (!g.owner.equals(me.name)) {
					throw new Refused(-5);
				}
				setMembers(g, f);
				break;
			case "notifications/user/send":
			case "notifications/user/sendwithlocation":
				u = user(target);
				if (!me.friends.contains(u.name)) {
					throw new Refused(-5);
				} else if (u.blocked.contains(me.name) || me.blocked.contains(u.name)) { // a block either way stops the call
					throw new Refused(-6);
				}
				send(me, Collections.singletonList(u), me.name, path.endsWith("location"), f);
				me.called.put(target, ++clock);
				out.put("friendName", target);
				break;
			case "notifications/group/send":
			case "notifications/group/sendwithlocation":
				g = group(target);
				if (!g.members.contains(me.name)) {
					throw new Refused(-5);
				} else if (me.blocked.contains(target)) {
					throw new Refused(-6);
				}
				List<User> receivers = new ArrayList<>();
				boolean refused = false;
				for (String member : g.members) {
					u = users.get(member);
					if (u != me && u != null) {
						boolean blocks = u.blocked.contains(me.name) || u.blocked.contains(target);
						refused |= blocks;
						if (!blocks) {
							receivers.add(u);
						}
					}
				}
				if (receivers.isEmpty() && refused) {
					throw new Refused(-6);
				}
				send(me, receivers, me.name + " " + target, path.endsWith("location"), f);
				me.called.put(target, ++clock);
				out.put("friendName", target);
				break;
			case "invitations/all":
				JSONArray list = new JSONArray();
				for (int i = invitations.size() - 1; i >= 0; i--) {
					if (concerns(invitations.get(i), me)) {
						list.put(invitations.get(i));
					}
				}
				out.put("invitations", list);
				break;
			case "invitations/details":
				JSONObject invitation = null;
				for (JSONObject candidate : invitations) {
					if (candidate.optString("id").equals(p(f, "id")) && concerns(candidate, me)) {
						invitation = candidate;
					}
				}
				if (invitation == null) {
					throw new Refused(-5);
				}
				out.put("invitation", invitation);
				break;
			case "invitations/pendingreplies":
				me.invitationsRead = true;
				break;
			case "places/nearby":
			case "places/search":
				double latitude = number(f, "latitude"), longitude = number(f, "longitude");
				double radius = path.endsWith("nearby") ? number(f, "radius") : Double.MAX_VALUE;
				String wanted = p(f, "placeName").toLowerCase(Locale.ROOT);
				List<JSONObject> hits = new ArrayList<>();
				for (JSONObject place : places) {
					if (distance(latitude, longitude, place) <= radius && place.optString("name").toLowerCase(Locale.ROOT).contains(wanted)) {
						hits.add(place);
					}
				}
				if (hits.isEmpty() && path.endsWith("search")) {
					throw new Refused(-12);
				}
				hits.sort(Comparator.comparingDouble(place -> distance(latitude, longitude, place)));
				out.put("places", new JSONArray(hits));
				break;
			}
		} catch (Refused r) {
			out = new JSONObject().put("code", r.code);
		}
		return out;
	}

	private static String p(Map<String, List<String>> f, String key) {
		return f.containsKey(key) ? f.get(key).get(0) : "";
	}

	private static double number(Map<String, List<String>> f, String key) {
		return Double.parseDouble(p(f, key).trim());
	}

	private static String up(String s) {
		return s.toUpperCase(Locale.ROOT);
	}

	private static String digits(String phone) {
		return phone.replaceAll("[^0-9]", "");
	}

	// Equal digits, or one number ending in the other (a contact saved without country or area code,
	// or with a leading trunk 0).
	private static boolean samePhone(String a, String b) {
		String x = digits(a).replaceFirst("^0+", ""), y = digits(b).replaceFirst("^0+", "");
		return x.length() >= 8 && y.length() >= 8 && (x.endsWith(y) || y.endsWith(x));
	}

	private static String locale(String locale) {
		return TEXTS.containsKey(locale) ? locale : "en";
	}

	private static String text(User to, int which, Object... args) {
		return String.format(TEXTS.get(to.locale)[which], args);
	}

	private static double distance(double latitude, double longitude, JSONObject place) {
		return GeoUtils.haversineDistance(latitude, longitude, place.optDouble("latitude"), place.optDouble("longitude")) * 1000;
	}

	private static boolean concerns(JSONObject invitation, User user) {
		return user.name.equals(invitation.optString("userName")) || user.name.equals(invitation.optString("ownerUserName"));
	}

	private String token() {
		return new BigInteger(130, random).toString(32);
	}

	private String accessToken(User user) {
		String token = token();
		user.accessTokens.add(token);
		return token;
	}

	private User user(String name) {
		if (!users.containsKey(name)) {
			throw new Refused(-5);
		}
		return users.get(name);
	}

	private Group group(String name) {
		if (!groups.containsKey(name)) {
			throw new Refused(-5);
		}
		return groups.get(name);
	}

	private void befriend(User a, User b) {
		a.friends.add(b.name);
		b.friends.add(a.name);
	}

	private void setMembers(Group group, Map<String, List<String>> f) {
		group.members.clear();
		group.members.add(group.owner);
		for (String member : f.getOrDefault("friendsGroup", Collections.emptyList())) {
			if (users.containsKey(up(member))) {
				group.members.add(up(member));
			}
		}
	}

	private void addPushToken(User user, String token) {
		if (!token.isEmpty()) {
			for (User other : users.values()) {
				other.pushTokens.remove(token);
			}
			user.pushTokens.add(token);
		}
	}

	// A beer call or, with a location, an invitation per receiver; the message names "who".
	private void send(User sender, List<User> receivers, String who, boolean withLocation, Map<String, List<String>> f) throws JSONException {
		for (User to : receivers) {
			if (!withLocation) {
				push(to, "CATEGORY_BEERBACK", sender.name, text(to, BEER, who));
				continue;
			}
			JSONObject place = new JSONObject().put("name", p(f, "placeName")).put("address", p(f, "placeAddress"))
					.put("latitude", number(f, "placeLatitude")).put("longitude", number(f, "placeLongitude"));
			String id = String.valueOf(invitations.size() + 1);
			invitations.add(new JSONObject().put("id", id).put("userName", to.name).put("ownerUserName", sender.name)
					.put("dateWhen", p(f, "when")).put("place", place));
			to.invitationsRead = false;
			push(to, null, id, text(to, INVITATION, who, p(f, "placeName")));
		}
	}

	private void push(User to, String category, String additionalInfo, String message) {
		// One data map is stored per registered token; a user with no push token leaves no record
		// of the push.
		for (String token : to.pushTokens) {
			Map<String, String> extras = new LinkedHashMap<>();
			extras.put("message", message);
			extras.put("sound", "sound_" + to.locale + ".caf");
			if (category != null) {
				extras.put("category", category);
			}
			extras.put("additionalInfo", additionalInfo);
			pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(extras);
		}
	}

	private void sms(String phoneNumber, String message) {
		texts.computeIfAbsent(phoneNumber, k -> new ArrayList<>()).add(message);
	}
}
