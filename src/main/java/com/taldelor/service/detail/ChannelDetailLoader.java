/*
 * Sends HTTP GET requests to the channel server and reports the replies to one Observer. Each
 * public method builds a path with URL-encoded query values and passes it to request. request runs
 * on a single-thread executor, so requests complete in the order they were made. A status other
 * than 200, a network error, or a reply that fails to parse becomes onError with the method's
 * error type, and a parsed reply becomes onMessage. Both are posted to the main looper, and
 * whichever observer is set when the post runs receives them.
 */
package com.taldelor.service.detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.service.ClientEvents.ErrorType2;
import com.taldelor.service.ClientEvents.MessageType;
import com.taldelor.service.Observer;
import com.taldelor.set.Config;
import com.taldelor.set.Globals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Client of the channel server at Config.serverHost:Config.serverPort: room tokens, channel details
 * and nicknames. Requests run one at a time on a worker thread; results reach the observer on the
 * main thread.
 */
public class ChannelDetailLoader {

	/**
	 * One loader shared across the process, created on the first getInstance call.
	 */
	private static ChannelDetailLoader instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created by start; stays null until the first start or request.
	 */
	private ExecutorService worker;

	/**
	 * Read on the main thread when each result is delivered; when it is null, results are dropped.
	 */
	private Observer observer;

	public static synchronized ChannelDetailLoader getInstance() {
		if (instance == null) {
			instance = new ChannelDetailLoader();
		}
		return instance;
	}

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	/**
	 * request calls this too, so calling it first is optional, and later calls keep the same
	 * executor.
	 */
	public synchronized void start() {
		if (worker == null) {
			worker = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * 申请房间令牌; the reply goes to the observer as ALSDKMsgToken, in the form ChannelToken parses.
	 */
	public void requestToken(final String roomId) {
		request("/token?room=" + encode(roomId), ErrorType2.ALSDKErrorMsgTokenFailed, new Reply() {
			public void onReply(String body) throws Exception {
				notify(MessageType.ALSDKMsgToken, body);
			}
		});
	}

	/**
	 * 频道详情: the channel's join token (Base64 JSON for joinChannel) and its name.
	 */
	public void load(final String roomId) {
		request("/detail?room=" + encode(roomId), ErrorType2.ALSDKErrorMsgRequestFailed, new Reply() {
			public void onReply(String body) throws Exception {
				JSONObject json = new JSONObject(body);
				ChannelInfo info = new ChannelInfo(json.getString("token"), null);
				info.setName(json.getString("name"));
				notify(MessageType.ALSDKMsgChannelDetail, info);
			}
		});
	}

	public void modifyUserInformation(String userId, String nickname) {
		// No Reply is given, so only a failure reaches the observer.
		request("/nickname?user=" + encode(userId) + "&nickname=" + encode(nickname), ErrorType2.ALSDKErrorMsgRequestFailed, null);
	}

	/**
	 * Asks for the nicknames of the given users; they reach the observer as ALSDKMsgNicknames.
	 */
	public void inviteMembers(String userId, List<String> users) {
		// The users are joined with commas and encoded as one value; the reply is a JSON object
		// mapping each user id to a nickname.
		request("/invite?user=" + encode(userId) + "&members=" + encode(TextUtils.join(",", users)), ErrorType2.ALSDKErrorMsgRequestFailed, new Reply() {
			public void onReply(String body) throws Exception {
				JSONObject json = new JSONObject(body);
				Map<String, String> nicknames = new HashMap<String, String>();
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String key = it.next();
					nicknames.put(key, json.getString(key));
				}
				notify(MessageType.ALSDKMsgNicknames, nicknames);
			}
		});
	}

	private abstract class Reply {
		abstract void onReply(String body) throws Exception;

		/**
		 * The observer is checked on the main thread when the post runs, not when the request was
		 * made.
		 */
		void notify(final MessageType type, final Object data) {
			mainHandler.post(new Runnable() {
				public void run() {
					if (observer != null) {
						observer.onMessage(type, data);
					}
				}
			});
		}
	}

	private void request(final String path, final ErrorType2 failure, final Reply reply) {
		start();
		worker.execute(new Runnable() {
			public void run() {
				try {
					// Plain HTTP to the configured host and port; the path includes the query
					// string.
					HttpURLConnection connection = (HttpURLConnection) new URL("http", Config.serverHost, Config.serverPort, path).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					int status = connection.getResponseCode();
					// Error statuses carry their body in the error stream, which can be null; the
					// loop below then reads nothing.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// The loop stops on a zero-byte read as well as at end of stream.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					connection.disconnect();
					if (status != HttpURLConnection.HTTP_OK) {
						// The body is kept in the message, which the observer receives as the
						// error's result.
						throw new Exception("HTTP " + status + " " + body.toString("UTF-8"));
					}
					if (reply != null) {
						reply.onReply(body.toString("UTF-8"));
					}
				} catch (final Exception e) {
					Globals.logError(ChannelDetailLoader.this, path + " failed", e);
					mainHandler.post(new Runnable() {
						public void run() {
							if (observer != null) {
								observer.onError(failure, e.getMessage());
							}
						}
					});
				}
			}
		});
	}

	private static String encode(String value) {
		try {
			// A null value is encoded as an empty string.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
