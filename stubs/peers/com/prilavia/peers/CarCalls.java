/*
 * The vehicle calls of the backend replacement (BackendServer): /servertime, /v1/getweather (from weather.properties),
 * /v1/bindcar (product and activation codes checked against the catalogue of vehicles made, vehicles.csv, which also
 * holds each one's device id and model; the car joins the session user's devices that /v1/getuser lists),
 * /v1/updatedevicebluetooth (a bound car's new MAC) and /devicelog (the gzipped ride log of a user, kept with the
 * account; the app sends it to its upload host, which reaches this server through the JVM proxy setting).
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

final class CarCalls {
    private CarCalls() {
    }

    static void register(final BackendServer server) {
        final Map<String, String[]> catalogue = catalogue();
        final Properties weather = new Properties();
        try (InputStream in = CarCalls.class.getResourceAsStream("weather.properties")) {
            weather.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/servertime", request -> {
            JSONObject json = new JSONObject();
            json.put("state", 0);
            json.put("time", System.currentTimeMillis());
            return json;
        });
        server.route("/v1/getweather", request -> {
            JSONObject json = BackendServer.ok();
            json.put("weather", weather.getProperty("weather"));
            json.put("tmp", weather.getProperty("tmp"));
            json.put("tmp1", temperature(weather.getProperty("tmp1")));
            json.put("tmp2", temperature(weather.getProperty("tmp2")));
            return json;
        });
        server.route("/v1/bindcar", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            String[] vehicle = catalogue.get(String.valueOf(request.param("procode")));
            if (vehicle == null) {
                return BackendServer.refuse("产品码不存在");
            }
            if (!md5(vehicle[1]).equals(request.param("passwd"))) {
                return BackendServer.refuse("激活码错误");
            }
            String read = request.param("deviceid");
            if (read != null && !read.isEmpty() && !read.equals(vehicle[2])) {
                return BackendServer.refuse("产品码与车辆不符");
            }
            for (BackendServer.Account other : server.accounts.values()) {
                if (other != account && find(other, vehicle[2]) != null) {
                    return BackendServer.refuse("该车辆已被绑定");
                }
            }
            Map<String, Object> car = find(account, vehicle[2]);
            if (car == null) {
                car = new LinkedHashMap<String, Object>();
                car.put("deviceid", vehicle[2]);
                car.put("procode", vehicle[0]);
                car.put("model", Integer.valueOf(vehicle[3]));
                car.put("bindtime", System.currentTimeMillis());
                car.put("mileage", 0.0);
                account.devices.add(car);
            }
            car.put("bluetooth_mac", request.param("bluetooth_mac"));
            car.put("bluetooth_identify", request.param("bluetooth_identify"));
            return BackendServer.ok();
        });
        server.route("/v1/updatedevicebluetooth", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            Map<String, Object> car = find(account, String.valueOf(request.param("deviceid")));
            if (car == null) {
                return BackendServer.refuse("没有这辆车");
            }
            car.put("bluetooth_mac", request.param("bluetooth_mac"));
            return BackendServer.ok();
        });
        server.route("/devicelog", request -> {
            Map<String, String> log = new HashMap<String, String>();
            BackendServer.parseForm(new String(gunzip(request.body), StandardCharsets.UTF_8), log); // a gzipped form
            for (BackendServer.Account account : server.accounts.values()) {
                if (account.userid.equals(log.get("userid"))) {
                    account.rideLogs.add(log);
                    return BackendServer.ok();
                }
            }
            return BackendServer.refuse("用户不存在");
        });
    }

    /** vehicles.csv by product code: {procode, activation code, deviceid, model}. */
    private static Map<String, String[]> catalogue() {
        Map<String, String[]> vehicles = new HashMap<String, String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CarCalls.class.getResourceAsStream("vehicles.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    String[] vehicle = line.trim().split(",");
                    vehicles.put(vehicle[0], vehicle);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return vehicles;
    }

    private static Map<String, Object> find(BackendServer.Account account, String deviceid) {
        for (Map<String, Object> car : account.devices) {
            if (deviceid.equals(car.get("deviceid"))) {
                return car;
            }
        }
        return null;
    }

    private static JSONObject temperature(String tmp) {
        JSONObject json = new JSONObject();
        json.put("tmp", tmp);
        return json;
    }

    /** The activation codes are checked as the app sends them: the lower-case MD5 hex of the printed code. */
    static String md5(String code) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(code.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return BackendServer.readAll(in);
        }
    }
}
