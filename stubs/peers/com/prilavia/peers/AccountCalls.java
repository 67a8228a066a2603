/*
 * The account calls of the backend replacement (BackendServer): login and logout with the session cookie, the SMS
 * codes (/v1/sendmessage prints each code, standing in for the SMS gateway, and keeps it for the start and the tests),
 * user and dealer registration, password reset and change, and the session user's profile (/v1/getuser).
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountCalls {
    /** Code types of /v1/sendmessage. */
    public static final String REGISTER = "1", RESET = "2";
    /** Account types: a user, a dealer (agent). */
    static final int USER = 0, DEALER = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCalls() {
    }

    /** The last code /v1/sendmessage sent to the number for the type, or null. */
    public static String code(BackendServer server, String number, String type) {
        return server.codes.get(number + "/" + type);
    }

    /** The user object that login and /v1/getuser answer: ids, mobile, profile fields and bound devices. */
    static JSONObject user(BackendServer.Account account) {
        JSONObject user = new JSONObject();
        user.put("userid", account.userid);
        user.put("type", account.type);
        user.put("mobile", account.mobile);
        user.putAll(account.profile);
        user.put("devices", account.devices);
        return user;
    }

    static void register(final BackendServer server) {
        server.route("/v1/userlogin", request -> {
            BackendServer.Account account = server.accounts.get(String.valueOf(request.param("number")));
            if (account == null) {
                return BackendServer.refuse("该手机号未注册");
            }
            if (!account.passwd.equals(request.param("passwd"))) {
                return BackendServer.refuse("密码错误");
            }
            request.startSession(account);
            JSONObject json = BackendServer.ok();
            json.put("user", user(account));
            return json;
        });
        server.route("/v1/sendmessage", request -> {
            String number = request.param("number");
            String type = request.param("type");
            if (number == null || !number.matches("1[0-9]{10}")) {
                return BackendServer.refuse("手机号码格式不正确");
            }
            if (REGISTER.equals(type) && server.accounts.containsKey(number)) {
                return BackendServer.refuse("该手机号已注册");
            }
            if (RESET.equals(type) && !server.accounts.containsKey(number)) {
                return BackendServer.refuse("该手机号未注册");
            }
            if (!REGISTER.equals(type) && !RESET.equals(type)) {
                return BackendServer.refuse("验证码类型错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.codes.put(number + "/" + type, code);
            System.out.println("[SMS to " + number + "] 验证码 " + code + " (type " + type + ")");
            return BackendServer.ok();
        });
        server.route("/v1/userregister", request -> {
            Object refused = checkNew(server, request);
            if (refused != null) {
                return refused;
            }
            BackendServer.Account account = server.addAccount(request.param("number"), request.param("passwd"));
            account.type = USER;
            request.startSession(account);
            JSONObject json = BackendServer.ok();
            json.put("userid", account.userid);
            json.put("usertype", account.type);
            return json;
        });
        server.route("/v1/agentregister", request -> {
            Object refused = checkNew(server, request);
            if (refused != null) {
                return refused;
            }
            Map<String, String> agent = new LinkedHashMap<String, String>();
            for (String field : new String[] {"name", "province", "city", "district", "address", "contact", "contact_tel"}) {
                String value = request.param(field);
                if (value == null || value.trim().isEmpty()) {
                    return BackendServer.refuse("经销商资料不完整");
                }
                agent.put(field, value);
            }
            BackendServer.Account account = server.addAccount(request.param("number"), request.param("passwd"));
            account.type = DEALER;
            account.profile.put("status", 0);
            account.profile.put("agent", agent);
            request.startSession(account);
            JSONObject json = BackendServer.ok();
            json.put("userid", account.userid);
            json.put("usertype", account.type);
            json.put("authstatus", 0);
            return json;
        });
        server.route("/v1/forgetpw", request -> {
            String number = String.valueOf(request.param("number"));
            BackendServer.Account account = server.accounts.get(number);
            if (account == null) {
                return BackendServer.refuse("该手机号未注册");
            }
            if (!takeCode(server, number, RESET, request.param("code"))) {
                return BackendServer.refuse("验证码错误");
            }
            if (!validPasswd(request.param("passwd"))) {
                return BackendServer.refuse("密码须为4到16位");
            }
            account.passwd = request.param("passwd");
            request.startSession(account);
            JSONObject json = BackendServer.ok();
            json.put("userid", account.userid);
            return json;
        });
        server.route("/v1/getuser", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            JSONObject json = BackendServer.ok();
            json.put("user", user(account));
            return json;
        });
        server.route("/v1/modifypasswd", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            if (!account.passwd.equals(request.param("passwd1"))) {
                return BackendServer.refuse("原密码错误");
            }
            if (!validPasswd(request.param("passwd2"))) {
                return BackendServer.refuse("密码须为4到16位");
            }
            account.passwd = request.param("passwd2");
            request.endSession();
            return BackendServer.ok();
        });
        server.route("/v1/userlogout", request -> {
            if (request.account() == null) {
                return BackendServer.refuse("请先登录");
            }
            request.endSession();
            return BackendServer.ok();
        });
    }

    /** Registration's checks: a free number, the code sent for it, a password of 4 to 16; null when they pass. */
    private static Object checkNew(BackendServer server, BackendServer.Request request) {
        String number = String.valueOf(request.param("number"));
        if (server.accounts.containsKey(number)) {
            return BackendServer.refuse("该手机号已注册");
        }
        if (!takeCode(server, number, REGISTER, request.param("code"))) {
            return BackendServer.refuse("验证码错误");
        }
        if (!validPasswd(request.param("passwd"))) {
            return BackendServer.refuse("密码须为4到16位");
        }
        return null;
    }

    /** True when the code is the one sent to the number for the type; a matched code is used up. */
    private static boolean takeCode(BackendServer server, String number, String type, String code) {
        return code != null && server.codes.remove(number + "/" + type, code);
    }

    private static boolean validPasswd(String passwd) {
        return passwd != null && passwd.length() >= 4 && passwd.length() <= 16;
    }
}
