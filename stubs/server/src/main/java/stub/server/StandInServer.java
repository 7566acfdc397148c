/*
 * Stand-in for the game's backend, which can't be had here: a plain server for the tests and the
 * start command. It answers the app's RetrofitService calls (com.obvemex.remote.RetrofitService)
 * over HTTP on 127.0.0.1 from state it keeps in memory: users, wallets (deposit money and
 * winnings), tournaments for 2 and 4 players whose registration windows keep reopening, leagues,
 * transactions and referral codes. Every reply is computed from that state and the request. It
 * uses none of the app's classes: replies are JSON objects with the field names of the app's
 * models (com.obvemex.remote.models). The sockets (game, ping) are not served yet.
 *
 * Run on its own: java stub.server.StandInServer [port] (8080 by default, the port of the app's
 * http_backend_url).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {

    // What the config reply tells the app.
    static final int HARD_UPDATE_APP_VERSION = 57;
    static final int LATEST_APP_VERSION = 62;
    static final int WELCOME_BONUS = 100;
    static final int TUTORIAL_BONUS = 50;
    static final int REFERRER_BONUS = 100;
    static final int REFEREE_BONUS = 50;
    static final int REFERRAL_CODE_INPUT_DAYS = 7;
    static final int REFERRAL_REWARD_PERCENTAGE = 10;
    static final int FIRST_WITHDRAW_LIMIT = 1000;
    static final int SECOND_WITHDRAW_LIMIT = 5000;
    static final float BANK_VERIFICATION_CHARGE = 50f;
    static final int PING_INTERVAL_SECS = 5;
    static final String[][] BANKS = {
            {"Access Bank", "044"}, {"First Bank of Nigeria", "011"}, {"Guaranty Trust Bank", "058"},
            {"United Bank for Africa", "033"}, {"Zenith Bank", "057"}};

    // Share of the entry fees paid out (the rest is the house's); a table game lasts this long.
    static final double PAYOUT_SHARE = 0.9;
    static final long GAME_DURATION_MS = 10 * 60_000L;
    static final int HISTORY_PAGE_SIZE = 10;

    // The calls that name a user (u).
    static final List<String> USER_ROUTES = List.of("POST /fcm", "POST /profile", "GET /wallet",
            "GET /settings", "GET /offers", "GET /tournaments", "POST /tournaments/register",
            "GET /game", "GET /firstgame/completed", "GET /withdraw/first", "GET /transactions",
            "POST /referral", "GET /referral", "GET /leagues", "GET /leagues/tournament",
            "GET /leagues/registrations", "GET /leagues/leaderboard");

    private final MockWebServer web = new MockWebServer();
    private final Random random = new Random();

    // State, guarded by this.
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByLogin = new HashMap<>();
    private final Map<String, String> userIdByReferralCode = new HashMap<>();
    private final Map<String, String> otpByPhone = new HashMap<>();
    private final Map<String, Long> downloads = new LinkedHashMap<>();
    private final List<Series> series = new ArrayList<>();
    private final List<Tournament> tournaments = new ArrayList<>();
    private final List<LeagueSeries> leagueSeries = new ArrayList<>();
    private final List<League> leagues = new ArrayList<>();
    private int userCount;
    private int tournamentCount;
    private int transactionCount;
    private int registrationCount;

    // Headers the next replies carry, set by a test.
    private volatile boolean logout;
    private volatile String maintenanceMessage;

    public StandInServer() {
        // Tournaments: players per table, entry fee, registration window (minutes), registration
        // limit.
        series.add(new Series(2, 10, 2, 100));
        series.add(new Series(2, 50, 3, 100));
        series.add(new Series(2, 100, 5, 50));
        series.add(new Series(2, 500, 10, 50));
        series.add(new Series(4, 50, 5, 100));
        series.add(new Series(4, 200, 10, 100));
        // Leagues: entry fee, registration window (hours), registration limit, entries per user.
        leagueSeries.add(new LeagueSeries(20, 1, 500, 3));
        leagueSeries.add(new LeagueSeries(100, 3, 200, 2));
    }

    // ---- control, for tests and the start command ----

    public void start(int port) throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    public int getPort() {
        return web.getPort();
    }

    /** The base address the app's http_backend_url must hold. */
    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    /** The OTP last sent to this phone (as the app sends it, e.g. "+919876543210"), or null. */
    public synchronized String lastOtp(String phone) {
        return otpByPhone.get(phone);
    }

    /** While true, every reply carries the header `logout: true`. */
    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    /** While set (not null or empty), every reply carries it in the header `maintenancemsg`. */
    public void setMaintenanceMessage(String message) {
        this.maintenanceMessage = message;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer();
        server.start(port);
        System.out.println("Stand-in backend at " + server.url());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String route = request.getMethod() + " " + (url == null ? "" : url.encodedPath());
        JsonObject reply;
        int code = 200;
        try {
            synchronized (this) {
                long now = System.currentTimeMillis();
                rollForward(now);
                reply = route(route, url, request, now);
            }
            if (reply == null) {
                code = 404;
                reply = failure("Not served by the stand-in: " + route);
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = failure("Bad request: " + e.getMessage());
        }
        MockResponse response = new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.toString());
        if (logout) {
            response.setHeader("logout", "true");
        }
        String message = maintenanceMessage;
        if (message != null && !message.isEmpty()) {
            response.setHeader("maintenancemsg", message);
        }
        return response;
    }

    private JsonObject route(String route, HttpUrl url, RecordedRequest request, long now) {
        switch (route) {
            case "GET /config":
                return config(url, now);
            case "POST /download":
                return recordDownload(body(request), now);
            case "GET /otp":
                return sendOtp(url.queryParameter("phone"));
            case "POST /login/otp":
                return signUpOrLoginOtp(body(request), now);
            default:
                break;
        }
        // The rest are the user's own calls.
        User user = users.get(url.queryParameter("u"));
        if (user == null) {
            return USER_ROUTES.contains(route) ? failure("User not found") : null;
        }
        switch (route) {
            case "POST /fcm":
                user.fcm = string(body(request), "fcm");
                return success();
            case "POST /profile":
                return updateProfile(user, body(request));
            case "GET /wallet":
                return wallet(user);
            case "GET /settings":
                return settings(user);
            case "GET /offers":
                return offers(user);
            case "GET /tournaments":
                return listTournaments(now);
            case "POST /tournaments/register":
                return registerInTournament(user, string(body(request), "tournamentId"), now);
            case "GET /game":
                return currentGame(user, now);
            case "GET /firstgame/completed":
                return firstGameCompleted(user);
            case "GET /withdraw/first":
                return firstWithdrawCompleted(user);
            case "GET /transactions":
                return transactionHistory(user, url.queryParameter("lastEvaluatedKey"));
            case "POST /referral":
                return addReferral(user, string(body(request), "referralCode"), now);
            case "GET /referral":
                return referralStats(user, now);
            case "GET /leagues":
                return listLeagues(now);
            case "GET /leagues/tournament":
                return leagueDetail(url.queryParameter("tournamentId"), now);
            case "GET /leagues/registrations":
                return leagueRegistrations(user, url.queryParameter("tournamentId"));
            case "GET /leagues/leaderboard":
                return leagueLeaderboard(url.queryParameter("tournamentId"));
            default:
                return null;
        }
    }

    // ---- config, download, sign-in ----

    private JsonObject config(HttpUrl url, long now) {
        JsonObject c = new JsonObject();
        c.addProperty("enableRMG", true);
        c.addProperty("firstWithdrawLimit", FIRST_WITHDRAW_LIMIT);
        c.addProperty("secondWithdrawLimit", SECOND_WITHDRAW_LIMIT);
        c.addProperty("hardUpdateAppVersion", HARD_UPDATE_APP_VERSION);
        c.addProperty("latestAppVersion", LATEST_APP_VERSION);
        c.addProperty("queryPhoneNumber", "+2348000000000");
        c.addProperty("rulesVideo", "rules");
        c.addProperty("bankVerificationCharge", BANK_VERIFICATION_CHARGE);
        c.addProperty("updateUrl", "http://127.0.0.1:" + web.getPort() + "/app-" + LATEST_APP_VERSION + ".apk");
        JsonArray banks = new JsonArray();
        for (String[] bank : BANKS) {
            JsonObject b = new JsonObject();
            b.addProperty("name", bank[0]);
            b.addProperty("code", bank[1]);
            banks.add(b);
        }
        c.add("bankList", banks);
        c.addProperty("enableReferAndEarn", true);
        c.addProperty("referrerBonus", REFERRER_BONUS);
        c.addProperty("refereeBonus", REFEREE_BONUS);
        JsonArray videos = new JsonArray();
        for (String name : new String[]{"How to play", "How to deposit", "How to withdraw"}) {
            JsonObject v = new JsonObject();
            v.addProperty("name", name);
            v.addProperty("link", name.toLowerCase(Locale.ROOT).replace(' ', '-'));
            videos.add(v);
        }
        c.add("tutorialVideos", videos);
        c.addProperty("networkPingIntervalInSecs", PING_INTERVAL_SECS);
        // Round-trip times in ms: up to strong is strong, up to ok is ok, up to weak is weak.
        JsonObject strength = new JsonObject();
        strength.addProperty("strong", 150f);
        strength.addProperty("ok", 300f);
        strength.addProperty("weak", 600f);
        c.add("networkStrength", strength);
        JsonObject bonus = new JsonObject();
        bonus.addProperty("welcomeBonus", WELCOME_BONUS);
        bonus.addProperty("tutorialBonus", TUTORIAL_BONUS);
        c.add("signUpBonus", bonus);
        c.addProperty("referralCodeInputTimeInDays", REFERRAL_CODE_INPUT_DAYS);
        c.addProperty("referralRewardPercentage", REFERRAL_REWARD_PERCENTAGE);
        // Rush hour: the evening, 19:00 to 22:00 on this machine's clock.
        int hour = LocalTime.now().getHour();
        c.addProperty("rushHourActive", hour >= 19 && hour < 22);
        JsonObject keys = new JsonObject();
        keys.addProperty("posthog", "");
        c.add("serviceKeys", keys);
        // Google sign-in can't be had here: the app shows the phone (OTP) sign-in pages.
        c.addProperty("signUpScreen", "phone");
        JsonObject reply = success();
        reply.add("config", c);
        return reply;
    }

    private JsonObject recordDownload(JsonObject body, long now) {
        String deviceId = string(body, "deviceId");
        if (deviceId.isEmpty()) {
            return failure("No device id");
        }
        downloads.putIfAbsent(deviceId, now);
        return success();
    }

    private JsonObject sendOtp(String phone) {
        if (phone == null || !phone.matches("\\+[0-9]{8,15}")) {
            return failure("Invalid phone number");
        }
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        otpByPhone.put(phone, otp);
        System.out.println("Stand-in backend: OTP for " + phone + " is " + otp);
        return success();
    }

    private JsonObject signUpOrLoginOtp(JsonObject body, long now) {
        String phone = string(body, "authId");
        String otp = string(body, "otp");
        if (!"phone".equals(string(body, "method"))) {
            return failure("Unknown sign-in method");
        }
        if (phone.isEmpty() || !otp.equals(otpByPhone.get(phone))) {
            return failure("Incorrect OTP");
        }
        otpByPhone.remove(phone);
        String userId = userIdByLogin.get(phone);
        boolean signUp = userId == null;
        User user;
        if (signUp) {
            String name = string(body, "name");
            user = newUser(phone, name.isEmpty() ? "Player" : name, string(body, "image"), now);
        } else {
            user = users.get(userId);
        }
        user.deviceId = string(body, "deviceId");
        JsonObject reply = success();
        reply.addProperty("type", signUp ? "SIGNUP" : "LOGIN");
        reply.addProperty("userId", user.userId);
        reply.addProperty("loginId", user.loginId);
        reply.addProperty("name", user.name);
        reply.addProperty("image", user.image);
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        reply.add("beneficiaryDetails", beneficiary(user));
        reply.addProperty("customToken", customToken(user));
        reply.addProperty("referralCode", user.referralCode);
        return reply;
    }

    /** The token the app hands to Firebase auth's signInWithCustomToken: "uid:" and the user id. */
    static String customToken(User user) {
        return "uid:" + user.userId;
    }

    private User newUser(String loginId, String name, String image, long now) {
        User user = new User();
        userCount++;
        user.userId = String.format(Locale.ROOT, "u%05d", userCount);
        user.loginId = loginId;
        user.name = name;
        user.image = image;
        user.createdAt = now;
        String letters = name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        user.referralCode = (letters + "PLAY").substring(0, 4) + (1000 + userCount);
        users.put(user.userId, user);
        userIdByLogin.put(loginId, user.userId);
        userIdByReferralCode.put(user.referralCode, user.userId);
        credit(user, "WELCOME_BONUS", WELCOME_BONUS, false, now);
        return user;
    }

    private JsonObject updateProfile(User user, JsonObject body) {
        String name = string(body, "name");
        String image = string(body, "image");
        if (!name.isEmpty()) {
            user.name = name;
        }
        if (!image.isEmpty()) {
            user.image = image;
        }
        return success();
    }

    // ---- wallet, settings, offers, history ----

    private JsonObject wallet(User user) {
        JsonObject reply = success();
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        reply.add("beneficiaryDetails", beneficiary(user));
        return reply;
    }

    private JsonObject settings(User user) {
        JsonObject s = new JsonObject();
        s.addProperty("tutorialCompleted", user.tutorialCompleted);
        s.addProperty("singlePlayerGamesAvailable", !leagues.isEmpty());
        s.addProperty("firstGameCompleted", user.firstGameCompleted);
        s.addProperty("displayReferral", true);
        s.addProperty("firstWithdrawalCompleted", user.firstWithdrawalCompleted);
        JsonObject reply = success();
        reply.add("settings", s);
        return reply;
    }

    private JsonObject offers(User user) {
        JsonArray list = new JsonArray();
        boolean deposited = false;
        for (Transaction t : user.transactions) {
            deposited |= t.message.equals("DEPOSIT");
        }
        if (!deposited) {
            list.add(offer("FIRST100", "100% bonus on your first deposit, up to 1000", "FIRST_DEPOSIT", 100, 1000));
        }
        list.add(offer("PLUS10", "10% bonus on every deposit", "EVERY_DEPOSIT", 10, null));
        JsonObject reply = success();
        reply.add("offers", list);
        return reply;
    }

    private static JsonObject offer(String code, String message, String type, int percent, Integer max) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("type", type);
        o.addProperty("bonusPercentage", percent);
        if (max != null) {
            o.addProperty("maxBonusAmount", max);
        }
        return o;
    }

    /** Newest first, HISTORY_PAGE_SIZE a page; "null" asks for the first page, "finished" ends. */
    private JsonObject transactionHistory(User user, String lastEvaluatedKey) {
        List<Transaction> newestFirst = new ArrayList<>(user.transactions);
        Collections.reverse(newestFirst);
        int from = 0;
        if (lastEvaluatedKey != null && !lastEvaluatedKey.equals("null")) {
            from = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                if (newestFirst.get(i).id.equals(lastEvaluatedKey)) {
                    from = i + 1;
                    break;
                }
            }
        }
        int to = Math.min(from + HISTORY_PAGE_SIZE, newestFirst.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(newestFirst.get(i).toJson());
        }
        JsonObject reply = success();
        reply.addProperty("lastEvaluatedKey", to < newestFirst.size() ? newestFirst.get(to - 1).id : "finished");
        reply.add("transactionHistory", page);
        return reply;
    }

    private Transaction credit(User user, String message, double amount, boolean toWinnings, long now) {
        if (toWinnings) {
            user.winnings += amount;
        } else {
            user.money += amount;
        }
        return record(user, message, amount, now);
    }

    private Transaction record(User user, String message, double amount, long now) {
        Transaction t = new Transaction();
        transactionCount++;
        t.id = String.format(Locale.ROOT, "t%06d", transactionCount);
        t.message = message;
        t.amount = amount;
        t.timestamp = now;
        user.transactions.add(t);
        return t;
    }

    private JsonObject firstGameCompleted(User user) {
        if (user.firstGameCompleted) {
            return failure("First game already completed");
        }
        JsonObject game = new JsonObject();
        game.addProperty("registrationWindow", 10_000L);
        game.addProperty("registrationFee", 0f);
        game.addProperty("gameDuration", 5 * 60_000L);
        game.addProperty("winnings", 50L);
        game.addProperty("turnDuration", 12_000L);
        JsonObject reply = success();
        reply.add("firstGame", game);
        return reply;
    }

    private JsonObject firstWithdrawCompleted(User user) {
        JsonObject reply = success();
        reply.addProperty("withdrawl", user.firstWithdrawalCompleted ? "done" : "first");
        return reply;
    }

    // ---- tournaments ----

    /** Closes the registration windows that have passed and opens the next ones. */
    private void rollForward(long now) {
        for (Series s : series) {
            if (s.current != null && s.current.closeTime > now) {
                continue;
            }
            long close = s.current == null ? now + s.windowMs : s.current.closeTime;
            if (s.current != null) {
                closeRegistration(s.current, now);
            }
            while (close <= now) {
                close += s.windowMs;
            }
            tournamentCount++;
            Tournament t = new Tournament();
            t.id = String.format(Locale.ROOT, "T%05d", tournamentCount);
            t.series = s;
            t.closeTime = close;
            s.current = t;
            tournaments.add(t);
        }
        for (LeagueSeries s : leagueSeries) {
            if (s.current != null && s.current.closeTime > now) {
                continue;
            }
            long close = s.current == null ? now + s.windowMs : s.current.closeTime;
            if (s.current != null) {
                s.current.status = "COMPLETED";
            }
            while (close <= now) {
                close += s.windowMs;
            }
            League league = new League();
            league.id = String.format(Locale.ROOT, "L%05d", leagues.size() + 1);
            league.series = s;
            league.createdAt = now;
            league.closeTime = close;
            s.current = league;
            leagues.add(league);
        }
    }

    /** Seats the registrants in tables of the tournament's size; those left over get the fee back. */
    private void closeRegistration(Tournament t, long now) {
        List<Registration> waiting = new ArrayList<>(t.registrations.values());
        int players = t.series.players;
        int seated = waiting.size() - waiting.size() % players;
        for (int i = 0; i < seated; i += players) {
            Table table = new Table();
            table.startTime = t.closeTime;
            for (Registration r : waiting.subList(i, i + players)) {
                table.userIds.add(r.userId);
                r.table = table;
            }
            t.tables.add(table);
        }
        for (Registration r : waiting.subList(seated, waiting.size())) {
            User user = users.get(r.userId);
            user.money += r.paidMoney;
            user.winnings += r.paidWinnings;
            Transaction refund = record(user, "REFUND", t.series.fee, now);
            refund.tournamentId = t.id;
            refund.registrationId = r.id;
            r.refunded = true;
        }
    }

    private JsonObject listTournaments(long now) {
        JsonArray list = new JsonArray();
        for (Series s : series) {
            list.add(tournamentJson(s.current, now));
        }
        JsonObject reply = success();
        reply.add("tournamentList", list);
        return reply;
    }

    private JsonObject tournamentJson(Tournament t, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("tournamentId", t.id);
        o.addProperty("playersPerTable", t.series.players);
        o.addProperty("registrationCount", t.registrations.size());
        o.addProperty("registrationTimeLeft", t.closeTime - now);
        o.addProperty("registrationFee", (float) t.series.fee);
        o.addProperty("tutorial", false);
        o.addProperty("limit", t.series.limit);
        o.add("winningsDistribution", winnings(t.series));
        return o;
    }

    /** Prize per rank for the table's size (the other sizes' lists stay empty); refund = fee. */
    private static JsonObject winnings(Series s) {
        double pot = Math.round(s.fee * s.players * PAYOUT_SHARE);
        double[] shares = s.players == 2 ? new double[]{1, 0} : new double[]{0.6, 0.3, 0.1, 0};
        JsonObject o = new JsonObject();
        o.addProperty("refund", (float) s.fee);
        for (int n = 1; n <= 4; n++) {
            JsonArray list = new JsonArray();
            if (n == s.players) {
                for (double share : shares) {
                    list.add(money(Math.round(pot * share)));
                }
            }
            o.add("_" + n + "p", list);
        }
        return o;
    }

    private JsonObject registerInTournament(User user, String tournamentId, long now) {
        Tournament t = null;
        for (Tournament candidate : tournaments) {
            if (candidate.id.equals(tournamentId)) {
                t = candidate;
            }
        }
        if (t == null) {
            return failure("Tournament not found");
        }
        if (t.closeTime <= now) {
            return failure("Registration closed");
        }
        if (t.registrations.containsKey(user.userId) || currentRegistration(user, now) != null) {
            return failure("Already registered");
        }
        if (t.registrations.size() >= t.series.limit) {
            return failure("Registration limit reached");
        }
        double fee = t.series.fee;
        if (user.money + user.winnings < fee) {
            return failure("Insufficient Balance");
        }
        // The fee comes from the deposit money first, then from the winnings.
        Registration r = new Registration();
        r.id = String.format(Locale.ROOT, "R%06d", ++registrationCount);
        r.userId = user.userId;
        r.tournament = t;
        r.key = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        r.paidMoney = Math.min(fee, user.money);
        r.paidWinnings = fee - r.paidMoney;
        user.money -= r.paidMoney;
        user.winnings -= r.paidWinnings;
        t.registrations.put(user.userId, r);
        Transaction entry = record(user, "ENTRY_FEE", -fee, now);
        entry.tournamentId = t.id;
        entry.registrationId = r.id;
        JsonObject reply = success();
        reply.addProperty("server", gameServerAddress());
        reply.addProperty("key", r.key);
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        return reply;
    }

    /** host:port of the game socket (wss://{server}/ws...). */
    private String gameServerAddress() {
        return "127.0.0.1:" + web.getPort();
    }

    /** The user's registration still in play: registration open, or seated at a running table. */
    private Registration currentRegistration(User user, long now) {
        for (Tournament t : tournaments) {
            Registration r = t.registrations.get(user.userId);
            if (r == null || r.refunded) {
                continue;
            }
            if (t.closeTime > now || (r.table != null && now < r.table.startTime + GAME_DURATION_MS)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject currentGame(User user, long now) {
        Registration r = currentRegistration(user, now);
        JsonObject reply = success();
        if (r == null) {
            reply.add("gameData", JsonNull.INSTANCE);
            return reply;
        }
        Tournament t = r.tournament;
        JsonObject registration = new JsonObject();
        registration.addProperty("server", gameServerAddress());
        registration.addProperty("key", r.key);
        JsonObject tournament = new JsonObject();
        tournament.addProperty("tournamentId", t.id);
        tournament.addProperty("playersPerTable", t.series.players);
        tournament.addProperty("registrationTimeLeft", t.closeTime - now);
        tournament.add("winningsDistribution", winnings(t.series));
        JsonElement tableData = JsonNull.INSTANCE;
        if (r.table != null) {
            JsonArray players = new JsonArray();
            for (String id : r.table.userIds) {
                User player = users.get(id);
                JsonObject p = new JsonObject();
                p.addProperty("userId", player.userId);
                p.addProperty("name", player.name);
                p.addProperty("image", player.image);
                players.add(p);
            }
            JsonObject table = new JsonObject();
            table.add("players", players);
            tableData = table;
        }
        JsonObject gameData = new JsonObject();
        gameData.add("registrationData", registration);
        gameData.add("tournamentData", tournament);
        gameData.add("tableData", tableData);
        reply.add("gameData", gameData);
        return reply;
    }

    // ---- referrals ----

    private JsonObject addReferral(User user, String code, long now) {
        String referrerId = userIdByReferralCode.get(code.trim().toUpperCase(Locale.ROOT));
        if (referrerId == null) {
            return failure("Invalid referral code");
        }
        if (referrerId.equals(user.userId)) {
            return failure("You cannot use your own referral code");
        }
        if (user.referredBy != null) {
            return failure("Referral code already applied");
        }
        if (!canEnterCode(user, now)) {
            return failure("Referral code input time is over");
        }
        User referrer = users.get(referrerId);
        user.referredBy = referrerId;
        user.referredAt = now;
        referrer.referredUsers.add(user.userId);
        credit(user, "REFEREE_BONUS", REFEREE_BONUS, false, now);
        credit(referrer, "REFERRER_BONUS", REFERRER_BONUS, false, now);
        return success();
    }

    private static boolean canEnterCode(User user, long now) {
        return user.referredBy == null && now - user.createdAt < REFERRAL_CODE_INPUT_DAYS * 86_400_000L;
    }

    private JsonObject referralStats(User user, long now) {
        JsonArray referred = new JsonArray();
        for (String id : user.referredUsers) {
            User friend = users.get(id);
            double reward = 0;
            for (Transaction t : user.transactions) {
                if (t.message.equals("REFERRAL_REWARD") && id.equals(t.fromUserId)) {
                    reward += t.amount;
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", friend.userId);
            f.addProperty("name", friend.name);
            f.addProperty("image", friend.image);
            f.addProperty("referralReward", (int) reward);
            f.addProperty("timestamp", friend.referredAt);
            f.addProperty("referrerBonus", REFERRER_BONUS);
            referred.add(f);
        }
        JsonObject reply = success();
        reply.addProperty("referrerBonusAmount", REFERRER_BONUS);
        reply.addProperty("referrBonusCount", user.referredUsers.size());
        reply.addProperty("isInputCodeAvailable", canEnterCode(user, now));
        reply.addProperty("displayString", "Share your code " + user.referralCode + ": you get "
                + REFERRER_BONUS + " and your friend " + REFEREE_BONUS + ", then "
                + REFERRAL_REWARD_PERCENTAGE + "% of what the house takes from their games.");
        reply.add("referredUsers", referred);
        return reply;
    }

    // ---- leagues ----

    private JsonObject listLeagues(long now) {
        JsonArray list = new JsonArray();
        for (LeagueSeries s : leagueSeries) {
            League l = s.current;
            JsonObject o = new JsonObject();
            o.add("winningsDistribution", leaguePrizes(l));
            o.addProperty("limit", s.limit);
            o.addProperty("registrationCloseTime", l.closeTime);
            o.addProperty("registrationCount", l.registrations.size());
            o.addProperty("serverCurrentTime", now);
            o.addProperty("tournamentId", l.id);
            o.addProperty("registrationFee", s.fee);
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("tournamentList", list);
        return reply;
    }

    /**
     * Rank 1 (40%), ranks 2-3 (15% each) and ranks 4-9 (5% each) share the fees paid so far; as
     * the app reads it, each prize pays the ranks up to the next one's, and the last (rank 10)
     * only ends the list. refund = fee.
     */
    private static JsonObject leaguePrizes(League l) {
        double pot = l.registrations.size() * l.series.fee * PAYOUT_SHARE;
        int[][] shares = {{1, 40}, {2, 15}, {4, 5}, {10, 0}};
        JsonArray prizes = new JsonArray();
        for (int[] share : shares) {
            JsonObject p = new JsonObject();
            p.addProperty("rank", share[0]);
            p.addProperty("amount", (int) Math.floor(pot * share[1] / 100));
            prizes.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("prize", prizes);
        o.addProperty("refund", l.series.fee);
        return o;
    }

    private League league(String id) {
        for (League l : leagues) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    private JsonObject leagueDetail(String id, long now) {
        League l = league(id);
        if (l == null) {
            return failure("League not found");
        }
        JsonObject d = new JsonObject();
        d.add("winningsDistribution", leaguePrizes(l));
        d.addProperty("limit", l.series.limit);
        d.addProperty("playerRegistrationLimit", l.series.entriesPerUser);
        d.addProperty("registrationCloseTime", l.closeTime);
        d.addProperty("registrationCount", l.registrations.size());
        d.addProperty("tournamentId", l.id);
        d.addProperty("serverCurrentTime", now);
        d.addProperty("timestamp", l.createdAt);
        d.addProperty("registrationFee", l.series.fee);
        d.addProperty("status", l.status);
        JsonObject reply = success();
        reply.add("tournamentData", d);
        return reply;
    }

    private JsonObject leagueRegistrations(User user, String id) {
        League l = league(id);
        if (l == null) {
            return failure("League not found");
        }
        JsonArray list = new JsonArray();
        for (LeagueEntry e : l.ranked()) {
            if (e.userId.equals(user.userId)) {
                list.add(e.toJson(l, null));
            }
        }
        JsonObject reply = success();
        reply.add("userRegistrations", list);
        return reply;
    }

    private JsonObject leagueLeaderboard(String id) {
        League l = league(id);
        if (l == null) {
            return failure("League not found");
        }
        JsonArray list = new JsonArray();
        for (LeagueEntry e : l.ranked()) {
            list.add(e.toJson(l, users.get(e.userId)));
        }
        JsonObject reply = success();
        reply.add("leaderboard", list);
        return reply;
    }

    // ---- JSON helpers ----

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("reason", "");
        return o;
    }

    private static JsonObject failure(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Money as the app's models hold it: a float, to the kobo. */
    private static float money(double amount) {
        return (float) (Math.round(amount * 100) / 100.0);
    }

    private static JsonObject beneficiary(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("bankCode", user.bankCode);
        o.addProperty("accountNumber", user.accountNumber);
        return o;
    }

    // ---- state ----

    static final class User {
        String userId;
        String loginId;
        String name;
        String image = "";
        String deviceId = "";
        String fcm = "";
        String referralCode;
        String referredBy;
        long referredAt;
        long createdAt;
        double money;
        double winnings;
        String bankCode = "";
        String accountNumber = "";
        boolean tutorialCompleted;
        boolean firstGameCompleted;
        boolean firstWithdrawalCompleted;
        final List<Transaction> transactions = new ArrayList<>();
        final List<String> referredUsers = new ArrayList<>();
    }

    static final class Transaction {
        String id;
        String message;
        double amount;
        long timestamp;
        String tournamentId = "";
        String registrationId = "";
        String orderId = "";
        String transferId = "";
        String paymentLink = "";
        String fromUserId = "";

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            o.addProperty("amount", money(amount));
            o.addProperty("couponReward", 0f);
            o.addProperty("couponMessage", "");
            o.addProperty("timestamp", timestamp);
            o.addProperty("tournamentId", tournamentId);
            o.addProperty("registrationId", registrationId);
            o.addProperty("orderId", orderId);
            o.addProperty("transferId", transferId);
            o.addProperty("paymentLink", paymentLink);
            return o;
        }
    }

    /** A kind of tournament; a new one opens each time the current one's window closes. */
    static final class Series {
        final int players;
        final double fee;
        final long windowMs;
        final int limit;
        Tournament current;

        Series(int players, double fee, int windowMinutes, int limit) {
            this.players = players;
            this.fee = fee;
            this.windowMs = windowMinutes * 60_000L;
            this.limit = limit;
        }
    }

    static final class Tournament {
        String id;
        Series series;
        long closeTime;
        final Map<String, Registration> registrations = new LinkedHashMap<>();
        final List<Table> tables = new ArrayList<>();
    }

    static final class Registration {
        String id;
        String userId;
        String key;
        double paidMoney;
        double paidWinnings;
        boolean refunded;
        Table table;
        Tournament tournament;
    }

    static final class Table {
        long startTime;
        final List<String> userIds = new ArrayList<>();
    }

    static final class LeagueSeries {
        final int fee;
        final long windowMs;
        final int limit;
        final int entriesPerUser;
        League current;

        LeagueSeries(int fee, int windowHours, int limit, int entriesPerUser) {
            this.fee = fee;
            this.windowMs = windowHours * 3_600_000L;
            this.limit = limit;
            this.entriesPerUser = entriesPerUser;
        }
    }

    static final class League {
        String id;
        LeagueSeries series;
        long createdAt;
        long closeTime;
        String status = "ACTIVE";
        final List<LeagueEntry> registrations = new ArrayList<>();

        /** Entries by score, highest first; equal scores share a rank. */
        List<LeagueEntry> ranked() {
            List<LeagueEntry> list = new ArrayList<>(registrations);
            list.sort((a, b) -> Integer.compare(b.score, a.score));
            for (int i = 0; i < list.size(); i++) {
                LeagueEntry e = list.get(i);
                e.rank = i > 0 && list.get(i - 1).score == e.score ? list.get(i - 1).rank : i + 1;
            }
            return list;
        }
    }

    static final class LeagueEntry {
        String registrationId;
        String userId;
        int score;
        int rank;
        int amountWon;
        String status = "REGISTERED";

        JsonObject toJson(League league, User user) {
            JsonObject o = new JsonObject();
            o.addProperty("registrationId", registrationId);
            if (user != null) {
                o.addProperty("userId", user.userId);
                o.addProperty("name", user.name);
                o.addProperty("image", user.image);
            }
            o.addProperty("score", score);
            o.addProperty("amountWon", amountWon);
            o.addProperty("rank", rank);
            o.addProperty("status", status);
            return o;
        }
    }
}
