/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): the file store
 * the upload SDK writes to. The app's Qiniu path has its zone fixed in code (FixedZone.zone2, https),
 * so getQiniuUpToken answers platform "aliyun" with this server as the OSS endpoint (as
 * http://localhost:PORT: the OSS SDK then sends the object key as the whole path, with no bucket).
 * Served here: PutObject, the multipart calls of a resumable upload (init, part, list, complete,
 * abort), and GET /files/<key>, the URL the app builds from the answer's domain.
 */
package com.jaldatix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Upload {

    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> types = new HashMap<>();
    final Map<String, TreeMap<Integer, byte[]>> multipart = new HashMap<>();
    long uploadSeq = 0;

    /** An OSS object request: the path is "/" + key. */
    static boolean isOss(HttpExchange ex, String path) {
        String q = ex.getRequestURI().getRawQuery();
        return path.matches("/[^/]+") && !path.equals("/realrepoted") && !path.equals("/delayrepoted")
                && (ex.getRequestMethod().equals("PUT") || (q != null && (q.contains("uploads") || q.contains("uploadId"))));
    }

    void handle(BackendServer s, HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> q = new HashMap<>();
        BackendServer.parseForm(ex.getRequestURI().getRawQuery(), q);
        ex.getResponseHeaders().set("x-oss-request-id", "stand-in-" + System.nanoTime());
        if (path.startsWith("/files/")) {
            byte[] data;
            String type;
            synchronized (files) {
                data = files.get(path.substring(7));
                type = types.get(path.substring(7));
            }
            if (data == null) {
                BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
            }
            return;
        }
        String key = java.net.URLDecoder.decode(path.substring(1), "UTF-8");
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        synchronized (files) {
            if (method.equals("POST") && q.containsKey("uploads")) {
                String id = "up" + (++uploadSeq);
                multipart.put(id, new TreeMap<>());
                xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>stand-in</Bucket><Key>" + key + "</Key><UploadId>" + id
                        + "</UploadId></InitiateMultipartUploadResult>");
                return;
            }
            String uploadId = q.get("uploadId");
            TreeMap<Integer, byte[]> parts = uploadId == null ? null : multipart.get(uploadId);
            if (uploadId != null && parts == null) {
                xml(ex, 404, "<Error><Code>NoSuchUpload</Code><Message>no such upload</Message><RequestId>stand-in</RequestId><HostId>127.0.0.1</HostId></Error>");
                return;
            }
            if (method.equals("PUT") && parts != null) {
                parts.put(Integer.parseInt(q.get("partNumber")), body);
                ex.getResponseHeaders().set("ETag", "\"" + BackendServer.md5(body).toUpperCase() + "\"");
                BackendServer.send(ex, 200, null, new byte[0]);
            } else if (method.equals("GET") && parts != null) {
                // Unlike OSS ListParts, the max-parts and part-number-marker query values are
                // ignored. Every stored part comes back in one page with IsTruncated false and a
                // fixed LastModified.
                StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>stand-in</Bucket><Key>" + key + "</Key><UploadId>" + uploadId
                        + "</UploadId><PartNumberMarker>0</PartNumberMarker><NextPartNumberMarker>" + (parts.isEmpty() ? 0 : parts.lastKey())
                        + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> e : parts.entrySet()) {
                    sb.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><LastModified>2020-01-01T00:00:00.000Z</LastModified><ETag>\"")
                            .append(BackendServer.md5(e.getValue()).toUpperCase()).append("\"</ETag><Size>").append(e.getValue().length).append("</Size></Part>");
                }
                xml(ex, 200, sb.append("</ListPartsResult>").toString());
            } else if (method.equals("POST") && parts != null) {
                // Unlike OSS CompleteMultipartUpload, which builds the object from the part
                // numbers and ETags listed in the request body, this ignores the body. It joins
                // every part uploaded so far in ascending part-number order.
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] p : parts.values()) all.write(p);
                multipart.remove(uploadId);
                // The returned ETag is the uppercase MD5 of the whole joined object, not the
                // part-count form that OSS gives to multipart objects.
                String etag = "\"" + store(key, all.toByteArray(), null) + "\"";
                ex.getResponseHeaders().set("ETag", etag);
                xml(ex, 200, "<CompleteMultipartUploadResult><Location>" + s.url() + "/files/" + key + "</Location><Bucket>stand-in</Bucket><Key>"
                        + key + "</Key><ETag>" + etag + "</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE") && parts != null) {
                multipart.remove(uploadId);
                BackendServer.send(ex, 204, null, new byte[0]);
            } else if (method.equals("PUT")) {
                ex.getResponseHeaders().set("ETag", "\"" + store(key, body, ex.getRequestHeaders().getFirst("Content-Type")) + "\"");
                BackendServer.send(ex, 200, null, new byte[0]);
            } else {
                BackendServer.send(ex, 405, "text/plain", new byte[0]);
            }
        }
    }

    private String store(String key, byte[] data, String type) {
        files.put(key, data);
        if (type != null) types.put(key, type);
        return BackendServer.md5(data).toUpperCase();
    }

    /** The OSS SDK reads "Content-Type" by that exact name; Headers.set would write it as "Content-type". */
    @SuppressWarnings("unchecked")
    private static void xml(HttpExchange ex, int status, String body) throws IOException {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Content-Type", Collections.singletonList("application/xml"));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        BackendServer.send(ex, status, null,
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }
}
