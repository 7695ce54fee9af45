/*
 * Stand-in for the voice chat backend's channel server, which can't be had here: an HTTP server on
 * loopback (127.0.0.1) that gives room tokens (where a room's voice channel is, and until when the
 * token holds), channel details (a join token for joinChannel, and the channel's name) and the
 * users' nicknames. VoiceServer.start() starts it; the plugin finds it through
 * VoiChannelAPI.setHostAndPort.
 */
package com.taldelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelServer {

    /** How long a room token holds. */
    public static long tokenTtlMillis = 30 * 60 * 1000L;

    private static HttpServer http;
    private static final Map<String, String> nicknames = new HashMap<>();

    static synchronized int start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(VoiceServer.host(), 0), 0);
            http.createContext("/", ChannelServer::handle);
            http.start();
        }
        return http.getAddress().getPort();
    }

    static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery())).toString();
        } catch (FileNotFoundException e) {
            status = 404;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JSONObject answer(String path, Map<String, String> query) throws Exception {
        switch (path) {
            case "/token": {
                int roomId = Integer.parseInt(query.get("room"));
                if (roomId <= 0) {
                    throw new IllegalArgumentException("no room " + roomId);
                }
                VoiceServer.Room room = VoiceServer.room(roomId, true);
                return new JSONObject().put("roomId", roomId).put("host", VoiceServer.host())
                        .put("port", VoiceServer.port()).put("udpPort", VoiceServer.udpPort())
                        .put("channelId", room.channelId).put("expiry", System.currentTimeMillis() + tokenTtlMillis);
            }
            case "/detail": {
                int roomId = Integer.parseInt(query.get("room"));
                VoiceServer.Room room = VoiceServer.room(roomId, false);
                if (room == null) {
                    throw new FileNotFoundException("no room " + roomId);
                }
                String join = new JSONObject().put("roomId", roomId).put("ip", VoiceServer.host())
                        .put("port", VoiceServer.port()).put("udpPort", VoiceServer.udpPort()).toString();
                return new JSONObject().put("token", Base64.getEncoder().encodeToString(join.getBytes(StandardCharsets.UTF_8)))
                        .put("name", room.name);
            }
            case "/nickname":
                nicknames.put(query.get("user"), query.get("nickname"));
                return new JSONObject();
            case "/invite": {
                JSONObject known = new JSONObject();
                for (String user : query.get("members").split(",")) {
                    if (nicknames.containsKey(user)) {
                        known.put(user, nicknames.get(user));
                    }
                }
                return known;
            }
            default:
                throw new FileNotFoundException(path);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
