/*
 * A second voice user for the multi-user jobs, beside the stand-in servers: another client of
 * ChannelServer and VoiceServer over their own protocol (it asks for the room token, signs in, joins
 * the room's channel, talks by sending voice packets, gives commands and leaves). Its public static
 * methods are host lines for the start script and steps for the tests.
 */
package com.taldelor.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class SecondMember {

    private static final Map<String, SecondMember> members = new ConcurrentHashMap<>();

    private final String user;
    private Socket socket;
    private PrintWriter out;
    private DatagramSocket udp;
    private int session;
    private volatile boolean talking;
    private final AtomicLong voiceBytes = new AtomicLong();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private SecondMember(String user) {
        this.user = user;
    }

    /** Signs the user in with a nickname and joins the room's channel; returns once joined. */
    public static void join(String user, int roomId, String nickname) throws Exception {
        leave(user);
        int channelPort = VoiceServer.start();
        JSONObject token = new JSONObject(get(channelPort, "/token?room=" + roomId));
        get(channelPort, "/nickname?user=" + URLEncoder.encode(user, "UTF-8") + "&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
        SecondMember m = new SecondMember(user);
        m.connect(token.getString("host"), token.getInt("port"), token.getInt("udpPort"), token.getInt("channelId"));
        members.put(user, m);
    }

    public static void startTalking(String user) {
        SecondMember m = members.get(user);
        m.command("talk", "on", true);
        m.talking = true;
        VoiceServer.daemon("second-member-mic", () -> {
            byte[] frame = new byte[640];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) (i * 7); // a plain tone
            }
            while (m.talking) {
                m.sendVoice(frame);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    public static void stopTalking(String user) {
        SecondMember m = members.get(user);
        m.talking = false;
        m.command("talk", "on", false);
    }

    public static void kick(String user, String target) {
        members.get(user).command("kick", "user", target);
    }

    public static void silence(String user, String target, boolean on) {
        members.get(user).command("silence", "user", target, "on", on);
    }

    /** Makes the target an administrator (1) or a common member (0). */
    public static void setType(String user, String target, int type) {
        members.get(user).command("type", "user", target, "type", type);
    }

    public static void setTalkMode(String user, int mode) {
        members.get(user).command("mode", "mode", mode);
    }

    /** Signs the user out; the others in the channel see the member leave. */
    public static void leave(String user) throws Exception {
        SecondMember m = members.remove(user);
        if (m != null) {
            m.talking = false;
            m.socket.close();
            m.udp.close();
        }
    }

    /** Bytes of voice the user has received from the others. */
    public static long voiceBytes(String user) {
        return members.get(user).voiceBytes.get();
    }

    /** The notices the user has received from the voice server, one JSON line each. */
    public static List<String> events(String user) {
        return members.get(user).events;
    }

    private void connect(String host, int port, int udpPort, int channelId) throws Exception {
        socket = new Socket(host, port);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        command("auth", "user", user, "password", "{}");
        session = new JSONObject(in.readLine()).getInt("session");
        udp = new DatagramSocket();
        udp.connect(new InetSocketAddress(host, udpPort));
        sendVoice(new byte[0]);
        VoiceServer.daemon("second-member", () -> {
            try {
                for (String line; (line = in.readLine()) != null;) {
                    events.add(line);
                }
            } catch (Exception e) {
                // signed out
            }
        });
        VoiceServer.daemon("second-member-udp", () -> {
            byte[] buffer = new byte[65536];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udp.receive(packet);
                    voiceBytes.addAndGet(packet.getLength() - 5);
                }
            } catch (Exception e) {
                // closed
            }
        });
        command("join", "channel", channelId, "password", "");
        for (int i = 0; i < 300 && events.stream().noneMatch(e -> e.contains("\"joined\"")); i++) {
            Thread.sleep(10);
        }
    }

    private void command(String op, Object... keyValues) {
        JSONObject message = VoiceServer.ev("", keyValues);
        message.remove("ev");
        try {
            message.put("op", op);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        out.println(message);
    }

    private void sendVoice(byte[] audio) {
        try {
            ByteBuffer packet = ByteBuffer.allocate(5 + audio.length).putInt(session).put((byte) 0).put(audio);
            udp.send(new DatagramPacket(packet.array(), packet.capacity()));
        } catch (Exception e) {
            talking = false;
        }
    }

    private static String get(int port, String path) throws Exception {
        try (InputStream in = new URL("http", VoiceServer.host(), port, path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
