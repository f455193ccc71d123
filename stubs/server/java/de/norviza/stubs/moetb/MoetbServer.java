// Stand-in for the MOeTB account service (a sign-in service, not rebuilt here): a plain replacement
// of the operations that de.mellalor.moetbclient calls (register, log in, social login, user
// details, allowed characters, mails, password reset and set, delete), accounts in memory. Mails
// are not sent but kept in an in-memory mailbox that tests read. Registered in StubServers under
// "/moetb".
package de.norviza.stubs.moetb;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each request with JSON: the value that route returns, with status 200, or, when a
 * Refusal is thrown, status 400 and a body of error, error_description and any payload. Routing
 * runs under the instance lock, and it merges the query and the form body into one parameter map,
 * where the body wins on a clash. Every operation except GET /users/me needs a client_id and a
 * client_secret. Each issued access token maps to its account and expires an hour later. An
 * account registered by e-mail can only log in with a password after POST /password has set one,
 * using the reset code that was mailed at registration.
 */
public final class MoetbServer implements HttpHandler {
    private static final int TOKEN_LIFETIME_SECONDS = 3600;
    private static final String ALLOWED_CHARACTERS =
            "0123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZäÄöÖüÜß .,-_@+";
    /** Mails "sent" to each address: template and code, oldest first. */
    private static final Map<String, List<String[]>> MAILBOX = new HashMap<>();

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private long nextUserId = 1000;

    private static final class Account {
        long userId;
        String email = "";
        String password;
        String resetCode;
        String socialId;
        String firstname = "";
        String lastname = "";
        boolean touAccepted;
    }

    /** A refused request: the OAuth-style error, its description and an optional payload. */
    private static final class Refusal extends Exception {
        final String error;
        final Map<String, Object> payload;

        Refusal(String error, String description) {
            this(error, description, null);
        }

        Refusal(String error, String description, Map<String, Object> payload) {
            super(description);
            this.error = error;
            this.payload = payload;
        }
    }

    /** The code of the last mail of this template sent to the address, or null. */
    public static synchronized String lastMailedCode(String email, String template) {
        String code = null;
        for (String[] mail : MAILBOX.getOrDefault(email, new ArrayList<>())) {
            if (mail[0].equals(template)) code = mail[1];
        }
        return code;
    }

