/*
 * Stand-in for the voice chat backend's voice server, which can't be had here. It runs on loopback
 * (127.0.0.1) inside this JVM: JSON lines over TCP for sign-in, channel membership and the member
 * commands, and a UDP relay that hands each member's voice packets to the other members of the
 * channel. Channels belong to game rooms (ChannelServer hands out their tokens); channel 1 is the
 * lobby. The first member of a channel is its administrator. start() is idempotent in one JVM;
 * removeRoom and dropUser are the backend's own actions (a room closed, a connection lost).
 */
package com.taldelor.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceServer {

    static final class Member {
        final String user;
        final int session;
        final Socket socket;
        final PrintWriter out;
        SocketAddress udp;
        Room room;
        int type; // 0 common, 1 administrator
        boolean silenced, muted, deaf, talking;

        Member(String user, int session, Socket socket, PrintWriter out) {
            this.user = user;
            this.session = session;
            this.socket = socket;
            this.out = out;
        }
    }

    static final class Room {
        final int roomId, channelId;
        String name;
        int mode; // 0 freedom, 1 administrators only
        final List<Member> members = new ArrayList<>();

        Room(int roomId, int channelId) {
            this.roomId = roomId;
            this.channelId = channelId;
            this.name = "Room " + roomId;
        }
    }

    private static ServerSocket control;
    private static DatagramSocket voice;
    private static final Map<Integer, Room> rooms = new HashMap<>(); // by room id
    private static final Map<Integer, Room> channels = new HashMap<>(); // by channel id
    private static final Map<Integer, Member> sessions = new HashMap<>();
    private static final Map<String, Member> users = new HashMap<>();
    private static int nextSession = 1, nextChannel = 2;

    /** Starts the voice server and the channel server on 127.0.0.1 (once); returns the channel server's port. */
    public static synchronized int start() throws IOException {
        if (control == null) {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            control = new ServerSocket(0, 50, loopback);
            voice = new DatagramSocket(new InetSocketAddress(loopback, 0));
            final ServerSocket listening = control;
            daemon("voice-accept", () -> {
                try {
                    while (true) {
                        Socket socket = listening.accept();
                        daemon("voice-member", () -> serve(socket));
                    }
                } catch (IOException e) {
                    // stopped
                }
            });
            daemon("voice-relay", VoiceServer::relay);
        }
        return ChannelServer.start();
    }

    public static synchronized void stop() throws IOException {
        ChannelServer.stop();
        if (control != null) {
            control.close();
            voice.close();
            for (Member m : new ArrayList<>(sessions.values())) {
                m.socket.close();
            }
            control = null;
        }
    }

    public static synchronized int port() {
        return control.getLocalPort();
    }

    public static synchronized int udpPort() {
        return voice.getLocalPort();
    }

    static String host() {
        return "127.0.0.1";
    }

    /** The room's channel; created for a room that has none when create is true. */
    static synchronized Room room(int roomId, boolean create) {
        Room room = rooms.get(roomId);
        if (room == null && create) {
            room = new Room(roomId, nextChannel++);
            rooms.put(roomId, room);
            channels.put(room.channelId, room);
        }
        return room;
    }

    /** The room is closed: its members are told, and moved to the lobby. */
    public static synchronized void removeRoom(int roomId) {
        Room room = rooms.remove(roomId);
        if (room == null) {
            return;
        }
        channels.remove(room.channelId);
        for (Member m : room.members) {
            send(m, ev("removed", "channel", room.channelId));
        }
        for (Member m : room.members) {
            send(m, ev("left", "user", m.user));
            m.room = null;
            m.talking = false;
        }
        room.members.clear();
    }

    /** The user's connection breaks off, as a network failure would end it. */
    public static synchronized void dropUser(String user) throws IOException {
        Member m = users.get(user);
        if (m != null) {
            m.socket.close();
        }
    }

    private static void serve(Socket socket) {
        Member member = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            JSONObject auth = new JSONObject(in.readLine());
            member = signIn(auth.getString("user"), socket, out);
            for (String line; (line = in.readLine()) != null;) {
                handle(member, new JSONObject(line));
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            signOut(member);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static synchronized Member signIn(String user, Socket socket, PrintWriter out) throws IOException {
        Member old = users.get(user);
        if (old != null) {
            old.socket.close(); // a new sign-in replaces the old connection
        }
        Member m = new Member(user, nextSession++, socket, out);
        sessions.put(m.session, m);
        users.put(user, m);
        send(m, ev("welcome", "session", m.session, "codec", 0));
        return m;
    }

    private static synchronized void signOut(Member m) {
        if (m == null) {
            return;
        }
        leave(m);
        sessions.remove(m.session);
        users.remove(m.user, m);
    }

    private static synchronized void handle(Member m, JSONObject msg) throws JSONException {
        String op = msg.getString("op");
        Room room = m.room;
        switch (op) {
            case "join":
                leave(m);
                int channel = msg.getInt("channel");
                if (channel > 1) {
                    Room target = channels.get(channel);
                    if (target == null) {
                        send(m, ev("error", "reason", "channel"));
                    } else {
                        enter(m, target);
                    }
                }
                return;
            case "talk":
                boolean on = msg.getBoolean("on");
                if (room == null || m.talking == on) {
                    return;
                }
                if (on && !allowed(m)) {
                    send(m, ev("error", "reason", "permission"));
                    return;
                }
                m.talking = on;
                broadcast(room, ev("talk", "user", m.user, "on", on));
                return;
            case "self":
                if (msg.has("mute")) {
                    m.muted = msg.getBoolean("mute");
                    JSONObject notice = ev("muted", "user", m.user, "on", m.muted);
                    if (room != null) {
                        broadcast(room, notice);
                    } else {
                        send(m, notice);
                    }
                }
                if (msg.has("deaf")) {
                    m.deaf = msg.getBoolean("deaf");
                }
                return;
            case "text":
                if (room != null) {
                    broadcast(room, ev("text", "user", m.user, "text", msg.getString("text")));
                }
                return;
            default:
                break;
        }
        // The rest are administrators' commands about their own channel.
        if (room == null || m.type != 1) {
            send(m, ev("error", "reason", "permission"));
            return;
        }
        Member target = null;
        if (msg.has("user")) {
            for (Member x : room.members) {
                if (x.user.equals(msg.getString("user"))) {
                    target = x;
                }
            }
            if (target == null) {
                send(m, ev("error", "reason", "member"));
                return;
            }
        }
        switch (op) {
            case "kick":
                leave(target);
                break;
            case "silence":
                target.silenced = msg.getBoolean("on");
                broadcast(room, ev("silenced", "user", target.user, "on", target.silenced));
                break;
            case "deafen":
                target.deaf = msg.getBoolean("on");
                break;
            case "type":
                target.type = msg.getInt("type");
                broadcast(room, ev("types", "types", types(room)));
                break;
            case "mode":
                room.mode = msg.getInt("mode");
                broadcast(room, ev("mode", "mode", room.mode));
                break;
            case "rename":
                room.name = msg.getString("name");
                break;
            default:
                send(m, ev("error", "reason", "unknown " + op));
        }
    }

    private static boolean allowed(Member m) {
        return !m.silenced && !(m.room.mode == 1 && m.type == 0);
    }

    private static void enter(Member m, Room room) throws JSONException {
        m.room = room;
        m.type = room.members.isEmpty() ? 1 : 0;
        broadcast(room, ev("member", "user", m.user, "session", m.session, "type", m.type));
        room.members.add(m);
        JSONArray members = new JSONArray();
        for (Member x : room.members) {
            members.put(ev("member", "user", x.user, "session", x.session, "type", x.type, "silenced", x.silenced));
        }
        send(m, ev("joined", "channel", room.channelId, "name", room.name, "members", members,
                "types", types(room), "mode", room.mode));
    }

    private static void leave(Member m) {
        Room room = m.room;
        if (room == null) {
            return;
        }
        if (m.talking) {
            m.talking = false;
            broadcast(room, ev("talk", "user", m.user, "on", false));
        }
        broadcast(room, ev("left", "user", m.user));
        room.members.remove(m);
        m.room = null;
        m.silenced = false;
    }

    private static JSONObject types(Room room) {
        JSONObject types = new JSONObject();
        for (Member x : room.members) {
            try {
                types.put(x.user, x.type);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return types;
    }

    /** Voice packets: 4-byte session id, codec byte, audio. An empty one only gives the sender's address. */
    private static void relay() {
        byte[] buffer = new byte[65536];
        DatagramSocket socket;
        synchronized (VoiceServer.class) {
            socket = voice;
        }
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() < 5) {
                    continue;
                }
                synchronized (VoiceServer.class) {
                    Member m = sessions.get(ByteBuffer.wrap(buffer).getInt());
                    if (m == null) {
                        continue;
                    }
                    m.udp = packet.getSocketAddress();
                    if (packet.getLength() == 5 || m.room == null || !m.talking || m.muted || !allowed(m)) {
                        continue;
                    }
                    for (Member other : m.room.members) {
                        if (other != m && other.udp != null && !other.deaf) {
                            socket.send(new DatagramPacket(buffer, packet.getLength(), other.udp));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private static void broadcast(Room room, JSONObject event) {
        for (Member x : room.members) {
            send(x, event);
        }
    }

    private static void send(Member m, JSONObject event) {
        m.out.println(event.toString());
    }

    static JSONObject ev(String name, Object... keyValues) {
        try {
            JSONObject event = new JSONObject().put("ev", name);
            for (int i = 0; i < keyValues.length; i += 2) {
                event.put((String) keyValues[i], keyValues[i + 1]);
            }
            return event;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}
