/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http), which no package registry
 * serves. Written from this app's callers: request headers, form body parameters (values may be
 * null), File parameters that make the body multipart/form-data, and a whole body entity.
 * getHeaders, getQueryString and writeBody belong to the stand-in: the stand-in HttpUtils reads
 * them.
 */
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Only headers, body parameters and a body entity are kept, and the body is always written as
 * UTF-8. xUtils's RequestParams also takes query-string parameters through addQueryStringParameter
 * and lets the caller choose a charset.
 */
public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    /** name and value pairs; a value is a String (maybe null) or a File */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] { name, file });
    }

    /** The entity is sent as the whole body, in place of the body parameters. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The headers in the order added, each {name, value}. */
    public List<String[]> getHeaders() {
        return headers;
    }

    /** The String body parameters as application/x-www-form-urlencoded UTF-8; "" when there are none. */
    public String getQueryString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] param : bodyParams) {
            if (param[1] instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=');
            if (param[1] != null) {
                sb.append(URLEncoder.encode((String) param[1], "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Writes the request body to out and returns its content type (null when the body entity names
     * none): the body entity if one is set, else multipart/form-data if a File parameter is present,
     * else the form-urlencoded parameters.
     */
    public String writeBody(OutputStream out) throws IOException {
        if (bodyEntity != null) {
            bodyEntity.writeTo(out);
            Header type = bodyEntity.getContentType();
            return type == null ? null : type.getValue();
        }
        boolean multipart = false;
        for (Object[] param : bodyParams) {
            multipart |= param[1] instanceof File;
        }
        if (!multipart) {
            out.write(getQueryString().getBytes("UTF-8"));
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        String boundary = "----RequestParams" + System.nanoTime();
        for (Object[] param : bodyParams) {
            StringBuilder part = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                part.append("; filename=\"").append(((File) param[1]).getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(part.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream((File) param[1]);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                part.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(param[1] == null ? "" : (String) param[1]).append("\r\n");
                out.write(part.toString().getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return "multipart/form-data; boundary=" + boundary;
    }
}
