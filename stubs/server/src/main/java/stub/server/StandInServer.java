/*
 * Stand-in for the game's backend, which can't be had here: a plain server for the tests and the
 * start command. It answers the app's RetrofitService calls (com.obvemex.remote.RetrofitService)
 * over HTTP on 127.0.0.1 from state it keeps in memory: users, wallets (deposit money and
 * winnings), tournaments for 2 and 4 players whose registration windows keep reopening, leagues,
 * transactions and referral codes. Every reply is computed from that state and the request. It
 * uses none of the app's classes: replies are JSON objects with the field names of the app's
 * models (com.obvemex.remote.models). A second listener, over TLS (8443, the port of the app's
 * ws_ping_url), serves the two sockets: the ping socket (/ping?u=: answers WebSocket pings, and
 * sends error and notification frames when told to) and the game socket (/ws?u=&t=&k=: see
 * GameTable), where empty seats go to server-driven players. Its certificate is made at start-up
 * for 127.0.0.1 and localhost; the JVM that runs the app must trust it (clientCertificates(), or
 * the trust store main writes).
 *
 * Run on its own: java stub.server.StandInServer [port [securePort]] (8080 and 8443 by default).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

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
    static final String BOT_IMAGE = "gs://stand-in/images/bot/avatar.jpeg";

    // The calls that name a user (u).
    static final List<String> USER_ROUTES = List.of("POST /fcm", "POST /profile", "GET /wallet",
            "GET /settings", "GET /offers", "GET /tournaments", "POST /tournaments/register",
            "GET /game", "GET /firstgame/completed", "GET /withdraw/first", "GET /transactions",
            "POST /referral", "GET /referral", "GET /leagues", "GET /leagues/tournament",
            "GET /leagues/registrations", "GET /leagues/leaderboard", "POST /firstgame/register",
            "POST /firstgame/result", "POST /money/add", "GET /money/order", "POST /money/withdraw",
            "GET /money/withdrawal", "POST /bank/verify", "POST /bank/beneficiary",
            "DELETE /bank/beneficiary", "POST /leagues/register", "POST /leagues/result");

    static final int SECURE_PORT = 8443;
    static final long TICK_MS = 100;

    /** The TLS listener's certificate, made once a JVM, for 127.0.0.1 and localhost. */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .commonName("127.0.0.1")
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName("localhost")
            .duration(3650, TimeUnit.DAYS)
            .build();

    private final MockWebServer web = new MockWebServer();
    private final MockWebServer secure = new MockWebServer();
    private final Random random = new Random();
    private ScheduledExecutorService clock;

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
    private final Map<String, FirstGameTable> firstGameTables = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    private final List<Table> games = new ArrayList<>();
    private final Map<String, WebSocket> pingSockets = new HashMap<>();
    private final Map<WebSocket, Registration> gameSockets = new HashMap<>();
    private int botCount;
    private int userCount;
    private int tournamentCount;
    private int transactionCount;
    private int registrationCount;
    /** The board and dice the next league registration is dealt, when a test has set them. */
    private int[][] nextLeagueBoard;
    private int[] nextLeagueDice;

    // Headers the next replies carry, set by a test.
    private volatile boolean logout;
    private volatile String maintenanceMessage;
    private volatile double welcomeBonus = WELCOME_BONUS;
    /** Rush hour's hours on this machine's clock, from the first up to the second; set by a test. */
    private volatile int rushHourFrom = 19;
    private volatile int rushHourTo = 22;

    // The config's app versions and update address, set by a test (null: the stand-in's package).
    private volatile int latestAppVersion = LATEST_APP_VERSION;
    private volatile int hardUpdateAppVersion = HARD_UPDATE_APP_VERSION;
    private volatile String updateUrl;

    public StandInServer() {
        // Tournaments: players per table, entry fee, registration window (minutes), registration
        // limit.
        series.add(new Series(2, 10, 2, 100));
        series.add(new Series(2, 50, 3, 100));
        series.add(new Series(2, 100, 5, 50));
        series.add(new Series(2, 500, 10, 50));
        series.add(new Series(4, 50, 5, 100));
        series.add(new Series(4, 200, 10, 100));
        // one fee inside each of the lobby's fee bands (0-50, 51-200, 201-500, 501-2000, 2001+)
        series.add(new Series(2, 300, 10, 50));
        series.add(new Series(2, 1000, 15, 50));
        series.add(new Series(4, 2500, 15, 100));
        // Leagues: entry fee, registration window (hours), registration limit, entries per user.
        leagueSeries.add(new LeagueSeries(20, 1, 500, 3));
        leagueSeries.add(new LeagueSeries(100, 3, 200, 2));
    }

    // ---- control, for tests and the start command ----

    /** HTTP on port, the sockets over TLS on SECURE_PORT (the app's ws_ping_url). */
    public void start(int port) throws IOException {
        start(port, SECURE_PORT);
    }

    public void start(int port, int securePort) throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), port);
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build();
        secure.useHttps(server.sslSocketFactory(), false);
        secure.setProtocols(List.of(Protocol.HTTP_1_1));
        secure.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handleSecure(request);
            }
        });
        secure.start(InetAddress.getByName("127.0.0.1"), securePort);
        // Registration windows, turns, server-driven players and game ends run on this clock.
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    public void shutdown() throws IOException {
        if (clock != null) {
            clock.shutdownNow();
        }
        synchronized (this) {
            for (WebSocket socket : new ArrayList<>(pingSockets.values())) {
                drop(socket);
            }
            for (WebSocket socket : new ArrayList<>(gameSockets.keySet())) {
                drop(socket);
            }
        }
        secure.shutdown();
        web.shutdown();
    }

    public int getSecurePort() {
        return secure.getPort();
    }

    /** What the app's ws_ping_url must hold. */
    public String pingUrl() {
        return "wss://127.0.0.1:" + secure.getPort() + "/ping";
    }

    /** The TLS listener's certificate. */
    public static X509Certificate certificate() {
        return CERTIFICATE.certificate();
    }

    /** The certificate in PEM form. */
    public static String certificatePem() {
        return CERTIFICATE.certificatePem();
    }

    /**
     * Trust for a client of the TLS listener: e.g.
     * SSLContext.setDefault(StandInServer.clientCertificates().sslContext()) before the app opens
     * a socket, or an OkHttpClient's sslSocketFactory(c.sslSocketFactory(), c.trustManager()).
     */
    public static HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder()
                .addTrustedCertificate(CERTIFICATE.certificate())
                .addPlatformTrustedCertificates()
                .build();
    }

    /** A PKCS12 trust store holding the certificate, for -Djavax.net.ssl.trustStore. */
    public static void writeTrustStore(File file, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", CERTIFICATE.certificate());
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password.toCharArray());
        }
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

    /** The FCM token the app last sent for this user ("" before any), or null for an unknown user. */
    public synchronized String fcmToken(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.fcm;
    }

    /** While true, every reply carries the header `logout: true`. */
    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    /** While set (not null or empty), every reply carries it in the header `maintenancemsg`. */
    public void setMaintenanceMessage(String message) {
        this.maintenanceMessage = message;
    }

    /** Rush hour from hour `from` up to hour `to` (0 and 0: none) on this machine's clock. */
    public void setRushHours(int from, int to) {
        this.rushHourFrom = from;
        this.rushHourTo = to;
    }

    /** The welcome bonus of users who sign up from now on; 0 gives none, so their history is empty. */
    public void setWelcomeBonus(double amount) {
        this.welcomeBonus = amount;
    }

    /**
     * Pays a prize to the user's winnings, as a won tournament game does (a WINNINGS row); for
     * tests that need winnings without playing a game. False for an unknown user.
     */
    public synchronized boolean payPrize(String userId, double amount) {
        User user = users.get(userId);
        if (user == null || user.bot) {
            return false;
        }
        credit(user, "WINNINGS", amount, true, System.currentTimeMillis());
        return true;
    }

    /** The versions the config names: the latest (the update prompt) and the hard-update one. */
    public void setAppVersions(int latest, int hardUpdate) {
        this.latestAppVersion = latest;
        this.hardUpdateAppVersion = hardUpdate;
    }

    /**
     * The config's updateUrl; null for the package the stand-in serves itself (GET /app-N.apk,
     * N the latest version).
     */
    public void setUpdateUrl(String url) {
        this.updateUrl = url;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int securePort = args.length > 1 ? Integer.parseInt(args[1]) : SECURE_PORT;
        StandInServer server = new StandInServer();
        server.start(port, securePort);
        File trustStore = new File(System.getProperty("java.io.tmpdir"), "stand-in-truststore.p12");
        writeTrustStore(trustStore, "changeit");
        System.out.println("Stand-in backend at " + server.url() + ", sockets at wss://127.0.0.1:"
                + server.getSecurePort() + "/ (trust store " + trustStore + ", password changeit)");
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String route = request.getMethod() + " " + (url == null ? "" : url.encodedPath());
        if (route.startsWith("GET /pay/")) {
            return paymentPage(route.substring("GET /pay/".length()));
        }
        if (route.startsWith("GET /app-") && route.endsWith(".apk")) {
            return updatePackage(route.substring("GET /".length()));
        }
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
            case "POST /login/google":
                return signUpOrLoginGoogle(body(request), now);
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
            case "POST /firstgame/register":
                return firstGameRegister(user, now);
            case "POST /firstgame/result":
                return firstGameResult(user, body(request), now);
            case "POST /money/add":
                return addMoney(user, body(request), now);
            case "GET /money/order":
                return orderData(user, url.queryParameter("orderId"));
            case "POST /money/withdraw":
                return withdraw(user, body(request), now);
            case "GET /money/withdrawal":
                return withdrawData(user, url.queryParameter("transferId"));
            case "POST /bank/verify":
                return verifyBankDetails(user, body(request), now);
            case "POST /bank/beneficiary":
                return linkBeneficiary(user, body(request));
            case "DELETE /bank/beneficiary":
                user.bankCode = "";
                user.accountNumber = "";
                return success();
            case "POST /leagues/register":
                return registerInLeague(user, string(body(request), "tournamentId"), now);
            case "POST /leagues/result":
                return leagueResult(user, body(request), now);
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
        c.addProperty("hardUpdateAppVersion", hardUpdateAppVersion);
        c.addProperty("latestAppVersion", latestAppVersion);
        c.addProperty("queryPhoneNumber", "+2348000000000");
        c.addProperty("rulesVideo", "rules");
        c.addProperty("bankVerificationCharge", BANK_VERIFICATION_CHARGE);
        String update = updateUrl;
        c.addProperty("updateUrl", update != null ? update : "http://127.0.0.1:" + web.getPort() + "/app-" + latestAppVersion + ".apk");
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
        bonus.addProperty("welcomeBonus", welcomeBonus);
        bonus.addProperty("tutorialBonus", TUTORIAL_BONUS);
        c.add("signUpBonus", bonus);
        c.addProperty("referralCodeInputTimeInDays", REFERRAL_CODE_INPUT_DAYS);
        c.addProperty("referralRewardPercentage", REFERRAL_REWARD_PERCENTAGE);
        // Rush hour: the evening, 19:00 to 22:00 on this machine's clock, unless a test set others.
        int hour = LocalTime.now().getHour();
        c.addProperty("rushHourActive", hour >= rushHourFrom && hour < rushHourTo);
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
        // The code only goes to standard output; nothing is sent to the phone, as an SMS OTP
        // service would do, so a test reads it through lastOtp.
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
        return signInReply(user, signUp);
    }

    /** Google sign-in, which can't be had here: the token names the user ("google:" + token). */
    private JsonObject signUpOrLoginGoogle(JsonObject body, long now) {
        String token = string(body, "tokenId");
        if (!"google".equals(string(body, "method")) || token.isEmpty()) {
            return failure("Invalid Google token");
        }
        String loginId = "google:" + token;
        String userId = userIdByLogin.get(loginId);
        boolean signUp = userId == null;
        User user;
        if (signUp) {
            String name = string(body, "name");
            user = newUser(loginId, name.isEmpty() ? token : name, string(body, "image"), now);
        } else {
            user = users.get(userId);
        }
        user.deviceId = string(body, "deviceId");
        return signInReply(user, signUp);
    }

    private JsonObject signInReply(User user, boolean signUp) {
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
        // A plain string, unlike a Firebase custom token, which is a JWT signed with a service
        // account key.
        return "uid:" + user.userId;
    }

    private User newUser(String loginId, String name, String image, long now) {
        User user = new User();
        userCount++;
        user.userId = String.format(Locale.ROOT, "u%05d", userCount);
        user.loginId = loginId;
        user.name = name;
        // new players get the default avatar's storage address, as the app sends none
        user.image = image.isEmpty() ? "gs://stand-in/images/default/avatar.jpeg" : image;
        user.createdAt = now;
        String letters = name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        // ten characters, upper case, as the app's code entry takes them
        user.referralCode = (letters + "PLAY").substring(0, 4) + (100000 + userCount);
        users.put(user.userId, user);
        userIdByLogin.put(loginId, user.userId);
        userIdByReferralCode.put(user.referralCode, user.userId);
        if (welcomeBonus > 0) {
            credit(user, "WELCOME_BONUS", welcomeBonus, false, now);
        }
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
        game.addProperty("winnings", (long) FIRST_GAME_WINNINGS);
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
                payLeague(s.current, now);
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

    /**
     * Seats the registrants in tables of the tournament's size, the seats left over going to
     * server-driven players, and starts each table's game (its countdown runs from the close).
     */
    private void closeRegistration(Tournament t, long now) {
        List<Registration> waiting = new ArrayList<>(t.registrations.values());
        int players = t.series.players;
        for (int i = 0; i < waiting.size(); i += players) {
            Table table = new Table();
            table.startTime = t.closeTime;
            table.tournament = t;
            List<Registration> seated = waiting.subList(i, Math.min(i + players, waiting.size()));
            for (Registration r : seated) {
                table.userIds.add(r.userId);
                r.table = table;
            }
            while (table.userIds.size() < players) {
                table.userIds.add(newBot(now).userId);
            }
            boolean[] bots = new boolean[players];
            for (int k = 0; k < players; k++) {
                bots[k] = users.get(table.userIds.get(k)).bot;
            }
            table.game = new GameTable(table.userIds, bots, t.closeTime, GAME_DURATION_MS, prizes(t.series), random);
            for (int k = 0; k < seated.size(); k++) {
                table.game.sockets[k] = seated.get(k).socket;
                GameTable.send(seated.get(k).socket, table.game.syncUp(now));
            }
            t.tables.add(table);
            games.add(table);
        }
    }

    /**
     * The game socket's CK, as the app's GameState computes it: a polynomial hash mod 2039, base
     * 58, over all token positions in seat order (-1 for each token of a seat that is out), then
     * the turn times the next power.
     */
    public static int gameChecksum(int[][] positions, boolean[] left, int turn) {
        final int m = 2039;
        long sum = 0;
        long p = 1;
        for (int i = 0; i < positions.length; i++) {
            for (int position : positions[i]) {
                long value = (left[i] ? -1 : position) * p;
                while (value < 0) {
                    value += m;
                }
                sum = (sum + value % m) % m;
                p = (p * 58) % m;
            }
        }
        return (int) ((sum + (turn * p) % m) % m);
    }

    /** Sends the user's game socket an error frame (code 0..6); false when it is not connected. */
    public synchronized boolean sendGameError(String userId, int code) {
        for (Map.Entry<WebSocket, Registration> e : gameSockets.entrySet()) {
            if (e.getValue().userId.equals(userId)) {
                GameTable.send(e.getKey(), GameTable.error(code));
                return true;
            }
        }
        return false;
    }

    /** A server-driven player (no login, no wallet). */
    private User newBot(long now) {
        User bot = new User();
        botCount++;
        bot.userId = String.format(Locale.ROOT, "b%05d", botCount);
        bot.loginId = "";
        bot.name = FIRST_NAMES[botCount % FIRST_NAMES.length];
        bot.image = BOT_IMAGE;
        bot.createdAt = now;
        bot.bot = true;
        users.put(bot.userId, bot);
        return bot;
    }

    /**
     * Registers this many server-driven players in the tournament's open registration (a test's
     * way to fill it up); false when unknown or closed.
     */
    public synchronized boolean registerBots(String tournamentId, int count) {
        long now = System.currentTimeMillis();
        for (Series s : series) {
            if (s.current != null && s.current.id.equals(tournamentId) && s.current.closeTime > now) {
                for (int i = 0; i < count; i++) {
                    Registration r = new Registration();
                    r.id = String.format(Locale.ROOT, "R%06d", ++registrationCount);
                    r.userId = newBot(now).userId;
                    r.tournament = s.current;
                    r.key = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
                    s.current.registrations.put(r.userId, r);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the tournament's registration now (its table's 10 s countdown starts), as if its
     * window had run out; for tests. False when unknown or already closed.
     */
    public synchronized boolean closeRegistrationNow(String tournamentId) {
        long now = System.currentTimeMillis();
        for (Series s : series) {
            if (s.current != null && s.current.id.equals(tournamentId)) {
                s.current.closeTime = now;
                rollForward(now);
                return true;
            }
        }
        // a league closes the same way: it is completed and paid, and the next one opens
        for (LeagueSeries s : leagueSeries) {
            if (s.current != null && s.current.id.equals(tournamentId)) {
                s.current.closeTime = now;
                rollForward(now);
                return true;
            }
        }
        return false;
    }

    /**
     * Deals the next league registration these opponents' tokens (3 players by 4) and this dice
     * list (52: the 36 moves, then the bonus moves), in place of random ones; for tests.
     */
    public synchronized void dealNextLeagueGame(int[][] board, int[] dice) {
        nextLeagueBoard = board;
        nextLeagueDice = dice;
    }

    /**
     * Adds to the league one played entry for each score, of the user (userId) or, when userId is
     * null, each of a new server-driven player (a test's way to fill the leaderboard, or the
     * league); the players' names, in order.
     */
    public synchronized List<String> addLeagueEntries(String leagueId, String userId, int... scores) {
        long now = System.currentTimeMillis();
        League l = league(leagueId);
        List<String> names = new ArrayList<>();
        for (int score : scores) {
            User bot = userId == null ? newBot(now) : users.get(userId);
            LeagueEntry e = new LeagueEntry();
            e.registrationId = String.format(Locale.ROOT, "R%06d", ++registrationCount);
            e.userId = bot.userId;
            e.score = score;
            e.status = "COMPLETED";
            l.registrations.add(e);
            names.add(bot.name);
        }
        return names;
    }

    /**
     * Moves the tournament's registration close to this many ms from now (the lists show it from
     * then on), so that a test reaches the deadline soon. False when unknown or already closed.
     */
    public synchronized boolean setRegistrationTimeLeft(String tournamentId, long ms) {
        long now = System.currentTimeMillis();
        for (Series s : series) {
            if (s.current != null && s.current.id.equals(tournamentId) && s.current.closeTime > now) {
                s.current.closeTime = now + ms;
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the user's running table game now, as if its time had run out: the results go out and
     * the prizes are paid; for tests. False when the user is at no running table.
     */
    public synchronized boolean endGameNow(String userId) {
        long now = System.currentTimeMillis();
        for (Table table : new ArrayList<>(games)) {
            if (!table.game.over && table.game.seatOf(userId) >= 0) {
                table.game.finish();
                settle(table, now);
                return true;
            }
        }
        return false;
    }

    /** The token positions of the user's running table, seat by seat; null when at none. */
    public synchronized int[][] gamePositions(String userId) {
        for (Table table : games) {
            if (table.game.seatOf(userId) >= 0) {
                int[][] copy = new int[table.game.seats][];
                for (int i = 0; i < copy.length; i++) {
                    copy[i] = table.game.positions[i].clone();
                }
                return copy;
            }
        }
        return null;
    }

    // ---- the clock and the sockets ----

    private void tick() {
        try {
            synchronized (this) {
                long now = System.currentTimeMillis();
                rollForward(now);
                for (Table table : new ArrayList<>(games)) {
                    table.game.tick(now);
                    settle(table, now);
                }
            }
        } catch (RuntimeException e) {
            // A scheduled task that throws runs no more: keep the clock going.
            e.printStackTrace();
        }
    }

    /** Once a table's game is over: its prizes to the winners' winnings, the referrers' rewards. */
    private void settle(Table table, long now) {
        GameTable g = table.game;
        if (!g.over || g.paid) {
            return;
        }
        g.paid = true;
        games.remove(table);
        Tournament t = table.tournament;
        for (int seat = 0; seat < g.seats; seat++) {
            User user = users.get(g.userIds[seat]);
            if (user.bot) {
                continue;
            }
            Registration r = t.registrations.get(user.userId);
            if (g.amounts[seat] > 0) {
                Transaction w = credit(user, "WINNINGS", g.amounts[seat], true, now);
                w.tournamentId = t.id;
                w.registrationId = r.id;
            }
            User referrer = user.referredBy == null ? null : users.get(user.referredBy);
            if (referrer != null) {
                double reward = t.series.fee * (1 - PAYOUT_SHARE) * REFERRAL_REWARD_PERCENTAGE / 100;
                credit(referrer, "REFERRAL_REWARD", reward, true, now).fromUserId = user.userId;
            }
        }
    }

    private MockResponse handleSecure(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        String userId = url == null ? null : url.queryParameter("u");
        if (path.equals("/ping") && userId != null) {
            synchronized (this) {
                if (users.containsKey(userId)) {
                    return new MockResponse().withWebSocketUpgrade(new PingListener(userId));
                }
            }
        }
        if (path.equals("/ws") && userId != null) {
            return new MockResponse().withWebSocketUpgrade(
                    new GameListener(userId, url.queryParameter("t"), url.queryParameter("k")));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Sends the user's ping socket an error frame (code 0..6, as the game socket's). */
    public synchronized boolean sendPingError(String userId, int code) {
        return sendPing(userId, GameTable.error(code));
    }

    /** Sends the user's ping socket a notification (kind 1 generic, 2 referral, 3 Telegram, 4 league winner). */
    public synchronized boolean sendNotification(String userId, int kind, String title, String... lines) {
        BitWriter w = new BitWriter().put(1, 4).put(kind, 8).putString(title);
        for (String line : lines) {
            w.putString(line);
        }
        return sendPing(userId, w.toBytes());
    }

    private boolean sendPing(String userId, byte[] frame) {
        WebSocket socket = pingSockets.get(userId);
        if (socket == null) {
            return false;
        }
        return socket.send(ByteString.of(frame));
    }

    public synchronized boolean isPingConnected(String userId) {
        return pingSockets.containsKey(userId);
    }

    /** Drops the user's ping socket without a close frame (as a lost connection). */
    public synchronized boolean dropPing(String userId) {
        WebSocket socket = pingSockets.remove(userId);
        if (socket != null) {
            drop(socket);
        }
        return socket != null;
    }

    /** Closes the user's ping socket with a close frame (as the server ends a socket it refuses). */
    public synchronized boolean closePing(String userId) {
        WebSocket socket = pingSockets.remove(userId);
        if (socket != null) {
            socket.close(1000, "Closed by the stand-in");
        }
        return socket != null;
    }

    /**
     * Closes the connection under a socket without a close frame (a server-side socket has no
     * call to cancel): the client sees a lost connection, not a close by the server. MockWebServer
     * then logs its ended read loop (a NullPointerException), which does no harm.
     */
    private static void drop(WebSocket socket) {
        ((RealWebSocket) socket).failWebSocket(new IOException("Dropped by the stand-in"), null);
    }

    /** Answers pings (OkHttp answers them by itself); a newer socket of the user replaces the older. */
    private final class PingListener extends WebSocketListener {
        private final String userId;

        PingListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StandInServer.this) {
                WebSocket old = pingSockets.put(userId, webSocket);
                if (old != null) {
                    old.close(1000, "Replaced");
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            synchronized (StandInServer.this) {
                pingSockets.remove(userId, webSocket);
            }
        }
    }

    /**
     * The game socket of one registration: silent until the registration closes, then the
     * table's frames; error 3 for an unknown tournament, 1 for an unknown registration or key, 2
     * for a player who is out.
     */
    private final class GameListener extends WebSocketListener {
        private final String userId;
        private final String tournamentId;
        private final String key;

        GameListener(String userId, String tournamentId, String key) {
            this.userId = userId;
            this.tournamentId = tournamentId;
            this.key = key;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StandInServer.this) {
                long now = System.currentTimeMillis();
                rollForward(now);
                Tournament t = null;
                for (Tournament candidate : tournaments) {
                    t = candidate.id.equals(tournamentId) ? candidate : t;
                }
                Registration r = t == null ? null : t.registrations.get(userId);
                int error = t == null ? 3 : r == null || !r.key.equals(key) || r.refunded ? 1 : -1;
                GameTable g = r == null || r.table == null ? null : r.table.game;
                if (error < 0 && g != null && g.left[g.seatOf(userId)]) {
                    error = 2;
                }
                if (error >= 0) {
                    GameTable.send(webSocket, GameTable.error(error));
                    webSocket.close(1000, null);
                    return;
                }
                if (r.socket != null && r.socket != webSocket) {
                    gameSockets.remove(r.socket);
                    r.socket.close(1000, "Replaced");
                }
                r.socket = webSocket;
                gameSockets.put(webSocket, r);
                if (g != null) {
                    g.sockets[g.seatOf(userId)] = webSocket;
                    GameTable.send(webSocket, g.over ? g.results() : g.syncUp(now));
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            synchronized (StandInServer.this) {
                Registration r = gameSockets.get(webSocket);
                if (r == null || r.table == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                for (byte b : bytes.toByteArray()) {
                    r.table.game.command(r.table.game.seatOf(userId), b & 0xff, now);
                }
                settle(r.table, now);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            synchronized (StandInServer.this) {
                Registration r = gameSockets.remove(webSocket);
                if (r == null) {
                    return;
                }
                if (r.socket == webSocket) {
                    r.socket = null;
                }
                if (r.table != null) {
                    int seat = r.table.game.seatOf(userId);
                    if (r.table.game.sockets[seat] == webSocket) {
                        r.table.game.sockets[seat] = null;
                    }
                }
            }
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

    /**
     * Prize per rank for the table's size; a 4-player table also lists the prizes when only three
     * or two join (the refund policy); the other lists stay empty; refund = fee.
     */
    private static JsonObject winnings(Series s) {
        JsonObject o = new JsonObject();
        o.addProperty("refund", (float) s.fee);
        for (int n = 1; n <= 4; n++) {
            JsonArray list = new JsonArray();
            if (n == s.players || (s.players == 4 && n >= 2)) {
                for (double prize : prizes(s.fee, n)) {
                    list.add(money(prize));
                }
            }
            o.add("_" + n + "p", list);
        }
        return o;
    }

    /** The prize of each rank: shares of the pot (the entry fees' PAYOUT_SHARE), whole naira. */
    static double[] prizes(Series s) {
        return prizes(s.fee, s.players);
    }

    /** The prize of each rank when this many players share the pot. */
    static double[] prizes(double fee, int players) {
        double pot = Math.round(fee * players * PAYOUT_SHARE);
        double[] shares = players == 2 ? new double[]{1, 0}
                : players == 3 ? new double[]{0.7, 0.3, 0} : new double[]{0.6, 0.3, 0.1, 0};
        double[] prizes = new double[shares.length];
        for (int i = 0; i < shares.length; i++) {
            prizes[i] = Math.round(pot * shares[i]);
        }
        return prizes;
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
        return "127.0.0.1:" + secure.getPort();
    }

    /** The user's registration still in play: registration open, or seated at a running table. */
    private Registration currentRegistration(User user, long now) {
        for (Tournament t : tournaments) {
            Registration r = t.registrations.get(user.userId);
            if (r == null || r.refunded) {
                continue;
            }
            if (t.closeTime > now || (r.table != null && !r.table.game.over
                    && now < r.table.startTime + GameTable.COUNTDOWN_MS + GAME_DURATION_MS)) {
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
        tournament.addProperty("registrationTimeLeft", Math.max(0, t.closeTime - now));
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
        // the app shows it once no code can be entered any more: whose code the player joined with
        User referrer = user.referredBy == null ? null : users.get(user.referredBy);
        reply.addProperty("displayString", referrer != null
                ? "You joined with " + referrer.name + "'s code " + referrer.referralCode + " and got " + REFEREE_BONUS + "."
                : "A referral code can be entered only within " + REFERRAL_CODE_INPUT_DAYS + " days of signing up.");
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

    /** At the close: each played entry wins its rank's prize (to the winnings). */
    private void payLeague(League l, long now) {
        JsonArray prizes = leaguePrizes(l).getAsJsonArray("prize");
        for (LeagueEntry e : l.ranked()) {
            if (!e.status.equals("COMPLETED")) {
                continue;
            }
            for (int i = 0; i + 1 < prizes.size(); i++) {
                JsonObject band = prizes.get(i).getAsJsonObject();
                if (e.rank >= band.get("rank").getAsInt() && e.rank < prizes.get(i + 1).getAsJsonObject().get("rank").getAsInt()) {
                    e.amountWon = band.get("amount").getAsInt();
                }
            }
            if (e.amountWon > 0) {
                Transaction t = credit(users.get(e.userId), "SINGLE_PLAYER_WINNINGS", e.amountWon, true, now);
                t.tournamentId = l.id;
                t.registrationId = e.registrationId;
                // a line a winner, as the app's league-winner dialog reads it: name|image|rank|amount
                User winner = users.get(e.userId);
                sendNotification(e.userId, 4, "League winner",
                        winner.name + "|" + winner.image + "|" + e.rank + "|" + e.amountWon);
            }
        }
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

    // ---- first game (against a bot) ----

    static final double FIRST_GAME_WINNINGS = 50;

    private JsonObject firstGameRegister(User user, long now) {
        if (user.firstGameCompleted) {
            return failure("First game already completed");
        }
        // the app reports no tutorial end of its own and offers the first game only after it
        if (!user.tutorialCompleted) {
            user.tutorialCompleted = true;
            credit(user, "TUTORIAL_BONUS", TUTORIAL_BONUS, false, now);
        }
        FirstGameTable table = new FirstGameTable();
        table.id = String.format(Locale.ROOT, "F%05d", firstGameTables.size() + 1);
        table.userId = user.userId;
        table.createdAt = now;
        firstGameTables.put(table.id, table);
        JsonArray players = new JsonArray();
        players.add(firstGamePlayer(user.name, user.image, user.userId));
        players.add(firstGamePlayer("bot", BOT_IMAGE, "bot"));
        JsonObject game = new JsonObject();
        game.addProperty("firstGameTableId", table.id);
        game.addProperty("money", money(user.money));
        game.addProperty("winnings", money(user.winnings));
        game.add("players", players);
        JsonObject reply = success();
        reply.add("firstGame", game);
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        return reply;
    }

    private static JsonObject firstGamePlayer(String name, String image, String userId) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("image", image);
        p.addProperty("userId", userId);
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < 4; i++) {
            tokens.add(0);
        }
        p.add("tokenPositions", tokens);
        p.addProperty("sixCounter", 0);
        p.addProperty("turnsSkipped", 0);
        p.addProperty("left", false);
        p.addProperty("abandoned", false);
        return p;
    }

    /**
     * Scores the final positions (the user is players[0], the bot players[1]): the higher score
     * takes the pot, a tie splits it.
     */
    private JsonObject firstGameResult(User user, JsonObject body, long now) {
        FirstGameTable table = firstGameTables.get(string(body, "firstGameTableId"));
        if (table == null || !table.userId.equals(user.userId)) {
            return failure("First game not found");
        }
        if (table.finished) {
            return failure("Result already received");
        }
        JsonArray players = body.getAsJsonArray("players");
        if (players == null || players.size() != 2) {
            return failure("Two players expected");
        }
        int userScore = score(players.get(0).getAsJsonObject().getAsJsonArray("tokenPositions"));
        int botScore = score(players.get(1).getAsJsonObject().getAsJsonArray("tokenPositions"));
        double prize = userScore > botScore ? FIRST_GAME_WINNINGS : userScore == botScore ? FIRST_GAME_WINNINGS / 2 : 0;
        table.finished = true;
        user.firstGameCompleted = true;
        if (prize > 0) {
            credit(user, "WINNINGS_FIRST_GAME", prize, true, now);
        }
        JsonObject reply = success();
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        return reply;
    }

    /** Sum of the positions plus 56 for each token home (at 56). */
    private static int score(JsonArray positions) {
        int score = 0;
        for (JsonElement e : positions) {
            int p = e.getAsInt();
            if (p < 0 || p > 56) {
                throw new IllegalArgumentException("position " + p);
            }
            score += p == 56 ? 112 : p;
        }
        return score;
    }

    // ---- deposits (the stand-in's own payment page), withdrawals, bank ----

    private JsonObject addMoney(User user, JsonObject body, long now) {
        int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
        if (amount <= 0 || amount > 9_999_999) {
            return failure("Invalid amount");
        }
        // the app sends the picked offer's type, or "null" when none is picked
        String code = string(body, "offer");
        double bonus = 0;
        String offerMessage = "";
        if (!code.isEmpty() && !code.equals("null")) {
            JsonObject offer = null;
            for (JsonElement e : offers(user).getAsJsonArray("offers")) {
                if (code.equals(string(e.getAsJsonObject(), "type"))) {
                    offer = e.getAsJsonObject();
                }
            }
            if (offer == null) {
                return failure("Offer not available");
            }
            bonus = amount * offer.get("bonusPercentage").getAsInt() / 100.0;
            if (offer.has("maxBonusAmount")) {
                bonus = Math.min(bonus, offer.get("maxBonusAmount").getAsInt());
            }
            offerMessage = string(offer, "message");
        }
        Order order = new Order();
        order.id = String.format(Locale.ROOT, "O%06d", orders.size() + 1);
        order.userId = user.userId;
        order.amount = amount;
        order.bonus = bonus;
        order.offerMessage = offerMessage;
        order.transaction = record(user, "DEPOSIT_PROCESSING", amount, now);
        order.transaction.orderId = order.id;
        order.transaction.paymentLink = url() + "pay/" + order.id;
        orders.put(order.id, order);
        JsonObject reply = success();
        reply.addProperty("paymentLink", order.transaction.paymentLink);
        return reply;
    }

    /** The update package the config points at: a stand-in's bytes (no real app inside). */
    private MockResponse updatePackage(String name) {
        byte[] bytes = ("PK stand-in update " + name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new okio.Buffer().write(bytes));
    }

    /**
     * The payment page: it only tells the order's state; a test's markOrderPaid pays it. It is
     * titled as the provider's checkout, the text the app's web page looks for to tell that the
     * provider answered.
     */
    private synchronized MockResponse paymentPage(String orderId) {
        Order order = orders.get(orderId);
        String text = order == null ? "Order not found"
                : "Order " + order.id + " of " + order.amount + ": " + (order.paid ? "paid" : "not paid");
        return new MockResponse()
                .setResponseCode(order == null ? 404 : 200)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Paystack Checkout (stand-in)</h1><p>" + text + "</p></body></html>");
    }

    /**
     * Marks an order paid, as the payment provider would: the deposit goes to the wallet and its
     * history row becomes DEPOSIT, the offer's bonus follows as DEPOSIT_BONUS. False when the
     * order is unknown or already paid.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User user = users.get(order.userId);
        long now = System.currentTimeMillis();
        user.money += order.amount;
        order.transaction.message = "DEPOSIT";
        order.transaction.timestamp = now;
        if (order.bonus > 0) {
            Transaction t = credit(user, "DEPOSIT_BONUS", order.bonus, false, now);
            t.orderId = order.id;
            t.couponMessage = order.offerMessage;
        }
        return true;
    }

    /** The ids of the user's orders, oldest first (a test reads the one it placed). */
    public synchronized List<String> orderIds(String userId) {
        List<String> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId.equals(userId)) {
                list.add(order.id);
            }
        }
        return list;
    }

    private JsonObject orderData(User user, String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.userId.equals(user.userId)) {
            return failure("Order not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("transactionReference", order.id);
        data.addProperty("amount", money(order.amount));
        data.addProperty("time", Instant.ofEpochMilli(order.transaction.timestamp).toString());
        data.addProperty("paymentLink", order.transaction.paymentLink);
        JsonObject reply = success();
        reply.add("transactionData", data);
        return reply;
    }

    /** From the winnings, to the linked account; at least the first or second withdrawal limit. */
    private JsonObject withdraw(User user, JsonObject body, long now) {
        int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
        int limit = user.firstWithdrawalCompleted ? SECOND_WITHDRAW_LIMIT : FIRST_WITHDRAW_LIMIT;
        if (user.accountNumber.isEmpty()) {
            return failure("No bank account linked");
        }
        if (amount <= 0 || amount > user.winnings) {
            return failure("Amount is more than your winnings");
        }
        if (amount < limit) {
            return failure("Minimum withdrawal is " + limit);
        }
        user.winnings -= amount;
        user.firstWithdrawalCompleted = true;
        Transaction t = record(user, "WITHDRAWAL_PROCESSING", -amount, now);
        t.transferId = Integer.toString(1000 + withdrawals.size() + 1);
        Withdrawal w = new Withdrawal();
        w.userId = user.userId;
        w.transaction = t;
        w.recipient = user.bankCode + "/" + user.accountNumber;
        withdrawals.put(t.transferId, w);
        JsonObject reply = success();
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        return reply;
    }

    /**
     * Ends a pending withdrawal, as the bank would: paid, its row becomes WITHDRAWAL; not paid,
     * WITHDRAWAL_REFUND and the amount goes back to the winnings. False when unknown or done.
     */
    public synchronized boolean completeWithdrawal(String transferId, boolean paid) {
        Withdrawal w = withdrawals.get(transferId);
        if (w == null || !w.transaction.message.equals("WITHDRAWAL_PROCESSING")) {
            return false;
        }
        w.transaction.message = paid ? "WITHDRAWAL" : "WITHDRAWAL_REFUND";
        if (!paid) {
            users.get(w.userId).winnings -= w.transaction.amount;
            w.transaction.amount = -w.transaction.amount;
        }
        return true;
    }

    private JsonObject withdrawData(User user, String transferId) {
        Withdrawal w = withdrawals.get(transferId);
        if (w == null || !w.userId.equals(user.userId)) {
            return failure("Transfer not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("transferCode", "TRF_" + transferId);
        data.addProperty("transferId", Integer.parseInt(transferId));
        data.addProperty("amount", money(Math.abs(w.transaction.amount)));
        data.addProperty("time", Instant.ofEpochMilli(w.transaction.timestamp).toString());
        data.addProperty("transferReference", w.transaction.id);
        data.addProperty("recipientCode", "RCP_" + w.recipient);
        JsonObject reply = success();
        reply.add("transactionData", data);
        return reply;
    }

    static final String[] FIRST_NAMES = {"Ada", "Bola", "Chidi", "Dayo", "Emeka", "Funke", "Gbenga", "Hauwa", "Ife", "Jide"};
    static final String[] LAST_NAMES = {"Okafor", "Adeyemi", "Bello", "Eze", "Ibrahim", "Nwosu", "Ogunleye", "Musa", "Obi", "Lawal"};

    /** The holder's name, computed from the account number. */
    static String holderName(String accountNumber) {
        int sum = 0;
        for (char c : accountNumber.toCharArray()) {
            sum += c - '0';
        }
        int last = accountNumber.charAt(accountNumber.length() - 1) - '0';
        return FIRST_NAMES[last] + " " + LAST_NAMES[sum % LAST_NAMES.length];
    }

    /** Checks the account (it costs BANK_VERIFICATION_CHARGE) and tells the holder's name. */
    private JsonObject verifyBankDetails(User user, JsonObject body, long now) {
        String accountNumber = string(body, "accountNumber");
        String bankCode = string(body, "bankCode");
        if (!accountNumber.matches("[0-9]{10}")) {
            return failure("Invalid account number");
        }
        if (bankName(bankCode) == null) {
            return failure("Unknown bank");
        }
        if (user.money + user.winnings < BANK_VERIFICATION_CHARGE) {
            return failure("Insufficient Balance");
        }
        double fromMoney = Math.min(BANK_VERIFICATION_CHARGE, user.money);
        user.money -= fromMoney;
        user.winnings -= BANK_VERIFICATION_CHARGE - fromMoney;
        record(user, "BANK_VERIFICATION", -BANK_VERIFICATION_CHARGE, now);
        user.verifiedAccount = bankCode + "/" + accountNumber;
        JsonObject v = new JsonObject();
        v.addProperty("name", holderName(accountNumber));
        v.addProperty("accountNumber", accountNumber);
        v.addProperty("bankCode", bankCode);
        JsonObject reply = success();
        reply.add("verification", v);
        return reply;
    }

    private static String bankName(String code) {
        for (String[] bank : BANKS) {
            if (bank[1].equals(code)) {
                return bank[0];
            }
        }
        return null;
    }

    private JsonObject linkBeneficiary(User user, JsonObject body) {
        String accountNumber = string(body, "accountNumber");
        String bankCode = string(body, "bankCode");
        if (!(bankCode + "/" + accountNumber).equals(user.verifiedAccount)) {
            return failure("Verify the account first");
        }
        user.bankCode = bankCode;
        user.accountNumber = accountNumber;
        return success();
    }

    // ---- league games ----

    /** Plain moves a game, and the most bonus moves (12 kills, 4 tokens home). */
    static final int LEAGUE_MOVES = 36;
    static final int LEAGUE_BONUS_MOVES = 16;
    static final int[] SAFE_SQUARES = {0, 8, 13, 21, 26, 34, 39, 47};

    private JsonObject registerInLeague(User user, String id, long now) {
        League l = league(id);
        if (l == null) {
            return failure("League not found");
        }
        if (l.closeTime <= now || !l.status.equals("ACTIVE")) {
            return failure("Registration closed");
        }
        if (l.registrations.size() >= l.series.limit) {
            return failure("Registration full");
        }
        int entries = 0;
        for (LeagueEntry e : l.registrations) {
            entries += e.userId.equals(user.userId) ? 1 : 0;
        }
        if (entries >= l.series.entriesPerUser) {
            return failure("Registration limit reached");
        }
        double fee = l.series.fee;
        if (user.money + user.winnings < fee) {
            return failure("Insufficient balance");
        }
        LeagueEntry e = new LeagueEntry();
        e.registrationId = String.format(Locale.ROOT, "R%06d", ++registrationCount);
        e.userId = user.userId;
        double fromMoney = Math.min(fee, user.money);
        user.money -= fromMoney;
        user.winnings -= fee - fromMoney;
        // The three opponents' tokens, somewhere on the loop; dice for every move a game can have.
        JsonArray board = new JsonArray();
        for (int p = 0; p < 3; p++) {
            JsonArray tokens = new JsonArray();
            for (int t = 0; t < 4; t++) {
                e.board[p + 1][t] = nextLeagueBoard != null ? nextLeagueBoard[p][t] : 1 + random.nextInt(50);
                tokens.add(e.board[p + 1][t]);
            }
            board.add(tokens);
        }
        JsonArray dice = new JsonArray();
        for (int i = 0; i < e.dice.length; i++) {
            e.dice[i] = nextLeagueDice != null ? nextLeagueDice[i] : 1 + random.nextInt(6);
            dice.add(e.dice[i]);
        }
        nextLeagueBoard = null;
        nextLeagueDice = null;
        l.registrations.add(e);
        Transaction t = record(user, "SINGLE_PLAYER_ENTRY_FEE", -fee, now);
        t.tournamentId = l.id;
        t.registrationId = e.registrationId;
        JsonObject reply = success();
        reply.addProperty("money", money(user.money));
        reply.addProperty("winnings", money(user.winnings));
        reply.add("dice", dice);
        reply.addProperty("registrationId", e.registrationId);
        reply.add("board", board);
        return reply;
    }

    /** Scores a submitted history by replaying it against the entry's board and dice. */
    private JsonObject leagueResult(User user, JsonObject body, long now) {
        League l = league(string(body, "tournamentId"));
        LeagueEntry entry = null;
        for (LeagueEntry e : l == null ? List.<LeagueEntry>of() : l.registrations) {
            if (e.registrationId.equals(string(body, "registrationId")) && e.userId.equals(user.userId)) {
                entry = e;
            }
        }
        if (entry == null) {
            return failure("Registration not found");
        }
        if (!entry.status.equals("REGISTERED")) {
            return failure("Result already received");
        }
        JsonArray history = body.getAsJsonArray("gameHistory");
        Integer score = replayLeagueGame(entry, history == null ? new JsonArray() : history);
        if (score == null) {
            return failure("Invalid game history");
        }
        entry.score = score;
        entry.status = "COMPLETED";
        l.ranked();
        JsonObject reply = success();
        reply.addProperty("rank", entry.rank);
        reply.addProperty("score", entry.score);
        return reply;
    }

    /**
     * The league game's rules (the app's ui/league presenter): plain moves take the dice from the
     * front of the list, the move after a kill or a token reaching 56 takes it from the back
     * (index totalMoves - 1) and adds one move to the 36; a move must end at 56 at most; a lone
     * opponent token off the safe squares and below 51 is killed. Score = own positions plus the
     * starting positions of the opponent tokens killed. Null when the history breaks the rules.
     */
    static Integer replayLeagueGame(LeagueEntry entry, JsonArray history) {
        int[][] pos = new int[4][4];
        for (int p = 1; p < 4; p++) {
            pos[p] = entry.board[p].clone();
        }
        int totalMoves = LEAGUE_MOVES;
        int movesMade = 0;
        boolean extraTurn = false;
        for (JsonElement element : history) {
            JsonObject move = element.getAsJsonObject();
            if (!string(move, "type").equals("MoveToken")) {
                continue;
            }
            if (movesMade >= totalMoves) {
                return null;
            }
            int token = move.get("data").getAsInt();
            if (token < 0 || token > 3) {
                return null;
            }
            int dice = entry.dice[extraTurn ? totalMoves - 1 : movesMade - (totalMoves - LEAGUE_MOVES)];
            int target = pos[0][token] + dice;
            if (target > 56) {
                return null;
            }
            int[] killed = leagueKill(pos, target);
            pos[0][token] = target;
            movesMade++;
            extraTurn = killed != null || target == 56;
            if (killed != null) {
                pos[killed[0]][killed[1]] = 0;
            }
            if (extraTurn) {
                totalMoves++;
            }
        }
        int score = 0;
        for (int t = 0; t < 4; t++) {
            score += pos[0][t];
        }
        for (int p = 1; p < 4; p++) {
            for (int t = 0; t < 4; t++) {
                score += pos[p][t] != entry.board[p][t] ? entry.board[p][t] : 0;
            }
        }
        return score;
    }

    /** {player, token} of the lone opponent token the user's token landing on target kills. */
    private static int[] leagueKill(int[][] pos, int target) {
        if (target >= 51 || isSafe(target)) {
            return null;
        }
        Map<Integer, Integer> count = new HashMap<>();
        int[][] loop = new int[4][4];
        for (int p = 0; p < 4; p++) {
            for (int t = 0; t < 4; t++) {
                loop[p][t] = pos[p][t] >= 51 || isSafe(pos[p][t]) ? -1 : (pos[p][t] + 13 * p) % 52;
                if (loop[p][t] >= 0) {
                    count.merge(loop[p][t], 1, Integer::sum);
                }
            }
        }
        for (int p = 1; p < 4; p++) {
            for (int t = 0; t < 4; t++) {
                if (loop[p][t] == target && count.get(target) == 1) {
                    return new int[]{p, t};
                }
            }
        }
        return null;
    }

    static boolean isSafe(int position) {
        for (int s : SAFE_SQUARES) {
            if (s == position) {
                return true;
            }
        }
        return false;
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
        String verifiedAccount = "";
        boolean tutorialCompleted;
        boolean firstGameCompleted;
        boolean firstWithdrawalCompleted;
        boolean bot;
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
        String couponMessage = "";

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            o.addProperty("amount", money(amount));
            // a deposit bonus row carries its bonus and the offer's message as the coupon's
            o.addProperty("couponReward", message.equals("DEPOSIT_BONUS") ? money(amount) : 0f);
            o.addProperty("couponMessage", couponMessage);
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
        WebSocket socket;
        Tournament tournament;
    }

    static final class Table {
        long startTime;
        Tournament tournament;
        GameTable game;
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
        final int[][] board = new int[4][4];
        final int[] dice = new int[LEAGUE_MOVES + LEAGUE_BONUS_MOVES];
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

    static final class FirstGameTable {
        String id;
        String userId;
        long createdAt;
        boolean finished;
    }

    /** A deposit waiting for its payment; its history row is the transaction. */
    static final class Order {
        String id;
        String userId;
        int amount;
        double bonus;
        String offerMessage = "";
        boolean paid;
        Transaction transaction;
    }

    static final class Withdrawal {
        String userId;
        String recipient;
        Transaction transaction;
    }
}