    private static synchronized void mail(String email, String template, String code) {
        MAILBOX.computeIfAbsent(email, k -> new ArrayList<>()).add(new String[]{template, code});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            synchronized (this) {
                reply = route(exchange);
            }
        } catch (Refusal r) {
            status = 400;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", r.error);
            error.put("error_description", r.getMessage());
            if (r.payload != null) error.put("payload", r.payload);
            reply = error;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange exchange) throws IOException, Refusal {
        String operation = exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readBody(exchange), StandardCharsets.UTF_8)));
        if (operation.equals("GET /users/me")) {
            return userInfo(loggedIn(params));
        }
        if (isBlank(params.get("client_id")) || isBlank(params.get("client_secret"))) {
            throw new Refusal("invalid_client", "client_id and client_secret required");
        }
        switch (operation) {
            case "POST /users":
                return register(params.get("username"));
            case "POST /oauth/token":
                return login(params);
            case "POST /users/me": {
                Account account = loggedIn(params);
                if (params.get("tou") != null) account.touAccepted = Boolean.parseBoolean(params.get("tou"));
                if (params.get("firstname") != null) account.firstname = params.get("firstname");
                if (params.get("lastname") != null) account.lastname = params.get("lastname");
                return ok();
            }
            case "DELETE /users/me": {
                Account account = loggedIn(params);
                accounts.values().remove(account);
                accessTokens.values().removeIf(a -> a == account);
                return ok();
            }
            case "GET /allowedchars":
                return Map.of("allowed_characters", ALLOWED_CHARACTERS);
            case "POST /mails":
                account(params.get("email"));
                mail(params.get("email"), String.valueOf(params.get("template")), UUID.randomUUID().toString());
                return ok();
            case "POST /password/reset": {
                Account account = account(params.get("email"));
                account.resetCode = UUID.randomUUID().toString();
                mail(account.email, "reset_password", account.resetCode);
                return ok();
            }
            case "POST /password":
                return setPassword(params);
            default:
                throw new Refusal("invalid_request", "no such operation: " + operation);
        }
    }

    /** Registration by e-mail address alone; the address gets a code to set the password with. */
    private Object register(String email) throws Refusal {
        if (isBlank(email)) throw new Refusal("missing_email", "username missing");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal("invalid_email", "not an e-mail address");
        if (accounts.containsKey(email)) throw new Refusal("duplicate_email", "account exists");
        Account account = new Account();
        account.userId = nextUserId++;
        account.email = email;
        account.resetCode = UUID.randomUUID().toString();
        accounts.put(email, account);
        mail(email, "reset_password", account.resetCode);
        return tokens(account);
    }

    private Object login(Map<String, String> params) throws Refusal {
        String grantType = String.valueOf(params.get("grant_type"));
        if (grantType.equals("password")) {
            if (isBlank(params.get("username")) || isBlank(params.get("password"))) {
                throw new Refusal("invalid_request", "username and password required");
            }
            Account account = accounts.get(params.get("username"));
            if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
                throw new Refusal("Error 410", "wrong user or password");
            }
            return tokens(account);
        }
        if (grantType.equals("oauth_external")) {
            if (isBlank(params.get("type"))) throw new Refusal("missing_external_type", "type missing");
            if (isBlank(params.get("social_token"))) throw new Refusal("invalid_request", "social_token required");
            // the social network's token is taken as it comes: nothing here can check it, nor learn the
            // network's user id from it; without a user id (the app sends none) the token stands for the user
            String socialId = params.get("type") + ":"
                    + (isBlank(params.get("social_user_id")) ? params.get("social_token") : params.get("social_user_id"));
            for (Account account : accounts.values()) {
                if (socialId.equals(account.socialId)) return tokens(account);
            }
            if (!"registration".equals(params.get("action"))) throw new Refusal("unknown_user", "no account for this login");
            Account account = new Account();
            account.userId = nextUserId++;
            account.socialId = socialId;
            accounts.put(socialId, account);
            return tokens(account);
        }
        throw new Refusal("unsupported_grant_type", grantType);
    }

    private Object setPassword(Map<String, String> params) throws Refusal {
        if (!"set".equals(params.get("command"))) throw new Refusal("invalid_command", String.valueOf(params.get("command")));
        Account account = account(params.get("email"));
        if (account.resetCode == null || !account.resetCode.equals(params.get("reset_code"))) {
            throw new Refusal("invalid_value", "reset code not valid");
        }
        String password = String.valueOf(params.get("new_password"));
        if (password.length() < 8) {
            // the payload tells which rule failed
            throw new Refusal("invalid_password", "at least 8 characters", Map.of("password_too_short", true));
        }
        account.password = password;
        account.resetCode = null;
        return ok();
    }

    private Object tokens(Account account) {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        tokenExpiry.put(accessToken, System.currentTimeMillis() + 1000L * TOKEN_LIFETIME_SECONDS);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("access_token", accessToken);
        login.put("refresh_token", UUID.randomUUID().toString());
        login.put("token_type", "bearer");
        login.put("expires", TOKEN_LIFETIME_SECONDS);
        return login;
    }

    private Object userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", account.userId);
        // confirming an address happens outside the app, by a link in the mail: not here
        info.put("emailApprovalStatus", 0);
        info.put("email", account.email);
        info.put("firstname", account.firstname);
        info.put("lastname", account.lastname);
        info.put("displayName", (account.firstname + " " + account.lastname).trim());
        return info;
    }

    private Account loggedIn(Map<String, String> params) throws Refusal {
        String token = params.get("access_token");
        Account account = accessTokens.get(token);
        if (account == null || tokenExpiry.get(token) < System.currentTimeMillis()) {
            throw new Refusal("invalid_token", "access token unknown or expired");
        }
        return account;
    }

    private Account account(String email) throws Refusal {
        Account account = email == null ? null : accounts.get(email);
        if (account == null) throw new Refusal("unknown_user", "no account for " + email);
        return account;
    }

    private static Map<String, String> ok() {
        return Map.of("STATUS", "OK");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
