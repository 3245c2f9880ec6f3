// Stand-in for the app's API server, for local runs and tests: a small HTTP server on 127.0.0.1 that
// keeps accounts, sessions, subscriptions, receipts, messages and tickets in memory (ApiStore).
// It never contacts any other host. New accounts have no subscription; only a test's own call
// (grantSubscription, or a receipt or test access a test enabled with an end date) gives one.
package com.calrator.apistandin;

import com.calrator.apistandin.ApiStore.Account;
import com.calrator.apistandin.ApiStore.Receipt;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The API server stand-in. Requests are JSON bodies (POST or PUT; GET with no body reads as {});
 * answers are the envelope {success, result} or {success:false, error:{code, description}}, always
 * HTTP 200 so the app parses them. Paths are matched on their last segment, so
 * {@code <base>/login_android2.php}, {@code //login_android2.php} and {@code /login_android2.php}
 * all reach the same handler.
 */
public final class ApiStandIn {

    // ---- Paths, relative to getBaseUrl(). Older tasks' paths are kept; the rest are named after
    // ---- the request (or response) class.
    public static final String LOGIN = "login_android2.php";                 // LoginRequestData -> LoginResponse
    public static final String AUTO_LOGIN = "auto_login.php";                // AutoLoginRequestData -> LoginResponse
    public static final String LOGIN_WITH_RECEIPT = "login_with_receipt.php"; // LoginWithReceiptRequestData -> LoginResponse
    public static final String REGISTER = "register.php";                    // RegistrationRequestData -> RegistrationResponse
    public static final String LOGOUT = "logout.php";                        // LogoutRequestData -> LogoutResponse
    public static final String PROFILE = "subscription_android2.php";        // RequestData -> UserProfileInfoResponse (+ GetProfileTask keys)
    public static final String VPN_PROFILE = "vpn_profile.php";              // RequestData -> BaseResponse<VpnProfileModel>
    public static final String VPN_SERVERS = "vpn_server_addresses.php";     // RequestData -> VpnServerAddressesResponse
    public static final String CHANGE_PASSWORD = "change_pwd.php";           // PasswordChangeRequestData -> PasswordChangeResponse
    public static final String FORGOT_PASSWORD = "recover.php";              // PasswordForgotRequestData -> PasswordForgotResponse
    public static final String REGISTER_PUSH_TOKEN = "register_gcm.php";     // RegisterPushTokenRequestData -> RegisterPushTokenResponse
    public static final String SUBMIT_TICKET = "submit_ticket.php";          // SupportTicketRequestData -> SupportTicketResponse
    public static final String PRODUCTS = "products_info.php";               // RequestData -> ProductsInfoResponse
    public static final String VERIFY_PURCHASE = "verify_purchase.php";      // VerifyPurchaseRequestData -> VerifyPurchaseResponse
    public static final String VERIFY_TEST_ACCESS = "verify_test_access.php"; // VerifyPurchaseRequestData (test) -> VerifyPurchaseResponse
    public static final String VERIFY_PAYPAL_PURCHASE = "verify_paypal_purchase.php"; // VerifyPaypalPurchaseRequest -> VerifyPurchaseResponse
    public static final String WEB_PAYMENT_URL = "web_payment_url.php";      // WebPaymentUrlRequest -> PaymentWebUrlResponse
    public static final String AUTO_RENEW = "auto_renew_subscription.php";   // AutoRenewSubscriptionRequestData -> AutoRenewSubscriptionResponse
    public static final String IP_DATA = "ipdata.php";                       // RequestData -> IpDataResponse
    public static final String MESSAGES = "messages.php";                    // MessageRequestData -> MessageResponse
    public static final String WEB_PAGE = "web_page.php";                    // the page web_payment_url points at

    // ---- Error codes
    public static final int ERR_BAD_REQUEST = 100;
    public static final int ERR_WRONG_LOGIN = 101;
    public static final int ERR_EMAIL_TAKEN = 102;
    public static final int ERR_UNKNOWN_EMAIL = 103;
    public static final int ERR_WRONG_OLD_PASSWORD = 104;
    public static final int ERR_TEST_ACCESS_REFUSED = 105;
    public static final int ERR_SESSION_INVALID = 108;
    public static final int ERR_PURCHASE_NOT_VERIFIED = 1403;
    public static final int ERR_PURCHASE_NEEDS_RESTORE = 1404;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final ApiStore STORE = new ApiStore();

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private interface Endpoint {
        ObjectNode handle(JsonNode in, HttpExchange exchange) throws ApiError;
    }

    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    // ================= life cycle =================

    /** Starts on 127.0.0.1; port 0 takes an ephemeral port. */
    public static ApiStandIn start(int port) throws IOException {
        return new ApiStandIn(port);
    }

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api-v1/";
        endpoints.put(LOGIN, this::login);
        endpoints.put(AUTO_LOGIN, this::autoLogin);
        endpoints.put(LOGIN_WITH_RECEIPT, this::loginWithReceipt);
        endpoints.put(REGISTER, this::register);
        endpoints.put(LOGOUT, this::logout);
        endpoints.put(PROFILE, this::profile);
        endpoints.put(VPN_PROFILE, (in, ex) -> ok(vpnProfile(session(in))));
        endpoints.put(VPN_SERVERS, (in, ex) -> ok(vpnServers()));
        endpoints.put(CHANGE_PASSWORD, this::changePassword);
        endpoints.put(FORGOT_PASSWORD, this::forgotPassword);
        endpoints.put(REGISTER_PUSH_TOKEN, this::registerPushToken);
        endpoints.put(SUBMIT_TICKET, this::submitTicket);
        endpoints.put(PRODUCTS, this::products);
        endpoints.put(VERIFY_PURCHASE, this::verifyPurchase);
        endpoints.put(VERIFY_PAYPAL_PURCHASE, this::verifyPurchase);
        endpoints.put(VERIFY_TEST_ACCESS, this::verifyTestAccess);
        endpoints.put(WEB_PAYMENT_URL, this::webPaymentUrl);
        endpoints.put(AUTO_RENEW, this::autoRenew);
        endpoints.put(IP_DATA, this::ipData);
        endpoints.put(MESSAGES, this::messages);
        server.createContext("/", this::serve);
        server.start();
    }

    /** e.g. http://127.0.0.1:40123/api-v1/ (ends with '/'). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ================= test hooks (one store per process) =================

    /** Forgets every account, session, receipt, message, ticket and token. */
    public static void reset() {
        synchronized (STORE) {
            STORE.accountsById.clear();
            STORE.sessions.clear();
            STORE.receipts.clear();
            STORE.messages.clear();
            STORE.pushTokens.clear();
            STORE.tickets.clear();
            STORE.passwordResets.clear();
        }
    }

    /**
     * Declares a receipt genuine: the purchase token (or the whole receipt text) the app will send.
     * Verifying it binds it to the account, which gets a subscription until untilMillis.
     */
    public static void acceptReceipt(String token, long untilMillis) {
        synchronized (STORE) {
            STORE.receipts.put(token, new Receipt(token, untilMillis));
        }
    }

    /** Lets the account (e-mail, web login or user id) take test access once; grants nothing. */
    public static void allowTestAccess(String emailOrId) {
        allowTestAccess(emailOrId, 0);
    }

    /** As allowTestAccess; taking it gives a subscription until untilMillis. */
    public static void allowTestAccess(String emailOrId, long untilMillis) {
        synchronized (STORE) {
            Account a = account(emailOrId);
            a.testAccessAllowed = true;
            a.testAccessUntilMillis = untilMillis;
        }
    }

    /** Sets the account's subscription end (epoch millis; 0 removes it). */
    public static void grantSubscription(String emailOrId, long untilMillis) {
        synchronized (STORE) {
            account(emailOrId).validToMillis = untilMillis;
        }
    }

    /** Adds an inbox message (newest last added); returns its id. */
    public static String addMessage(String title, String text, String link) {
        synchronized (STORE) {
            int id = STORE.messages.size() + 1;
            STORE.messages.add(new ApiStore.Message(id, title, text, link, System.currentTimeMillis() / 1000));
            return String.valueOf(id);
        }
    }

    /** Request bodies of the support tickets received, oldest first. */
    public static List<JsonNode> tickets() {
        synchronized (STORE) {
            return new ArrayList<>(STORE.tickets);
        }
    }

    /** Push token -> user id ("" when sent without a session). */
    public static Map<String, String> pushTokens() {
        synchronized (STORE) {
            return new LinkedHashMap<>(STORE.pushTokens);
        }
    }

    /** E-mails a password reset was asked for (known ones only). */
    public static List<String> passwordResets() {
        synchronized (STORE) {
            return new ArrayList<>(STORE.passwordResets);
        }
    }

    /** The user id of a registered e-mail or web login, or null. */
    public static String userId(String emailOrLogin) {
        synchronized (STORE) {
            Account a = STORE.find(emailOrLogin);
            return a == null ? null : a.id;
        }
    }

    private static Account account(String emailOrId) {
        Account a = STORE.find(emailOrId);
        if (a == null) {
            throw new IllegalArgumentException("No account " + emailOrId);
        }
        return a;
    }

    // ================= HTTP =================

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals(WEB_PAGE)) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><p>API stand-in: no payments or web accounts here.</p></body></html>");
                return;
            }
            Endpoint endpoint = endpoints.get(name);
            ObjectNode out;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                out = error(404, "Unknown path " + path);
            } else {
                JsonNode in;
                try (InputStream body = exchange.getRequestBody()) {
                    byte[] bytes = body.readAllBytes();
                    in = bytes.length == 0 ? JSON.createObjectNode() : JSON.readTree(bytes);
                } catch (IOException e) {
                    in = null;
                }
                if (in == null || !in.isObject()) {
                    out = error(ERR_BAD_REQUEST, "The body is not a JSON object");
                } else {
                    synchronized (STORE) {
                        try {
                            out = endpoint.handle(in, exchange);
                        } catch (ApiError e) {
                            out = error(e.code, e.getMessage());
                        }
                    }
                }
            }
            send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsString(out));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static ObjectNode ok(JsonNode result) {
        ObjectNode out = JSON.createObjectNode().put("success", true);
        if (result != null) {
            out.set("result", result);
        }
        return out;
    }

    private static ObjectNode error(int code, String description) {
        ObjectNode out = JSON.createObjectNode().put("success", false);
        out.putObject("error").put("code", code).put("description", description);
        return out;
    }

    private static String text(JsonNode in, String key) {
        JsonNode v = in.get(key);
        return v == null || v.isNull() || v.asText().isEmpty() ? null : v.asText();
    }

    /** The account of the request's session_token, or error 108. */
    private static Account session(JsonNode in) throws ApiError {
        Account a = STORE.session(text(in, "session_token"));
        if (a == null) {
            throw new ApiError(ERR_SESSION_INVALID, "The session is no longer valid, please sign in again");
        }
        return a;
    }

    /** The session's account if a token is sent, null if none is; 108 for an unknown token. */
    private static Account optionalSession(JsonNode in) throws ApiError {
        return text(in, "session_token") == null ? null : session(in);
    }

    private static long seconds(long millis) {
        return millis / 1000;
    }

    private static void keepPushToken(JsonNode in, Account a) {
        String token = text(in, "apns_token");
        if (token != null) {
            STORE.pushTokens.put(token, a == null ? "" : a.id);
        }
    }

    private static JsonNode parseQuietly(String text) {
        try {
            return JSON.readTree(text);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ================= accounts and sessions =================

    private static ObjectNode loginResult(Account a, String token) {
        ObjectNode r = JSON.createObjectNode()
                .put("session_token", token)
                .put("user_type", a.anonymous ? "anonymous" : "regular")
                .put("user_id", a.id)
                .put("user_email", a.email)
                .put("web_login", a.webLogin)
                .put("valid_to", seconds(a.validToMillis))
                .put("allow_test_access", a.testAccessAllowed)
                .put("enable_year_subscription_discount", false);
        r.put("test_access_button_label", a.testAccessAllowed ? "Try for free" : null);
        return r;
    }

    private ObjectNode login(JsonNode in, HttpExchange ex) throws ApiError {
        String encrypted = text(in, "user_password_encrypted");
        Account a = STORE.find(text(in, "user_login"));
        if (a == null || a.anonymous || encrypted == null || !encrypted.equalsIgnoreCase(a.passwordMd5)) {
            throw new ApiError(ERR_WRONG_LOGIN, "Wrong login or password");
        }
        keepPushToken(in, a);
        return ok(loginResult(a, STORE.newSession(a)));
    }

    /** Keeps a valid session's account; else the account of an accepted receipt; else a new anonymous one. */
    private ObjectNode autoLogin(JsonNode in, HttpExchange ex) {
        String token = text(in, "session_token");
        Account a = STORE.session(token);
        if (a == null) {
            token = null;
            String receiptData = text(in, "receipt_data");
            Receipt receipt = STORE.receipt(receiptData, parseQuietly(receiptData));
            a = receipt != null && receipt.owner != null ? receipt.owner : STORE.newAccount(true);
            if (receipt != null && receipt.owner == null) {
                STORE.claim(receipt, a);
            }
        }
        keepPushToken(in, a);
        return ok(loginResult(a, token != null ? token : STORE.newSession(a)));
    }

    /** Signs in to the account that owns an accepted receipt (a new anonymous one if it has none). */
    private ObjectNode loginWithReceipt(JsonNode in, HttpExchange ex) throws ApiError {
        String receiptData = text(in, "receipt_data");
        Receipt receipt = STORE.receipt(receiptData, parseQuietly(receiptData));
        if (receipt == null) {
            throw new ApiError(ERR_PURCHASE_NOT_VERIFIED, "The purchase could not be verified");
        }
        if (receipt.owner == null) {
            STORE.claim(receipt, STORE.newAccount(true));
        }
        return ok(loginResult(receipt.owner, STORE.newSession(receipt.owner)));
    }

    private ObjectNode register(JsonNode in, HttpExchange ex) throws ApiError {
        String email = text(in, "email_as_login");
        String password = text(in, "user_password");  // plain text on registration
        if (email == null || !email.contains("@") || password == null) {
            throw new ApiError(ERR_BAD_REQUEST, "An e-mail address and a password are needed");
        }
        if (STORE.find(email) != null) {
            throw new ApiError(ERR_EMAIL_TAKEN, "This e-mail address is already registered");
        }
        Account anonymous = STORE.session(text(in, "anonymous_session"));
        Account a = anonymous != null && anonymous.anonymous ? anonymous : STORE.newAccount(false);
        a.anonymous = false;
        a.email = email;
        a.webLogin = email;
        a.passwordMd5 = ApiStore.md5(password);
        ObjectNode r = JSON.createObjectNode()
                .put("description", "Registered")
                .put("session_token", STORE.newSession(a))
                .put("user_id", a.id)
                .put("valid_to", seconds(a.validToMillis))
                .put("allow_test_access", a.testAccessAllowed)
                .put("enable_year_subscription_discount", false);
        r.put("test_access_button_label", a.testAccessAllowed ? "Try for free" : null);
        return ok(r);
    }

    private ObjectNode logout(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        STORE.sessions.remove(text(in, "session_token"));
        String pushToken = text(in, "apns_token");
        if (pushToken != null && a.id.equals(STORE.pushTokens.get(pushToken))) {
            STORE.pushTokens.remove(pushToken);
        }
        return ok(JSON.createObjectNode());
    }

    /** Checks the old password (MD5 in old_password_encrypted), sets the new plain one. */
    private ObjectNode changePassword(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        String login = text(in, "user_login");
        if (login != null && STORE.find(login) != a) {
            throw new ApiError(ERR_WRONG_LOGIN, "The login does not match the session");
        }
        String old = text(in, "old_password_encrypted");
        if (a.passwordMd5 == null || old == null || !old.equalsIgnoreCase(a.passwordMd5)) {
            throw new ApiError(ERR_WRONG_OLD_PASSWORD, "The old password is wrong");
        }
        String password = text(in, "user_password");
        if (password == null) {
            throw new ApiError(ERR_BAD_REQUEST, "The new password is empty");
        }
        a.passwordMd5 = ApiStore.md5(password);
        STORE.dropSessions(a);   // every older session ends; the app stores the new token
        return ok(JSON.createObjectNode().put("session_token", STORE.newSession(a)));
    }

    private ObjectNode forgotPassword(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = STORE.byEmail(text(in, "user_email"));
        if (a == null) {
            throw new ApiError(ERR_UNKNOWN_EMAIL, "No account has this e-mail address");
        }
        STORE.passwordResets.add(a.email);
        return ok(JSON.createObjectNode());
    }

    private ObjectNode registerPushToken(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = optionalSession(in);
        if (text(in, "apns_token") == null) {
            throw new ApiError(ERR_BAD_REQUEST, "No push token");
        }
        keepPushToken(in, a);
        return ok(JSON.createObjectNode());
    }

    private ObjectNode submitTicket(JsonNode in, HttpExchange ex) throws ApiError {
        if (text(in, "question") == null) {
            throw new ApiError(ERR_BAD_REQUEST, "The question is empty");
        }
        STORE.tickets.add(in.deepCopy());
        return ok(null);
    }

    // ================= profile, VPN profiles, servers =================

    /**
     * UserProfileInfoResponse's "user", plus the keys the older GetProfileTask reads; its
     * "vpn_profile" is what the older VpnProfileParser reads: Base64 JSON with the servers too.
     */
    private ObjectNode profile(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        ObjectNode r = JSON.createObjectNode();
        r.putObject("user")
                .put("email", a.email)
                .put("stop_mail", "0")
                .put("stop_mail_promo", "0")
                .put("valid_to", seconds(a.validToMillis))
                .put("id", a.id)
                .put("login", a.webLogin)
                .put("access_group", a.subscribed() ? "premium" : "free");
        r.put("user_id", a.id)
                .put("account_status", a.subscribed() ? "active" : "inactive")
                .put("valid_to", seconds(a.validToMillis))
                .put("vpn_profile", Base64.getEncoder().encodeToString(olderVpnProfile(a).toString().getBytes(StandardCharsets.UTF_8)))
                .put("vpn_server_address", "127.0.0.1")
                .put("user_secret", a.vpnPassword)
                .put("allow_test_access", a.testAccessAllowed)
                .put("test_access_button_label", a.testAccessAllowed ? "Try for free" : null)
                .put("enable_year_subscription_discount", false);
        return ok(r);
    }

    /** VpnProfileModel: login, pwd, OpenVPN profile texts, base64 strongSwan CA. */
    private static ObjectNode vpnProfile(Account a) {
        ObjectNode r = JSON.createObjectNode().put("login", a.vpnLogin).put("pwd", a.vpnPassword);
        r.putArray("profile")
                .add(openVpnConfig("udp", 1194))
                .add(openVpnConfig("tcp-client", 443));
        r.putArray("strongswan_profile")
                .add(Base64.getEncoder().encodeToString("API stand-in: no CA certificate".getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    /** VpnProfileModel plus "server": the account's servers as {ip, country, country_code}. */
    private static ObjectNode olderVpnProfile(Account a) {
        ObjectNode r = vpnProfile(a);
        ArrayNode list = r.putArray("server");
        for (String[] s : SERVERS) {
            if ("free".equals(s[2]) || a.subscribed()) {
                list.addObject().put("ip", "127.0.0.1").put("country", s[0]).put("country_code", s[1]);
            }
        }
        return r;
    }

    private static String openVpnConfig(String proto, int port) {
        return "client\ndev tun\nproto " + proto + "\nremote 127.0.0.1 " + port
                + "\nauth-user-pass\nnobind\npersist-key\npersist-tun\nverb 3\n";
    }

    /** Server id, country code, access group. */
    private static final String[][] SERVERS = {{"local-us", "US", "free"}, {"local-de", "DE", "premium"}};

    /**
     * Two servers on 127.0.0.1: "local-us" for everyone, "local-de" for subscribers. The address
     * set lists the server ids under their country code, the key the app stores a server by.
     */
    private ObjectNode vpnServers() {
        ObjectNode r = JSON.createObjectNode();
        ObjectNode addresses = r.putObject("addresses");
        addresses.putArray("api").add("127.0.0.1:" + server.getAddress().getPort());
        ObjectNode vpn = addresses.putObject("vpn");
        vpn.putArray("US").add("local-us");
        vpn.putArray("DE").add("local-de");
        ObjectNode servers = r.putObject("vpn_servers");
        for (String[] s : SERVERS) {
            servers.putObject(s[0]).put("country_code", s[1]).put("hostname", "127.0.0.1")
                    .put("ipv4", "127.0.0.1").put("ipv6", "::1").put("access_group", s[2]);
        }
        return r;
    }

    // ================= products and purchases =================

    private static final Object[][] PRODUCTS_LIST = {
            // code, days, order, title, price, is_auto, with_trial
            {"vpn_subscription_1_month", 30, 1, "1 month", "9.99", 1, 0},
            {"vpn_subscription_1_year", 365, 2, "1 year", "59.99", 1, 1},
            {"vpn_access_7_days", 7, 3, "7 days", "2.99", 0, 0},
    };

    /** The store products; web payment is offered to a signed-in account (a session the request sends). */
    private ObjectNode products(JsonNode in, HttpExchange ex) {
        ObjectNode r = JSON.createObjectNode()
                .put("allow_website_payment", STORE.session(text(in, "session_token")) != null);
        ArrayNode list = r.putArray("products");
        for (Object[] p : PRODUCTS_LIST) {
            list.addObject().put("code", (String) p[0]).put("days", (int) p[1]).put("order_num", (int) p[2])
                    .put("title", (String) p[3]).put("currency_code", "USD").put("currency_sign", "$")
                    .put("price", new BigDecimal((String) p[4])).put("is_auto", (int) p[5]).put("with_trial", (int) p[6]);
        }
        return ok(r);
    }

    /** verify_purchase.php and verify_paypal_purchase.php: only a receipt a test accepted passes. */
    private ObjectNode verifyPurchase(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        String receiptData = text(in, "receipt_data");
        Receipt receipt = STORE.receipt(receiptData, parseQuietly(receiptData));
        if (receipt == null) {
            throw new ApiError(ERR_PURCHASE_NOT_VERIFIED, "The purchase could not be verified");
        }
        if (receipt.owner != null && receipt.owner != a) {
            throw new ApiError(ERR_PURCHASE_NEEDS_RESTORE, "This purchase belongs to another account; restore purchases");
        }
        STORE.claim(receipt, a);
        return ok(JSON.createObjectNode().put("valid_to", seconds(a.validToMillis)));
    }

    private ObjectNode verifyTestAccess(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        if (!a.testAccessAllowed) {
            throw new ApiError(ERR_TEST_ACCESS_REFUSED, "Test access is not available for this account");
        }
        a.testAccessAllowed = false;   // once only
        a.validToMillis = Math.max(a.validToMillis, a.testAccessUntilMillis);
        return ok(JSON.createObjectNode().put("valid_to", seconds(a.validToMillis)));
    }

    /** A URL to this server's own placeholder page; no payment is taken anywhere. */
    private ObjectNode webPaymentUrl(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        String sku = text(in, "product_sku");
        boolean known = false;
        for (Object[] p : PRODUCTS_LIST) {
            known |= p[0].equals(sku);
        }
        if (!known) {
            throw new ApiError(ERR_BAD_REQUEST, "Unknown product " + sku);
        }
        String system = text(in, "web_payment_system");
        String url = baseUrl + WEB_PAGE + "?sku=" + URLEncoder.encode(sku, StandardCharsets.UTF_8)
                + "&system=" + URLEncoder.encode(system == null ? "" : system, StandardCharsets.UTF_8) + "&user_id=" + a.id;
        return ok(JSON.createObjectNode().put("url", url).put("open_external", false));
    }

    private ObjectNode autoRenew(JsonNode in, HttpExchange ex) throws ApiError {
        Account a = session(in);
        String receiptData = text(in, "receipt_data");
        Receipt receipt = STORE.receipt(receiptData, parseQuietly(receiptData));
        String state;
        if (receipt == null) {
            state = "no_auto_renew";
        } else if (receipt.owner == null || receipt.owner == a) {
            state = "valid_auto_renew";
        } else {
            state = receipt.owner.anonymous ? "valid_for_another_anonymous_user" : "wrong_user_auto_renew";
        }
        ObjectNode r = JSON.createObjectNode().put("user_id", a.id).put("user_type", a.anonymous ? "anonymous" : "regular")
                .put("auto_renew_state", state);
        r.put("auto_user_id", receipt != null && receipt.owner != null ? receipt.owner.id : null);
        return ok(r);
    }

    // ================= ip data, messages =================

    /** The caller's own address; the country is the one the app sends (user_machine), else "ZZ". */
    private ObjectNode ipData(JsonNode in, HttpExchange ex) {
        InetAddress remote = ex.getRemoteAddress().getAddress();
        String ip = remote.isLoopbackAddress() ? "127.0.0.1" : remote.getHostAddress();
        String country = "ZZ";
        String machine = text(in, "user_machine");
        if (machine != null) {
            try {
                String decoded = new String(Base64.getMimeDecoder().decode(machine), StandardCharsets.UTF_8).trim();
                if (decoded.matches("[A-Za-z]{2}")) {
                    country = decoded.toUpperCase(Locale.ROOT);
                }
            } catch (IllegalArgumentException ignored) {
                // not base64: keep ZZ
            }
        }
        String countryName = country.equals("ZZ") ? "Unknown" : new Locale("", country).getDisplayCountry(Locale.US);
        Account a = STORE.session(text(in, "session_token"));   // no 108 here: ip data needs no session
        ObjectNode r = JSON.createObjectNode();
        for (String side : new String[] {"external", "user"}) {
            r.put(side + "_country_code", country).put(side + "_country", countryName).put(side + "_city", "Localhost")
                    .put(side + "_company", "API stand-in").put(side + "_lat", "0").put(side + "_lon", "0")
                    .put(side + "_domain_name", "localhost");
        }
        r.put("external_ip", ip).put("user_ip", ip).put("external_is_vpn_server", false)
                .put("user_office", "").put("user_id", a == null ? null : a.id).put("stat_server", baseUrl);
        return ok(r);
    }

    /** Messages newer than last_message_id, newest first (MessagesManager keeps the first id). */
    private ObjectNode messages(JsonNode in, HttpExchange ex) {
        int last = 0;
        try {
            last = Integer.parseInt(text(in, "last_message_id"));
        } catch (NumberFormatException ignored) {
            // null or not a number: send all
        }
        ObjectNode r = JSON.createObjectNode().put("total_msg", STORE.messages.size());
        ArrayNode list = r.putArray("messages");
        for (int i = STORE.messages.size() - 1; i >= 0; i--) {
            ApiStore.Message m = STORE.messages.get(i);
            if (m.id() > last) {
                list.addObject().put("message_id", String.valueOf(m.id())).put("message_title", m.title())
                        .put("message_text", m.text()).put("message_link", m.link()).put("message_type", "info")
                        .put("message_date", m.dateSeconds());
            }
        }
        return ok(r);
    }
}
