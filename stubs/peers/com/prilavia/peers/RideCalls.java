/*
 * The riding calls of the backend replacement (BackendServer): /v2/updatecarmileage adds a trip's mileage to the
 * car's mileage (returned by the next /v1/getuser); /v1/checkupdate answers from the firmware catalogue
 * (firmware.properties: per model type, the newest version and its file in firmware/), whose files it serves.
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;

final class RideCalls {
    private RideCalls() {
    }

    static void register(final BackendServer server) {
        server.route("/v2/updatecarmileage", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            BigDecimal trip = number(request.param("mileage"));
            if (trip == null || trip.signum() < 0) {
                return BackendServer.refuse("里程数无效");
            }
            for (Map<String, Object> device : account.devices) {
                if (String.valueOf(device.get("deviceid")).equals(request.param("deviceid"))) {
                    BigDecimal mileage = number(String.valueOf(device.get("mileage")));
                    device.put("mileage", (mileage == null ? BigDecimal.ZERO : mileage).add(trip).doubleValue());
                    return BackendServer.ok();
                }
            }
            return BackendServer.refuse("没有这辆车");
        });

        final Properties catalogue = new Properties();
        try (InputStream in = RideCalls.class.getResourceAsStream("firmware.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String type : catalogue.stringPropertyNames()) {
            final String file = catalogue.getProperty(type).split(" ")[1];
            server.route("/firmware/" + file, request -> {
                try (InputStream in = RideCalls.class.getResourceAsStream("firmware/" + file)) {
                    return BackendServer.readAll(in);
                }
            });
        }
        server.route("/v1/checkupdate", request -> {
            String entry = catalogue.getProperty(String.valueOf(request.param("type")));
            if (entry == null) {
                return BackendServer.refuse("没有这个车型的固件");
            }
            BigDecimal current = version(request.param("version"));
            if (current == null) {
                return BackendServer.refuse("固件版本无效");
            }
            String[] newest = entry.split(" ");
            JSONObject json = BackendServer.ok();
            boolean newer = version(newest[0]).compareTo(current) > 0;
            json.put("update", newer ? 1 : 0);
            if (newer) {
                json.put("version", newest[0]);
                json.put("url", server.url() + "/firmware/" + newest[1]);
            }
            return json;
        });
    }

    /** "V1.06" as 1.06, or null. */
    static BigDecimal version(String text) {
        return text == null ? null : number(text.startsWith("V") ? text.substring(1) : text);
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
