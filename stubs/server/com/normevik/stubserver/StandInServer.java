/*
 * Stand-in for the cloud server that the app's HTTP library (com.normevik.httplib) talks to, and for the
 * Aliyun OSS bucket that holds uploaded photos. It runs on this machine's loopback and keeps real state
 * while it runs: verification codes, accounts with their MD5 passwords, login tokens (checked on every
 * call), sub-users, families with rooms and devices, e-mail binding, device binding, the records uploaded
 * per device and user, and the uploaded photos. Nothing is kept after stop().
 *
 * Start it from a test with StandInServer.start(StandInServer.PORT) and point the string resource http_API
 * at "http://127.0.0.1:18080/" and oss_endPoint at "http://127.0.0.1:18080/oss/". The code that would be
 * sent by mail or SMS is printed and can be read back with lastCode(account). A Wi-Fi body-fat scale's own
 * upload of a weighing is made with scaleUpload(deviceId, recordJson), a thermometer reading stored for a
 * device from another phone with tempUpload(deviceId, recordJson). addSubUser(account, nickname) adds a
 * family member to an account and user(subUserId) reads a user back. records(kind) reads back the blood-pressure
 * and user heart-rate and blood-pressure records uploaded so far.
 *
 * Every call is a POST with a JSON body (as the httplib sends it) and answers
 * {"code":200,"msg":"ok",...}; a refused call answers one of the refusal codes below.
 * Endpoints (see com.normevik.httplib.app.APIService):
 *   app/code/send, app/code/check, app/user/register, app/user/login, app/user/forgetPwd,
 *   app/user/bindEmail, app/subUser/update, app/subUser/delete,
 *   app/family/add, app/family/update, app/family/delete, app/family/list,
 *   device/update, device/isBind, device/bloodSugar/add, device/bloodSugar/list,
 *   device/toothbrush/add, device/toothbrush/offline, device/toothbrush/list,
 *   device/toothbrush/config/get, device/toothbrush/config/add, device/bodyFat/offline, device/bodyFat/list,
 *   device/baby/add, device/baby/list, device/baby/delete, device/bloodPressure/add, device/temp/list,
 *   app/userData/heartRate/add, app/userData/bloodPressure/add (a user's heart rate and blood pressure),
 *   weather/now (the watch's weather for a city, as a weather service holds it: see weather(...)),
 *   PUT/GET oss/<bucket>/<objectKey> (photo upload and download).
 */
