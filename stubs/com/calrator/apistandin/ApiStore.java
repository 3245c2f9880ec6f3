// Stand-in for the app's API server, for local runs and tests: the in-memory store behind ApiStandIn.
// Nothing is persisted; ApiStandIn.reset() empties it.
package com.calrator.apistandin;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Accounts, sessions, receipts, messages and what the app sends in. Callers hold its lock. */
final class ApiStore {

    static final class Account {
        final String id;
        String email;          // null for an anonymous account
        String webLogin;
        String passwordMd5;    // lower-case hex MD5, null for an anonymous account
        boolean anonymous;
        long validToMillis;    // 0: no subscription
        boolean testAccessAllowed;
        long testAccessUntilMillis;
        final String vpnLogin, vpnPassword;

        Account(String id, boolean anonymous) {
            this.id = id;
            this.anonymous = anonymous;
            this.webLogin = anonymous ? "anonymous-" + id : null;
            this.vpnLogin = "vpn" + id;
            this.vpnPassword = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }

        boolean subscribed() {
            return validToMillis > System.currentTimeMillis();
        }
    }

    /** A purchase receipt a test has declared genuine. */
    static final class Receipt {
        final String token;
        final long grantsUntilMillis;
        Account owner;

        Receipt(String token, long grantsUntilMillis) {
            this.token = token;
            this.grantsUntilMillis = grantsUntilMillis;
        }
    }

    record Message(int id, String title, String text, String link, long dateSeconds) {
    }

    final Map<String, Account> accountsById = new LinkedHashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Receipt> receipts = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();   // token -> user id, "" if none
    final List<JsonNode> tickets = new ArrayList<>();
    final List<String> passwordResets = new ArrayList<>();
    private int nextId = 1001;

    Account newAccount(boolean anonymous) {
        Account account = new Account(String.valueOf(nextId++), anonymous);
        accountsById.put(account.id, account);
        return account;
    }

    /** By e-mail (any case), web login, or user id. */
    Account find(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (Account a : accountsById.values()) {
            if (login.equalsIgnoreCase(a.email) || login.equals(a.webLogin) || login.equals(a.id)) {
                return a;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accountsById.values()) {
            if (email != null && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    Account session(String token) {
        return token == null ? null : sessions.get(token);
    }

    String newSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    void dropSessions(Account account) {
        sessions.values().removeIf(a -> a == account);
    }

    /**
     * The receipt the app sent, if a test accepted it: the receipt text itself, or the purchase
     * token ("purchaseToken" or "token") inside a Play purchase's JSON, is the key.
     */
    Receipt receipt(String receiptData, JsonNode parsed) {
        if (receiptData == null) {
            return null;
        }
        Receipt r = receipts.get(receiptData);
        if (r == null && parsed != null) {
            r = receipts.get(parsed.path("purchaseToken").asText(""));
            if (r == null) {
                r = receipts.get(parsed.path("token").asText(""));
            }
        }
        return r;
    }

    /** Binds the receipt to the account and applies the subscription a test attached to it. */
    void claim(Receipt receipt, Account account) {
        receipt.owner = account;
        account.validToMillis = Math.max(account.validToMillis, receipt.grantsUntilMillis);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
