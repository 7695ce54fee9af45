package com.taldelor.service;

import com.taldelor.set.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Client side of the voice server: JSON lines over TCP at host:port for sign-in, commands and
 * notices, and voice packets over UDP at host:udpPort. A voice packet is the sender's session id
 * (4 bytes), the codec (1 byte) and the audio.
 */
public class VoiceConnection {

	private final StateCallback callback;
	final String host;
	final int port;
	final int udpPort;
	final String username;
	final String password;
	final int channelId;

	private volatile boolean closing;
	private Socket socket;
	private DatagramSocket udp;
	private PrintWriter out;
	private VoiceSession session;
	volatile int sessionId;

	/**
	 * The keystore arguments and the secure flag are for a TLS connection, which this server does
	 * not offer; they are kept for the caller's form.
	 */
	public VoiceConnection(StateCallback callback, String host, int port, int udpPort, String username, String password,
			String keystoreFile, String keystorePassword, boolean secure, int channelId) {
		this.callback = callback;
		this.host = host;
		this.port = port;
		this.udpPort = udpPort;
		this.username = username;
		this.password = password;
		this.channelId = channelId;
	}

	public boolean matches(String host, int port, int udpPort, String username) {
		return this.host != null && this.host.equals(host) && this.port == port && this.udpPort == udpPort
				&& this.username != null && this.username.equals(username);
	}

	/**
	 * Connects and signs in on a new thread, then reads notices until the connection ends.
	 */
	public Thread start(VoiceSession session) {
		this.session = session;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				runConnection();
			}
		}, "voice-connection");
		thread.start();
		return thread;
	}

	private void runConnection() {
		callback.onConnectionStateChanged(1);
		BufferedReader in;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			send(new JSONObject().put("op", "auth").put("user", username).put("password", password));
			String line = in.readLine();
			JSONObject welcome = new JSONObject(line == null ? "{}" : line);
			if (!"welcome".equals(welcome.optString("ev"))) {
				throw new IOException("sign-in refused: " + line);
			}
			sessionId = welcome.getInt("session");
			udp = new DatagramSocket();
			udp.connect(new InetSocketAddress(host, udpPort));
			sendUdp(new byte[0], 0, false); // tells the server where to send voice
			Thread receiver = new Thread(new Runnable() {
				public void run() {
					receiveVoice();
				}
			}, "voice-udp");
			receiver.setDaemon(true);
			receiver.start();
			session.onWelcome(welcome);
		} catch (Exception e) {
			Globals.logError(this, "connect to " + host + ":" + port + " failed", e);
			close();
			if (!closing) {
				callback.onConnectionStateChanged(3);
			}
			return;
		}
		callback.onConnectionStateChanged(2);
		try {
			for (String line; (line = in.readLine()) != null;) {
				session.onServerEvent(new JSONObject(line));
			}
		} catch (Exception e) {
			Globals.logInfo(this, "connection ended: " + e);
		}
		close();
		if (!closing) {
			callback.onConnectionStateChanged(0);
		}
	}

	private void receiveVoice() {
		byte[] buffer = new byte[65536];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				if (packet.getLength() > 5) {
					ByteBuffer data = ByteBuffer.wrap(buffer, 0, packet.getLength());
					int sender = data.getInt();
					data.get(); // codec
					byte[] audio = new byte[data.remaining()];
					data.get(audio);
					session.onVoice(sender, audio);
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	synchronized void send(JSONObject message) {
		if (out != null) {
			out.println(message.toString());
		}
	}

	/**
	 * Sends one voice frame. Voice always goes over UDP; reliable is kept for the caller's form.
	 */
	public void sendUdp(byte[] data, int codec, boolean reliable) {
		try {
			ByteBuffer packet = ByteBuffer.allocate(5 + data.length);
			packet.putInt(sessionId).put((byte) codec).put(data);
			udp.send(new DatagramPacket(packet.array(), packet.capacity()));
		} catch (Exception e) {
			if (!closing) {
				callback.onTransferError(codec, String.valueOf(e));
			}
		}
	}

	public void disconnect() {
		closing = true;
		close();
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		if (udp != null) {
			udp.close();
		}
	}
}