package com.normevik.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    /** The port the app's http_API setting points at. */
    public static final int PORT = 18080;

    public static final int OK = 200;
    /** Verification code wrong, of another purpose, or never sent. */
    public static final int CODE_WRONG = 1001;
    /** The account (phone or e-mail) is already registered or bound. */
    public static final int ACCOUNT_EXISTS = 1002;
    /** No account with that name. */
    public static final int ACCOUNT_NOT_FOUND = 1003;
    /** The password does not match. */
    public static final int PASSWORD_WRONG = 1004;
    /** Token missing, wrong or replaced by a newer login: log in again. */
    public static final int TOKEN_INVALID = 1005;
    /** The home, room, device, sub-user or record does not exist or is not this account's. */
    public static final int NOT_FOUND = 1006;
    /** A required value is missing, or the change is not allowed (e.g. deleting the main user). */
    public static final int BAD_REQUEST = 1007;
    /** The device is bound to another account. */
    public static final int DEVICE_OTHER_BOUND = 1008;

    private static final String TAG = "[StandInServer] ";
    private static HttpServer sServer;
    private static State sState;

    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        sState = new State();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", StandInServer::handle);
        sServer.start();
        System.out.println(TAG + "listening on http://127.0.0.1:" + port + "/");
    }

    public static void stop() {
        HttpServer server;
        // the server is stopped outside the lock: stopping waits for a handler, which may be waiting for the lock
        synchronized (StandInServer.class) {
            server = sServer;
            sServer = null;
            sState = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The last verification code issued for this account and not yet used, or null. */
    public static synchronized String lastCode(String account) {
        if (sState == null || account == null) {
            return null;
        }
        Code code = sState.codes.get(account.toLowerCase());
        return code == null ? null : code.code;
    }

    /**
     * What a Wi-Fi body-fat scale does after a weighing: it uploads the record itself. The record is a JSON
     * object with the fields of the app's BodyFatRecord (weight, weightUnit, adc, ...); without appUserId
     * and subUserId it is an offline record (no user yet). Returns the bodyFatId the server gave it.
     */
    public static synchronized long scaleUpload(long deviceId, String recordJson) {
        JsonObject record = JsonParser.parseString(recordJson).getAsJsonObject();
        long id = sState.newId();
        record.addProperty("bodyFatId", id);
        record.addProperty("deviceId", deviceId);
        if (!record.has("createTime")) {
            record.addProperty("createTime", System.currentTimeMillis());
        }
        sState.bodyFats.put(id, record);
        return id;
    }

    /**
     * A thermometer reading stored for the device elsewhere (another phone of the account that bound it): a JSON
     * object with the fields of the app's ThermometerRecord (createTime, subUserId, temp, tempUnit).
     */
    public static synchronized void tempUpload(long deviceId, String recordJson) {
        JsonObject record = JsonParser.parseString(recordJson).getAsJsonObject();
        record.addProperty("deviceId", deviceId);
        sState.temps.put(sState.newId(), record);
    }

    /**
     * What the maker's customisation service holds for one device model: its name and icons (PNG bytes,
     * served from the OSS path customize/...). Returns nothing; the app reads it from app/customize/info.
     */
    public static synchronized void customize(int cid, int vid, int pid, String name, byte[] icon, byte[] bindIcon) {
        String key = cid + "_" + vid + "_" + pid;
        sState.files.put("customize/" + key + ".png", icon);
        sState.files.put("customize/" + key + "_bind.png", bindIcon);
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("icon", "customize/" + key + ".png");
        info.addProperty("bindIcon", "customize/" + key + "_bind.png");
        sState.customizations.put(key, info);
    }

    /**
     * A family member added to an account (the app has no call that adds one). Returns its subUserId, or -1
     * when the account does not exist.
     */
    public static synchronized long addSubUser(String account, String nickname) {
        Account owner = sState.logins.get(account.toLowerCase());
        if (owner == null) {
            return -1;
        }
        User user = new User();
        user.subUserId = sState.newId();
        user.appUserId = owner.appUserId;
        user.userFlag = 0;
        user.nickname = nickname;
        user.createTime = System.currentTimeMillis();
        sState.users.put(user.subUserId, user);
        return user.subUserId;
    }

    /** The stand-in's copy of a user as JSON (nickname, photo, sex, birthday, ...), or null when there is none. */
    public static synchronized String user(long subUserId) {
        User user = sState.users.get(subUserId);
        return user == null ? null : GSON.toJson(user);
    }

    /**
     * The records stored so far of one kind, oldest first, as a JSON array: "bloodPressure" (a blood-pressure
     * meter's records, device/bloodPressure/add), "userHeartRate" and "userBloodPressure" (app/userData/...).
     */
    public static synchronized String records(String kind) {
        Map<Long, JsonObject> records = "bloodPressure".equals(kind) ? sState.bloodPressures
                : "userHeartRate".equals(kind) ? sState.userHeartRates
                : "userBloodPressure".equals(kind) ? sState.userBloodPressures : new HashMap<>();
        return GSON.toJson(records.values());
    }

    /** What a weather service reports for a city (Celsius; weatherCode as the watch shows it). */
    public static synchronized void weather(String city, float lowTemp, float highTemp, float temp, int weatherCode,
                                            String weatherString) {
        JsonObject weather = new JsonObject();
        weather.addProperty("lowTemp", lowTemp);
        weather.addProperty("highTemp", highTemp);
        weather.addProperty("temp", temp);
        weather.addProperty("weatherCode", weatherCode);
        weather.addProperty("weatherString", weatherString);
        sState.weathers.put(city, weather);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    // ------------------------------------------------------------------------------------------
    // State

    private static class Code {
        String code;
        int type;
        boolean verified;
    }

    private static class Account {
        long appUserId;
        String username;
        String password;
        String token;
        String alias;
        String phoneInfo;
        Set<String> logins = new HashSet<>();
    }

    private static class User {
        long subUserId;
        long appUserId;
        Integer userFlag;
        String nickname;
        String photo;
        Integer sex;
        String birthday;
        String height;
        String weight;
        Integer heightUnit;
        Integer weightUnit;
        long createTime;
    }

    private static class Home {
        long homeId;
        long appUserId;
        String homeName;
        long createTime;
        List<Room> roomList;
    }

    private static class Room {
        long roomId;
        long homeId;
        String roomName;
        long createTime;
        List<Device> deviceList;
    }

    private static class Device {
        long deviceId;
        long appUserId;
        long homeId;
        long roomId;
        String deviceName;
        String mac;
        Integer type;
        Integer vid;
        Integer pid;
        long createTime;
    }

    private static class Glu {
        long id;
        long appUserId;
        long deviceId;
        long subUserId;
        long uploadTime;
        String gluFasting;
        String gluFastingStandard;
        String gluUnit;
        int gluEatType;
        String gluFastingResult;
        String gluFastingInterval;
    }

    private static class Brush {
        long id;
        long appUserId;
        long deviceId;
        long subUserId;
        long uploadTime;
        int dataFrom;
        String brushTimeDefault;
        String brushModel;
        String brushTime;
        String brushTimeLeft;
        String brushTimeRight;
        String lastBattery;
    }

    private static class Baby {
        long babyDataId;
        long appUserId;
        long userInfoId;
        long babyId;
        String height;
        int heightUnit;
        int heightPoint;
        String weight;
        int weightUnit;
        int weightPoint;
        String headCirc;
        int headUnit;
        int headPoint;
        long createTime;
    }

    private static class State {
        long nextId = 10001;
        final Map<String, Code> codes = new HashMap<>();
        final Map<String, Account> logins = new HashMap<>();
        final Map<Long, Account> accounts = new HashMap<>();
        final Map<Long, User> users = new LinkedHashMap<>();
        final Map<Long, Home> homes = new LinkedHashMap<>();
        final Map<Long, Room> rooms = new LinkedHashMap<>();
        final Map<Long, Device> devices = new LinkedHashMap<>();
        final Map<Long, Glu> glus = new LinkedHashMap<>();
        final Map<Long, Brush> brushes = new LinkedHashMap<>();
        final Map<Long, JsonObject> brushConfigs = new HashMap<>();
        final Map<Long, Baby> babies = new LinkedHashMap<>();
        final Map<Long, JsonObject> bodyFats = new LinkedHashMap<>();
        final Map<Long, JsonObject> temps = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, JsonObject> customizations = new HashMap<>();
        final Map<String, JsonObject> weathers = new HashMap<>();
        final Map<Long, JsonObject> bloodPressures = new LinkedHashMap<>();
        final Map<Long, JsonObject> userHeartRates = new LinkedHashMap<>();
        final Map<Long, JsonObject> userBloodPressures = new LinkedHashMap<>();

        long newId() {
            return nextId++;
        }
    }

    /** A refused call: its code ends the handler. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/oss/")) {
                handleOss(exchange, method, path.substring("/oss/".length()));
                return;
            }
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject resp;
            synchronized (StandInServer.class) {
                if (sState == null) {
                    return;
                }
                try {
                    resp = dispatch(sState, path, req);
                    if (resp == null) {
                        send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    resp.addProperty("code", OK);
                    resp.addProperty("msg", "ok");
                } catch (Refusal r) {
                    resp = new JsonObject();
                    resp.addProperty("code", r.code);
                    resp.addProperty("msg", r.getMessage());
                }
            }
            System.out.println(TAG + path + " " + body + " -> " + resp);
            send(exchange, 200, "application/json; charset=utf-8", resp.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            System.out.println(TAG + "bad request: " + e);
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** PUT stores a file under bucket/objectKey, GET serves it back. */
    private static void handleOss(HttpExchange exchange, String method, String key) throws IOException {
        byte[] data = null;
        if ("PUT".equals(method) || "POST".equals(method)) {
            byte[] bytes = readAll(exchange.getRequestBody());
            synchronized (StandInServer.class) {
                if (sState != null) {
                    sState.files.put(key, bytes);
                }
            }
            System.out.println(TAG + "oss stored " + key + " (" + bytes.length + " bytes)");
            // Answers an empty 200 without an ETag header, whereas OSS PutObject returns the new
            // object's ETag. The request's Content-Type and any Authorization signature are not
            // read here. OSS stores the Content-Type with the object and, on a private bucket,
            // refuses a request whose signature does not match.
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        // Every method other than PUT or POST falls through to this read, so a DELETE gets the
        // object back and leaves it stored, unlike OSS, where DeleteObject removes it.
        synchronized (StandInServer.class) {
            if (sState != null) {
                data = sState.files.get(key);
            }
        }
        if (data == null) {
            // A key with nothing stored gets a plain-text 404 here, whereas OSS answers 404 with
            // an XML error body whose Code is NoSuchKey.
            send(exchange, 404, "text/plain", ("no object " + key).getBytes(StandardCharsets.UTF_8));
        } else {
            // The Content-Type comes from the key alone: a key ending in .png gets image/png, and
            // any other key gets image/jpeg. OSS instead returns the type stored with the object
            // when it was uploaded.
            send(exchange, 200, key.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonObject dispatch(State s, String path, JsonObject req) throws Refusal {
        switch (path) {
            case "/app/code/send":
                return sendCode(s, req);
            case "/app/code/check":
                return checkCode(s, req);
            case "/app/user/register":
                return register(s, req);
            case "/app/user/login":
                return login(s, req);
            case "/app/user/forgetPwd":
                return forgetPwd(s, req);
            case "/app/user/bindEmail":
                return bindEmail(s, req);
            case "/app/subUser/update":
                return updateSubUser(s, req);
            case "/app/subUser/delete":
                return deleteSubUser(s, req);
            case "/app/family/add":
                return addFamily(s, req);
            case "/app/family/update":
                return updateFamily(s, req);
            case "/app/family/delete":
                return deleteFamily(s, req);
            case "/app/family/list":
                return listFamily(s, req);
            case "/device/update":
                return updateDevice(s, req);
            case "/device/isBind":
                return deviceIsBind(s, req);
            case "/device/bloodSugar/add":
                return addGlu(s, req);
            case "/device/bloodSugar/list":
                return listGlu(s, req);
            case "/device/toothbrush/add":
                return addBrush(s, req);
            case "/device/toothbrush/offline":
                return listBrush(s, req, true);
            case "/device/toothbrush/list":
                return listBrush(s, req, false);
            case "/device/toothbrush/config/get":
                return getBrushConfig(s, req);
            case "/device/toothbrush/config/add":
                return addBrushConfig(s, req);
            case "/device/bodyFat/offline":
                return offlineBodyFat(s, req);
            case "/device/bodyFat/list":
                return listBodyFat(s, req);
            case "/device/baby/add":
                return addBaby(s, req);
            case "/device/baby/list":
                return listBaby(s, req);
            case "/device/baby/delete":
                return deleteBaby(s, req);
            case "/device/bloodPressure/add":
                return addBloodPressure(s, req);
            case "/device/temp/list":
                return listTemp(s, req);
            case "/app/userData/heartRate/add":
                return addUserData(s, req, s.userHeartRates, "hrValue");
            case "/app/userData/bloodPressure/add":
                return addUserData(s, req, s.userBloodPressures, "sbp", "dbp");
            case "/app/customize/info":
                return customizeInfo(s, req);
            case "/weather/now":
                return weather(s, req);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Request values

    private static boolean has(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e != null && !e.isJsonNull();
    }

    private static String str(JsonObject req, String key) {
        return has(req, key) ? req.get(key).getAsString() : null;
    }

    private static String need(JsonObject req, String key) throws Refusal {
        String value = str(req, key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(BAD_REQUEST, key + " missing");
        }
        return value.trim();
    }

    private static long lng(JsonObject req, String key, long def) {
        return has(req, key) ? req.get(key).getAsLong() : def;
    }

    private static Integer integer(JsonObject req, String key) {
        return has(req, key) ? req.get(key).getAsInt() : null;
    }

    /** Plain text of a number sent as a number or a string ("5" stays "5", 5.0 becomes "5"). */
    private static String text(JsonObject req, String key) {
        if (!has(req, key)) {
            return null;
        }
        String value = req.get(key).getAsString();
        return value.endsWith(".0") && req.get(key).getAsJsonPrimitive().isNumber()
                ? value.substring(0, value.length() - 2) : value;
    }

    private static JsonObject data(Object data) {
        JsonObject resp = new JsonObject();
        resp.add("data", GSON.toJsonTree(data));
        return resp;
    }

    private static JsonObject list(List<?> list) {
        JsonObject inner = new JsonObject();
        inner.add("list", GSON.toJsonTree(list));
        JsonObject resp = new JsonObject();
        resp.add("data", inner);
        return resp;
    }

    /** The account whose appUserId and token the request carries. */
    private static Account auth(State s, JsonObject req) throws Refusal {
        Account account = s.accounts.get(lng(req, "appUserId", 0));
        String token = str(req, "token");
        if (account == null || token == null || !token.equals(account.token)) {
            throw new Refusal(TOKEN_INVALID, "token invalid");
        }
        return account;
    }

    // ------------------------------------------------------------------------------------------
    // Codes and accounts

    private static JsonObject sendCode(State s, JsonObject req) throws Refusal {
        String account = need(req, "account").toLowerCase();
        int type = (int) lng(req, "type", 0);
        if (type == 1 && s.logins.containsKey(account)) {
            throw new Refusal(ACCOUNT_EXISTS, "account exists");
        }
        if (type == 2 && !s.logins.containsKey(account)) {
            throw new Refusal(ACCOUNT_NOT_FOUND, "no such account");
        }
        if (type != 1 && type != 2) {
            throw new Refusal(BAD_REQUEST, "type must be 1 or 2");
        }
        Code code = new Code();
        code.code = String.format("%06d", RANDOM.nextInt(1000000));
        code.type = type;
        s.codes.put(account, code);
        System.out.println(TAG + "verification code for " + account + " (type " + type + ", "
                + ("2".equals(str(req, "accountType")) ? "SMS" : "e-mail") + "): " + code.code);
        return new JsonObject();
    }

    private static Code matchCode(State s, String account, int type, String given) throws Refusal {
        Code code = s.codes.get(account);
        if (code == null || code.type != type || given == null || !code.code.equals(given.trim())) {
            throw new Refusal(CODE_WRONG, "verification code wrong");
        }
        return code;
    }

    private static JsonObject checkCode(State s, JsonObject req) throws Refusal {
        String account = need(req, "account").toLowerCase();
        matchCode(s, account, (int) lng(req, "type", 0), str(req, "code")).verified = true;
        return new JsonObject();
    }

    private static JsonObject register(State s, JsonObject req) throws Refusal {
        String username = need(req, "username").toLowerCase();
        String password = need(req, "password");
        if (s.logins.containsKey(username)) {
            throw new Refusal(ACCOUNT_EXISTS, "account exists");
        }
        long now = System.currentTimeMillis();
        Account account = new Account();
        account.appUserId = s.newId();
        account.username = username;
        account.password = password;
        account.logins.add(username);
        s.accounts.put(account.appUserId, account);
        s.logins.put(username, account);
        s.codes.remove(username);

        User main = new User();
        main.subUserId = s.newId();
        main.appUserId = account.appUserId;
        main.userFlag = 1;
        main.nickname = username;
        main.createTime = now;
        s.users.put(main.subUserId, main);

        Home home = new Home();
        home.homeId = s.newId();
        home.appUserId = account.appUserId;
        home.homeName = "My Home";
        home.createTime = now;
        s.homes.put(home.homeId, home);
        for (String name : roomNames(str(req, "roomList"))) {
            Room room = new Room();
            room.roomId = s.newId();
            room.homeId = home.homeId;
            room.roomName = name;
            room.createTime = now;
            s.rooms.put(room.roomId, room);
        }
        JsonObject data = new JsonObject();
        data.addProperty("appUserId", account.appUserId);
        JsonObject resp = new JsonObject();
        resp.add("data", data);
        return resp;
    }

    /** Room names sent as a JSON array (of names or of objects with roomName) or as a comma list. */
    private static List<String> roomNames(String roomList) {
        List<String> names = new ArrayList<>();
        if (roomList == null || roomList.trim().isEmpty()) {
            return names;
        }
        String text = roomList.trim();
        if (text.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("roomName")) {
                    names.add(e.getAsJsonObject().get("roomName").getAsString());
                } else if (e.isJsonPrimitive()) {
                    names.add(e.getAsString());
                }
            }
        } else {
            for (String name : text.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    private static JsonObject login(State s, JsonObject req) throws Refusal {
        String username = need(req, "username").toLowerCase();
        Account account = s.logins.get(username);
        if (account == null) {
            throw new Refusal(ACCOUNT_NOT_FOUND, "no such account");
        }
        if (!account.password.equalsIgnoreCase(need(req, "password"))) {
            throw new Refusal(PASSWORD_WRONG, "password wrong");
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.alias = str(req, "alias");
        account.phoneInfo = str(req, "phoneInfo");
        List<User> subUsers = new ArrayList<>();
        for (User user : s.users.values()) {
            if (user.appUserId == account.appUserId) {
                subUsers.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("appUserId", account.appUserId);
        data.addProperty("username", account.username);
        data.add("subUserList", GSON.toJsonTree(subUsers));
        JsonObject resp = new JsonObject();
        resp.addProperty("token", account.token);
        resp.add("data", data);
        return resp;
    }

    private static JsonObject forgetPwd(State s, JsonObject req) throws Refusal {
        String username = need(req, "username").toLowerCase();
        Account account = s.logins.get(username);
        if (account == null) {
            throw new Refusal(ACCOUNT_NOT_FOUND, "no such account");
        }
        String password = need(req, "password");
        matchCode(s, username, 2, str(req, "code"));
        account.password = password;
        s.codes.remove(username);
        return new JsonObject();
    }

    private static JsonObject bindEmail(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        String login = need(req, "account").toLowerCase();
        if (s.logins.containsKey(login)) {
            throw new Refusal(ACCOUNT_EXISTS, "account exists");
        }
        Code code = s.codes.get(login);
        if (code == null || code.type != 1 || !code.verified) {
            throw new Refusal(CODE_WRONG, "account not verified");
        }
        account.logins.add(login);
        s.logins.put(login, account);
        s.codes.remove(login);
        return new JsonObject();
    }

    private static User subUser(State s, Account account, JsonObject req) throws Refusal {
        User user = s.users.get(lng(req, "subUserId", 0));
        if (user == null || user.appUserId != account.appUserId) {
            throw new Refusal(NOT_FOUND, "no such sub-user");
        }
        return user;
    }

    private static JsonObject updateSubUser(State s, JsonObject req) throws Refusal {
        User user = subUser(s, auth(s, req), req);
        if (has(req, "nickname")) user.nickname = str(req, "nickname");
        if (has(req, "photo")) user.photo = str(req, "photo");
        if (has(req, "sex")) user.sex = integer(req, "sex");
        if (has(req, "birthday")) user.birthday = str(req, "birthday");
        if (has(req, "height")) user.height = text(req, "height");
        if (has(req, "weight")) user.weight = text(req, "weight");
        if (has(req, "heightUnit")) user.heightUnit = integer(req, "heightUnit");
        if (has(req, "weightUnit")) user.weightUnit = integer(req, "weightUnit");
        return data(user);
    }

    private static JsonObject deleteSubUser(State s, JsonObject req) throws Refusal {
        User user = subUser(s, auth(s, req), req);
        if (user.userFlag != null && user.userFlag == 1) {
            throw new Refusal(BAD_REQUEST, "the main user can't be deleted");
        }
        s.users.remove(user.subUserId);
        return new JsonObject();
    }

    // ------------------------------------------------------------------------------------------
    // Families, rooms, devices

    private static Home home(State s, Account account, JsonObject req) throws Refusal {
        Home home = s.homes.get(lng(req, "homeId", 0));
        if (home == null || home.appUserId != account.appUserId) {
            throw new Refusal(NOT_FOUND, "no such home");
        }
        return home;
    }

    private static JsonObject addFamily(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        Home home = new Home();
        home.homeId = s.newId();
        home.appUserId = account.appUserId;
        home.homeName = need(req, "homeName");
        home.createTime = System.currentTimeMillis();
        s.homes.put(home.homeId, home);
        return data(home);
    }

    private static JsonObject updateFamily(State s, JsonObject req) throws Refusal {
        Home home = home(s, auth(s, req), req);
        home.homeName = need(req, "homeName");
        return data(home);
    }

    /** Removes the home and its rooms; its devices are unbound. */
    private static JsonObject deleteFamily(State s, JsonObject req) throws Refusal {
        Home home = home(s, auth(s, req), req);
        s.homes.remove(home.homeId);
        s.rooms.values().removeIf(room -> room.homeId == home.homeId);
        for (Device device : s.devices.values()) {
            if (device.homeId == home.homeId) {
                unbind(device);
            }
        }
        return new JsonObject();
    }

    private static JsonObject listFamily(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        List<Home> homes = new ArrayList<>();
        for (Home home : s.homes.values()) {
            if (home.appUserId != account.appUserId) {
                continue;
            }
            home.roomList = new ArrayList<>();
            for (Room room : s.rooms.values()) {
                if (room.homeId != home.homeId) {
                    continue;
                }
                room.deviceList = new ArrayList<>();
                for (Device device : s.devices.values()) {
                    if (device.roomId == room.roomId && device.appUserId == account.appUserId) {
                        room.deviceList.add(device);
                    }
                }
                home.roomList.add(room);
            }
            homes.add(home);
        }
        return data(homes);
    }

    private static void unbind(Device device) {
        device.appUserId = 0;
        device.homeId = 0;
        device.roomId = 0;
    }

    /**
     * Binds, renames or moves a device (roomId > 0, a room of this account) or unbinds it (roomId 0).
     * An id the server does not know is taken as the id the device reported and bound under it; an id of
     * 0 or less is the device with that mac and type when the server has one, else a new device.
     */
    private static JsonObject updateDevice(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", 0);
        long roomId = lng(req, "roomId", 0);
        Device device = deviceId > 0 ? s.devices.get(deviceId) : null;
        String mac = str(req, "mac");
        if (deviceId <= 0 && mac != null) {
            for (Device d : s.devices.values()) {
                if (mac.equalsIgnoreCase(d.mac) && d.type != null && d.type.equals(integer(req, "type"))) {
                    device = d;
                }
            }
        }
        if (device != null && device.appUserId != 0 && device.appUserId != account.appUserId) {
            throw new Refusal(DEVICE_OTHER_BOUND, "device bound to another account");
        }
        if (roomId == 0) {
            if (device == null) {
                throw new Refusal(NOT_FOUND, "no such device");
            }
            unbind(device);
            return data(device);
        }
        Room room = s.rooms.get(roomId);
        Home home = room == null ? null : s.homes.get(room.homeId);
        if (home == null || home.appUserId != account.appUserId) {
            throw new Refusal(NOT_FOUND, "no such room");
        }
        if (device == null) {
            device = new Device();
            device.deviceId = deviceId > 0 ? deviceId : s.newId();
            device.createTime = System.currentTimeMillis();
            s.devices.put(device.deviceId, device);
            s.nextId = Math.max(s.nextId, device.deviceId + 1);
        }
        device.appUserId = account.appUserId;
        device.homeId = home.homeId;
        device.roomId = room.roomId;
        if (has(req, "deviceName")) device.deviceName = str(req, "deviceName");
        if (has(req, "mac")) device.mac = str(req, "mac");
        if (has(req, "type")) device.type = integer(req, "type");
        if (has(req, "vid")) device.vid = integer(req, "vid");
        if (has(req, "pid")) device.pid = integer(req, "pid");
        return data(device);
    }

    /** data 1 and the device when it (by id, else by mac and type) is bound to this account, else 0. */
    private static JsonObject deviceIsBind(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        Device device = s.devices.get(lng(req, "deviceId", 0));
        String mac = str(req, "mac");
        Integer type = integer(req, "type");
        if (device == null && mac != null) {
            for (Device d : s.devices.values()) {
                if (mac.equalsIgnoreCase(d.mac) && (type == null || type.equals(d.type))) {
                    device = d;
                }
            }
        }
        boolean bound = device != null && device.appUserId == account.appUserId && device.roomId > 0;
        JsonObject resp = new JsonObject();
        resp.addProperty("data", bound ? 1 : 0);
        if (bound) {
            resp.add("device", GSON.toJsonTree(device));
        }
        return resp;
    }

    // ------------------------------------------------------------------------------------------
    // Records

    private static JsonObject addGlu(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        Glu glu = new Glu();
        glu.id = s.newId();
        glu.appUserId = account.appUserId;
        glu.deviceId = lng(req, "deviceId", 0);
        glu.subUserId = lng(req, "subUserId", 0);
        glu.uploadTime = lng(req, "uploadTime", System.currentTimeMillis());
        glu.gluFasting = need(req, "gluFasting");
        glu.gluFastingStandard = text(req, "gluFastingStandard");
        glu.gluUnit = text(req, "gluUnit");
        glu.gluEatType = (int) lng(req, "gluEatType", 0);
        glu.gluFastingResult = text(req, "gluFastingResult");
        glu.gluFastingInterval = str(req, "gluFastingInterval");
        s.glus.put(glu.id, glu);
        return data(glu);
    }

    private static JsonObject listGlu(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", 0);
        long subUserId = lng(req, "subUserId", 0);
        long lastId = lng(req, "lastId", 0);
        List<Glu> result = new ArrayList<>();
        for (Glu glu : s.glus.values()) {
            if (glu.appUserId == account.appUserId && glu.deviceId == deviceId && glu.subUserId == subUserId
                    && glu.id > lastId) {
                result.add(glu);
            }
        }
        return list(result);
    }

    /** A new record, or (id > 0) an update of this account's record, e.g. an offline one given a user. */
    private static JsonObject addBrush(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        Brush brush = s.brushes.get(lng(req, "id", 0));
        if (brush == null || brush.appUserId != account.appUserId) {
            brush = new Brush();
            brush.id = s.newId();
            brush.appUserId = account.appUserId;
            s.brushes.put(brush.id, brush);
        }
        brush.deviceId = lng(req, "deviceId", 0);
        brush.subUserId = lng(req, "subUserId", -1);
        brush.uploadTime = lng(req, "uploadTime", System.currentTimeMillis());
        brush.dataFrom = (int) lng(req, "dataFrom", 2);
        brush.brushTimeDefault = text(req, "brushTimeDefault");
        brush.brushModel = text(req, "brushModel");
        brush.brushTime = text(req, "brushTime");
        brush.brushTimeLeft = text(req, "brushTimeLeft");
        brush.brushTimeRight = text(req, "brushTimeRight");
        brush.lastBattery = text(req, "lastBattery");
        return data(brush);
    }

    /**
     * offline: records of a device bound to this account that no sub-user owns yet, from dataFrom,
     * newer than lastId. Otherwise: the sub-user's records on the device newer than lastId.
     */
    private static JsonObject listBrush(State s, JsonObject req, boolean offline) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", 0);
        long lastId = lng(req, "lastId", 0);
        List<Brush> result = new ArrayList<>();
        if (offline) {
            Device device = s.devices.get(deviceId);
            if (device == null || device.appUserId != account.appUserId) {
                throw new Refusal(NOT_FOUND, "device not bound to this account");
            }
            int dataFrom = (int) lng(req, "dataFrom", 1);
            for (Brush brush : s.brushes.values()) {
                if (brush.deviceId == deviceId && brush.dataFrom == dataFrom && brush.subUserId <= 0 && brush.id > lastId) {
                    result.add(brush);
                }
            }
        } else {
            long subUserId = lng(req, "subUserId", 0);
            for (Brush brush : s.brushes.values()) {
                if (brush.appUserId == account.appUserId && brush.deviceId == deviceId
                        && brush.subUserId == subUserId && brush.id > lastId) {
                    result.add(brush);
                }
            }
        }
        return list(result);
    }

    /** The stored config of the device (data null when none was stored). */
    private static JsonObject getBrushConfig(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        JsonObject config = s.brushConfigs.get(lng(req, "deviceId", 0));
        JsonObject resp = new JsonObject();
        if (config != null && config.get("appUserId").getAsLong() == account.appUserId) {
            resp.add("data", config);
        }
        return resp;
    }

    private static JsonObject addBrushConfig(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", -1);
        if (deviceId < 0) {
            throw new Refusal(BAD_REQUEST, "deviceId missing");
        }
        JsonObject config = req.deepCopy();
        config.remove("token");
        JsonObject old = s.brushConfigs.get(deviceId);
        config.addProperty("id", old != null ? old.get("id").getAsLong() : s.newId());
        config.addProperty("appUserId", account.appUserId);
        s.brushConfigs.put(deviceId, config);
        return data(config);
    }

    /** Records the scale uploaded itself (no sub-user yet), for a device bound to this account. */
    private static JsonObject offlineBodyFat(State s, JsonObject req) throws Refusal {
        long deviceId = boundDeviceId(s, req);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : s.bodyFats.values()) {
            if (lng(record, "deviceId", 0) == deviceId && lng(record, "subUserId", 0) <= 0) {
                result.add(record);
            }
        }
        return data(result);
    }

    /** The sub-user's records on the device with bodyFatId > the one sent. */
    private static JsonObject listBodyFat(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", 0);
        long subUserId = lng(req, "subUserId", 0);
        long lastId = lng(req, "bodyFatId", 0);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : s.bodyFats.values()) {
            if (lng(record, "appUserId", 0) == account.appUserId && lng(record, "deviceId", 0) == deviceId
                    && lng(record, "subUserId", 0) == subUserId && lng(record, "bodyFatId", 0) > lastId) {
                result.add(record);
            }
        }
        return data(result);
    }

    /** The id of the device the request names, refused unless it is bound to this account. */
    private static long boundDeviceId(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long deviceId = lng(req, "deviceId", 0);
        Device device = s.devices.get(deviceId);
        if (device == null || device.appUserId != account.appUserId) {
            throw new Refusal(NOT_FOUND, "device not bound to this account");
        }
        return deviceId;
    }

    /** The readings of a device bound to this account with createTime > the one sent. */
    private static JsonObject listTemp(State s, JsonObject req) throws Refusal {
        long deviceId = boundDeviceId(s, req);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : s.temps.values()) {
            if (lng(record, "deviceId", 0) == deviceId && lng(record, "createTime", 0) > lng(req, "createTime", 0)) {
                result.add(record);
            }
        }
        return data(result);
    }

    private static JsonObject addBaby(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        Baby baby = new Baby();
        baby.babyDataId = s.newId();
        baby.appUserId = account.appUserId;
        baby.userInfoId = lng(req, "userInfoId", 0);
        baby.babyId = lng(req, "babyId", 0);
        baby.height = text(req, "height");
        baby.heightUnit = (int) lng(req, "heightUnit", 0);
        baby.heightPoint = (int) lng(req, "heightPoint", 0);
        baby.weight = text(req, "weight");
        baby.weightUnit = (int) lng(req, "weightUnit", 0);
        baby.weightPoint = (int) lng(req, "weightPoint", 0);
        baby.headCirc = text(req, "headCirc");
        baby.headUnit = (int) lng(req, "headUnit", 0);
        baby.headPoint = (int) lng(req, "headPoint", 0);
        baby.createTime = lng(req, "createTime", System.currentTimeMillis());
        s.babies.put(baby.babyDataId, baby);
        return data(baby);
    }

    /** This account's records with babyDataId > maxId; userInfoId, babyId, startTime, endTime filter when sent. */
    private static JsonObject listBaby(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        long maxId = lng(req, "maxId", 0);
        List<Baby> result = new ArrayList<>();
        for (Baby baby : s.babies.values()) {
            if (baby.appUserId != account.appUserId || baby.babyDataId <= maxId
                    || (has(req, "userInfoId") && baby.userInfoId != lng(req, "userInfoId", 0))
                    || (has(req, "babyId") && baby.babyId != lng(req, "babyId", 0))
                    || (has(req, "startTime") && baby.createTime < lng(req, "startTime", 0))
                    || (has(req, "endTime") && baby.createTime > lng(req, "endTime", 0))) {
                continue;
            }
            result.add(baby);
        }
        return data(result);
    }

    private static JsonObject deleteBaby(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        List<Long> ids = new ArrayList<>();
        for (String id : need(req, "ids").split(",")) {
            Baby baby;
            try {
                baby = s.babies.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new Refusal(BAD_REQUEST, "ids must be numbers");
            }
            if (baby == null || baby.appUserId != account.appUserId) {
                throw new Refusal(NOT_FOUND, "no such record " + id.trim());
            }
            ids.add(baby.babyDataId);
        }
        for (Long id : ids) {
            s.babies.remove(id);
        }
        return new JsonObject();
    }

    private static JsonObject addBloodPressure(State s, JsonObject req) throws Refusal {
        Account account = auth(s, req);
        need(req, "sys");
        need(req, "dia");
        JsonObject record = req.deepCopy();
        record.remove("token");
        long id = s.newId();
        record.addProperty("bloodPressureId", id);
        record.addProperty("appUserId", account.appUserId);
        s.bloodPressures.put(id, record);
        return data(record);
    }

    /** A value of one of this account's users; the same user and uploadTime sent again replaces the record. */
    private static JsonObject addUserData(State s, JsonObject req, Map<Long, JsonObject> store, String... values)
            throws Refusal {
        Account account = auth(s, req);
        User user = s.users.get(lng(req, "subUserId", 0));
        if (user == null || user.appUserId != account.appUserId) {
            throw new Refusal(NOT_FOUND, "no such user");
        }
        need(req, "uploadTime");
        for (String value : values) {
            need(req, value);
        }
        JsonObject record = req.deepCopy();
        record.remove("token");
        long id = s.newId();
        for (Map.Entry<Long, JsonObject> old : store.entrySet()) {
            if (old.getValue().get("subUserId").getAsLong() == user.subUserId
                    && old.getValue().get("uploadTime").getAsLong() == lng(req, "uploadTime", 0)) {
                id = old.getKey();
            }
        }
        record.addProperty("id", id);
        store.put(id, record);
        return data(record);
    }

    // ------------------------------------------------------------------------------------------
    // Weather

    /** The weather the service holds for the city asked for (Celsius); a city it has none for is refused. */
    private static JsonObject weather(State s, JsonObject req) throws Refusal {
        JsonObject weather = s.weathers.get(need(req, "city"));
        if (weather == null) {
            throw new Refusal(NOT_FOUND, "no weather for this city");
        }
        return data(weather);
    }

    // ------------------------------------------------------------------------------------------
    // Customisation

    /** The customised name and icon urls of a device model; icon urls point at this server's OSS path. */
    private static JsonObject customizeInfo(State s, JsonObject req) throws Refusal {
        auth(s, req);
        JsonObject info = s.customizations.get(lng(req, "cid", 0) + "_" + lng(req, "vid", 0) + "_" + lng(req, "pid", 0));
        if (info == null) {
            throw new Refusal(NOT_FOUND, "no customisation for this model");
        }
        String base = "http://" + sServer.getAddress().getAddress().getHostAddress() + ":" + sServer.getAddress().getPort() + "/oss/";
        JsonObject out = new JsonObject();
        out.addProperty("name", info.get("name").getAsString());
        out.addProperty("icon", base + info.get("icon").getAsString());
        out.addProperty("bindIcon", base + info.get("bindIcon").getAsString());
        return data(out);
    }
}
