/*
 * The profile calls of the backend replacement (BackendServer): /v1/modifyuserinfo changes the session user's
 * profile fields (returned by the next /v1/getuser), /v1/uploadimg stores an image and serves it back under its url.
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class ProfileCalls {
    /** The fields /v1/modifyuserinfo may change; gender (0 unknown, 1 male, 2 female) and marital (1, 2, 3) are numbers. */
    private static final String[] FIELDS = {"nickname", "sign", "gender", "birthday", "marital", "job", "head"};

    private ProfileCalls() {
    }

    static void register(final BackendServer server) {
        server.route("/v1/modifyuserinfo", request -> {
            BackendServer.Account account = request.account();
            if (account == null) {
                return BackendServer.refuse("请先登录");
            }
            boolean changed = false;
            for (String field : FIELDS) {
                String value = request.param(field);
                if (value != null) {
                    boolean number = field.equals("gender") || field.equals("marital");
                    account.profile.put(field, number ? Integer.valueOf(value) : value);
                    changed = true;
                }
            }
            return changed ? BackendServer.ok() : BackendServer.refuse("没有要修改的资料");
        });
        server.route("/v1/uploadimg", request -> {
            if (request.account() == null) {
                return BackendServer.refuse("请先登录");
            }
            final byte[] image = request.files.get("file");
            if (image == null || image.length == 0) {
                return BackendServer.refuse("图片上传失败");
            }
            String path = "/img/" + UUID.randomUUID() + ".jpg";
            server.route(path, served -> image);
            JSONObject json = BackendServer.ok();
            json.put("url", server.url() + path);
            return json;
        });
    }
}
