// Stand-in for the SDK's backend (the maker's servers can't be had): its REST API, the base and
// client config JSON, translations and the sample app's SSO token endpoint, in memory on 127.0.0.1.
// Encrypted requests are decrypted (X-Encrypted); answers are plain JSON.
package com.example.metaonetest.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    /** The phrase the SDK is configured with (SDKConfig.sdkApiKeyPhrase) and that encrypts "pub". */
    public static final String API_KEY_PHRASE = "local-api-key-phrase";
    static final Gson GSON = new Gson();

    private static BackendServer shared;

    final HttpServer http;
    final String base;
    private final KeyPair rsa;
    final SecureRandom random = new SecureRandom();

    // users and sessions
    public static final class User {
        String id, name, email;
        boolean mustLink;
        String currency = "USD";
        final List<JsonObject> wallets = new ArrayList<>();
        public final List<JsonObject> transactions = new ArrayList<>();
        public final List<JsonObject> nfts = new ArrayList<>();
        final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    }
    public final Map<String, User> usersById = new ConcurrentHashMap<>();
    /** SSO tokens issued by the sample token endpoint. */
    final Map<String, User> ssoTokens = new ConcurrentHashMap<>();
    public final Map<String, User> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, String> linkCodes = new ConcurrentHashMap<>();
    /** The last X-Device-Type the server saw (decrypted), and each request as "METHOD /path [encrypted]". */
    public volatile String lastDeviceType;
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Seconds a session lasts. */
    public long sessionSeconds = 3600;
    /** Paths whose requests are dropped unanswered, as by a network that loses them. */
    public final java.util.Set<String> unreachable = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + base);
    }

    /** The one server of this JVM, started on a free port on first use (the SDK builds its HTTP client once). */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            try {
                shared = new BackendServer(Integer.getInteger("metaone.server.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("metaone.localServer", shared.base);
        }
        return shared;
    }

    public String baseUrl() { return base; }

    /** The client config URL a host app gives the SDK (SDKConfig.sdkConfigUrl). */
    public String clientConfigUrl() { return base + "metaone/static/client-config.json"; }

    /** The code sso/getcode last sent to the e-mail address, as the user would read it. */
    public String codeSentTo(String email) { return linkCodes.get(email); }

    public static void main(String[] args) throws Exception {
        if (Integer.getInteger("metaone.server.port") == null) System.setProperty("metaone.server.port", "8080");
        shared();
        Thread.currentThread().join();
    }

    static void log(String message) { System.out.println("[server] " + message); }

    // ---------------------------------------------------------------- HTTP
    static final class Call {
        String method, path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        String bearer;
        boolean encrypted;
        User user;
    }

    static final class Reply extends RuntimeException {
        final int status;
        final JsonElement body;
        Reply(int status, JsonElement body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    static Reply error(int status, String responseCode, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", String.valueOf(status));
        e.addProperty("responseCode", responseCode);
        e.addProperty("errorType", "aag");
        e.addProperty("error", message);
        return new Reply(status, e);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (unreachable.contains(exchange.getRequestURI().getPath())) {
            exchange.close();
            return;
        }
        int status = 200;
        JsonElement out;
        try {
            Call call = read(exchange);
            requests.add(call.method + " " + call.path + (call.encrypted ? " [encrypted]" : ""));
            out = route(call);
        } catch (Reply r) {
            status = r.status;
            out = r.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error(500, "err.server", String.valueOf(e)).body;
        }
        byte[] bytes = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        String type = out != null && out.isJsonPrimitive() ? "image/svg+xml" : "application/json";
        if (type.startsWith("image")) bytes = out.getAsString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Call read(HttpExchange exchange) throws Exception {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) call.query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String deviceType = exchange.getRequestHeaders().getFirst("X-Device-Type");
        String encrypted = exchange.getRequestHeaders().getFirst("X-Encrypted");
        String text = new String(raw, StandardCharsets.UTF_8);
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        call.encrypted = encrypted != null;
        if (encrypted != null) {
            // b.<RSA-encrypted AES key>[.$p].x-device-type
            String[] parts = encrypted.split("\\.");
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            SecretKeySpec key = new SecretKeySpec(rsaCipher.doFinal(Base64.getDecoder().decode(parts[1])), "AES");
            if (encrypted.contains(".$p.") && raw.length > 0) text = new String(aes(Cipher.DECRYPT_MODE, key, raw), StandardCharsets.UTF_8);
            if (deviceType != null) deviceType = new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(deviceType)), StandardCharsets.UTF_8);
            if (token != null) token = new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
        }
        if (deviceType != null) lastDeviceType = deviceType;
        call.bearer = token;
        call.user = token == null ? null : accessTokens.get(token);
        if (!text.isBlank()) {
            JsonElement parsed = JsonParser.parseString(text);
            call.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } else {
            call.body = new JsonObject();
        }
        return call;
    }

    static byte[] aes(int mode, SecretKeySpec key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private JsonElement route(Call c) throws Exception {
        String p = c.path;
        switch (c.method + " " + p) {
            case "GET /metaone/static/sdkconfig.json": return baseConfig();
            case "GET /metaone/static/client-config.json": return clientConfig();
            case "GET /metaone/static/translations.json": return Config.translations();
            case "GET /sample/sso/token": return sampleToken(c);
            case "GET /sample/purchase": return Shop.purchase(c);
            case "POST /metaone/sso/signin": return ssoSignIn(c);
            case "POST /metaone/sso/getcode": return ssoGetCode(c);
            case "POST /metaone/sso/link": return ssoLink(c);
            case "POST /metaone/auth/refreshtoken": return refresh(c);
            case "POST /metaone/auth/logout": return logout(c);
            case "GET /metaone/user/profile": return profile(signedIn(c));
            case "GET /metaone/user/settings": return settings(signedIn(c));
            case "POST /metaone/user/settings": return updateSettings(signedIn(c), c.body);
            default: break;
        }
        if (p.startsWith("/metaone/static/icons/")) return new com.google.gson.JsonPrimitive(Config.ICON);
        JsonElement more = Store.route(this, c);
        if (more != null) return more;
        throw error(404, "err.not.found", "No route " + c.method + " " + p);
    }

    User signedIn(Call c) {
        if (c.user == null) throw error(401, "err.auth.unauthorized", "Not signed in");
        return c.user;
    }

    /** Records an NFT that the user's wallet (by its wallet-service id) now holds. */
    public void mintNft(User user, String externalWalletId, String contract, String name, int instanceId) {
        Store.mint(user, externalWalletId, contract, name, instanceId);
    }

    /** Called for each recorded pending transaction: a purchase sent to the shop delivers its NFT. */
    void onRecorded(User user, JsonObject transaction) {
        Shop.deliver(user, transaction);
    }

    // ---------------------------------------------------------------- config
    private JsonObject baseConfig() throws Exception {
        JsonObject config = Config.base(base);
        config.addProperty("pub", encryptedPublicKey());
        return config;
    }

    private JsonObject clientConfig() { return Config.client(); }

    /** The public key PEM, OpenSSL "Salted__" AES-256-CBC under API_KEY_PHRASE (EVP_BytesToKey, MD5). */
    private String encryptedPublicKey() throws Exception {
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        byte[] pass = API_KEY_PHRASE.getBytes(StandardCharsets.UTF_8);
        byte[] derived = new byte[0], block = new byte[0];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        while (derived.length < 48) {
            md5.update(block);
            md5.update(pass);
            block = md5.digest(salt);
            byte[] next = new byte[derived.length + block.length];
            System.arraycopy(derived, 0, next, 0, derived.length);
            System.arraycopy(block, 0, next, derived.length, block.length);
            derived = next;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derived, 0, 32, "AES"), new IvParameterSpec(derived, 32, 16));
        byte[] body = cipher.doFinal(pem.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + body.length];
        System.arraycopy("Salted__".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 8);
        System.arraycopy(salt, 0, out, 8, 8);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    // ---------------------------------------------------------------- SSO and sessions
    /** The sample app's SSO provider: a token for the named user (a new one when none is named). */
    private JsonObject sampleToken(Call c) {
        String name = c.query.getOrDefault("user", "");
        if (name.isEmpty()) name = "user-" + UUID.randomUUID().toString().substring(0, 8);
        User user = null;
        for (User u : usersById.values()) if (u.name.equals(name)) user = u;
        if (user == null) {
            user = new User();
            user.id = UUID.randomUUID().toString();
            user.name = name;
            String email = c.query.get("email");
            user.email = email != null ? email : name + "@example.com";
            user.mustLink = email != null;
            usersById.put(user.id, user);
        }
        String token = "sso-" + UUID.randomUUID();
        ssoTokens.put(token, user);
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", "ok");
        out.addProperty("token", token);
        return out;
    }

    private User ssoUser(Call c) {
        String token = str(c.body, "token");
        User user = token == null ? null : ssoTokens.get(token);
        if (user == null) throw error(401, "err.auth.sso.invalid.token", "Unknown SSO token");
        return user;
    }

    private JsonObject ssoSignIn(Call c) {
        User user = ssoUser(c);
        if (user.mustLink) {
            Reply r = error(403, "err.auth.sso.link.required", "The account must be linked");
            JsonObject data = new JsonObject();
            data.addProperty("context", "sso.link");
            data.addProperty("email", user.email);
            ((JsonObject) r.body).add("data", data);
            throw r;
        }
        return session(user);
    }

    private JsonObject ssoGetCode(Call c) {
        String email = str(c.body, "login");
        User user = null;
        for (User u : usersById.values()) if (u.email.equals(email)) user = u;
        if (user == null) throw error(404, "err.auth.unknown.login", "Unknown login");
        String code = String.format("%06d", random.nextInt(1_000_000));
        linkCodes.put(email, code);
        log("code for " + email + ": " + code);
        JsonObject out = new JsonObject();
        out.addProperty("expireAt", System.currentTimeMillis() + 60_000);
        return out;
    }

    private JsonObject ssoLink(Call c) {
        User user = ssoUser(c);
        String code = linkCodes.get(user.email);
        if (code == null || !code.equals(str(c.body, "code"))) throw error(400, "err.auth.sso.invalid.code", "Wrong code");
        linkCodes.remove(user.email);
        user.mustLink = false;
        return session(user);
    }

    private JsonObject session(User user) {
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, access);
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", access);
        out.addProperty("expireAt", System.currentTimeMillis() / 1000 + sessionSeconds);
        out.addProperty("idToken", "id-" + user.id);
        out.addProperty("refreshToken", refresh);
        out.addProperty("cUrl", base + "wallet");
        out.addProperty("cCode", "local");
        return out;
    }

    private JsonObject refresh(Call c) {
        String refresh = str(c.body, "refreshToken"), access = str(c.body, "accessToken");
        if (refresh == null || access == null || !access.equals(refreshTokens.get(refresh)))
            throw error(401, "err.auth.invalid.refresh", "Invalid refresh token");
        refreshTokens.remove(refresh);
        return session(accessTokens.remove(access));
    }

    private JsonObject logout(Call c) {
        if (c.bearer != null) accessTokens.remove(c.bearer);
        refreshTokens.values().remove(c.bearer);
        return ok();
    }

    // ---------------------------------------------------------------- user
    private JsonObject profile(User user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("user", user.id);
        profile.addProperty("name", user.name);
        profile.addProperty("email", user.email);
        JsonObject out = new JsonObject();
        out.add("profile", profile);
        out.addProperty("hasPwd", false);
        return out;
    }

    private JsonObject settings(User user) {
        JsonObject settings = new JsonObject();
        settings.addProperty("currency", user.currency);
        JsonObject out = new JsonObject();
        out.add("settings", settings);
        return out;
    }

    private JsonObject updateSettings(User user, JsonObject body) {
        JsonObject settings = body.getAsJsonObject("settings");
        if (settings == null || str(settings, "currency") == null) throw error(400, "err.validation", "settings.currency is required");
        user.currency = str(settings, "currency");
        return ok();
    }

    static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", "ok");
        return out;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }
}
