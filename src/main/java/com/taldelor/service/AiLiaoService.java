/*
 * Runs one voice connection and session on behalf of bound or starting clients. startConnection
 * reads host, ports, credentials, keystore and channel extras from the start intent. It keeps a
 * pending connection whose parameters match, and otherwise tears the old session down, builds
 * fresh listeners, a VoiceConnection and a VoiceSession, starts the connect thread and the
 * process-wide playback engine. Connection callbacks are posted to the handler, record the
 * reported state in targetState and derive connectionState in updateConnectionState, while session
 * and talk events are forwarded to the registered observers. Most public methods delegate straight
 * to voiceSession, so they need a session created by startConnection and not yet cleared by
 * shutdownSession.
 */
package com.taldelor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.taldelor.audio.AudioCallback;
import com.taldelor.audio.AudioEngine;
import com.taldelor.audio.AudioEngine2;
import com.taldelor.audio.RecordTask;
import com.taldelor.model.Channel;
import com.taldelor.model.Message2;
import com.taldelor.model.User2;
import com.taldelor.service.ClientEvents.ErrorType2;
import com.taldelor.service.ClientEvents.MessageData;
import com.taldelor.service.ClientEvents.MessageType;
import com.taldelor.service.ClientEvents.UserInfo2;
import com.taldelor.set.Config;
import com.taldelor.set.Globals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import junit.framework.Assert;

/**
 * Service class. Communicating with the server. Keeping state data.
 *
 */
@SuppressWarnings({ "unused" })
public class AiLiaoService extends Service {
	/**
	 * Public intent actions and extras
	 */
	public static final String ACTION_CONNECT = "client.action.CONNECT";
	// Extras read by startConnection; the two port extras fall back to -1 when absent.
	public static final String EXTRA_HOST = "client.extra.HOST";
	public static final String EXTRA_PORT = "client.extra.PORT";
	public static final String EXTRA_UDP_PORT = "client.extra.UDP_PORT";
	public static final String EXTRA_USERNAME = "client.extra.USERNAME";
	public static final String EXTRA_PASSWORD = "client.extra.PASSWORD";
	public static final String EXTRA_USER = "client.extra.USER";
	public static final String EXTRA_MESSAGE = "client.extra.MESSAGE";
	public static final String EXTRA_KEYSTORE_FILE = "client.extra.KEYSTORE_FILE";
	public static final String EXTRA_KEYSTORE_PASSWORD = "client.extra.KEYSTORE_PASSWORD";
	// When the channel extra is missing, startConnection uses channel 1.
	public static final String EXTRA_CHANNEL_ID = "clien.extra.CHANNEL_ID";
	public static final String EXTRA_CHANNEL_PASSWORD = "clien.extra.CHANNEL_PASSWORD";
	
	/**
	 * Connection states
	 */
	public static final int CONNECTION_STATE_DISCONNECTED = 0;		// Unconnected 
	// These values index STATE_NAMES directly, so their order must stay 0 to 4.
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_SYNCHRONIZING = 2;
	public static final int CONNECTION_STATE_CONNECTED = 3;			// Fully connected
	public static final int CONNECTION_STATE_CONNECT_FAILED = 4;
	public static final String EXTRA_CONNECTION_STATE = "client.extra.CONNECTION_STATE";
	// Indexed by connectionState when logging a change, one entry per value 0 to 4.
	private static final String[] STATE_NAMES = {
		"Disconnected", "Connecting", "Synchronizing", "Connected", "Connect Failed"
	};
	// Indexed by the raw state a ConnectionListener callback reports, so only indices 0 to 3
	// exist; index 3 reads "Connect Failed" to match how updateConnectionState maps target 3.
	private static final String[] SHORT_STATE_NAMES = {
		"Disconnected", "Connecting", "Connected", "Connect Failed"
	};

	/**
	 * Listeners, interface components
	 */
	private EventListener eventListener; // Session events forwarded to observers
	private ConnectionListener connectionListener; // Connection state callbacks
	private TalkStateListener talkListener; // Talk state callbacks
	private Config settings;
	private VoiceSession voiceSession;
	private VoiceConnection voiceConnection;
	// Thread returned by voiceConnection.start; shutdownSession interrupts and joins it.
	private Thread connectThread;
	// Non-null exactly while a RecordTask runs; isRecording and setRecording rely on this.
	private Thread recordThread;
	
	
	
	/**
	 * User state
	 */
	public AtomicBoolean bCanSpeak = new AtomicBoolean(false);
	public Object object = new Object();
	// Last state reported by the connection, or DISCONNECTED after a teardown;
	// updateConnectionState derives connectionState from it.
	int targetState;
	// When true, a SYNCHRONIZING target is shown as CONNECTED.
	boolean synced;
	// Set by onBind and cleared by onUnbind; backgroundServiceCheck may stop the service only
	// while this is false.
	boolean serviceBound;
	int connectionState;
	// Read once through getError, which clears it.
	String lastError;
	// Only a non-null value lets clearForegroundNotification cancel anything.
	Notification foregroundNotification;
	
	// Reused argument arrays for the reflective invoke calls; oneArgBuffer carries the boolean for
	// stopForeground.
	private final Object[] twoArgBuffer = new Object[2];
	private final Object[] oneArgBuffer = new Object[1];
	// Left null when the reflective lookup in onCreate fails, which makes cancelNotification fall
	// back to NotificationManager.
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	// Parameter signatures used to look up startForeground(int, Notification) and
	// stopForeground(boolean).
	private static final Class<?>[] START_FOREGROUND_PARAMS = new Class<?>[] {
		int.class, Notification.class
    };
    private static final Class<?>[] STOP_FOREGROUND_PARAMS = new Class<?>[] {
    	boolean.class
    };
	
	/**
	 * Event and state listeners
	 */
	final Handler handler = new Handler();
	// Each observer is its own key, so registering it twice keeps one entry; the concurrent map
	// lets registration happen while a broadcast iterates values().
	private final Map<Object, Observer> observers = new ConcurrentHashMap<Object, Observer>();

	/**
	 * Data
	 */
	final List<Message2> messageList = new LinkedList<Message2>();
	final List<Channel> channelList = new ArrayList<Channel>();
	final List<User2> userList = new ArrayList<User2>();
	// Static, so one playback engine serves the whole process across service instances.
	public static AudioEngine2 playback;	

	private final LocalBinder binder = new LocalBinder();
	
	// False when no session exists; reads the session flag rather than bCanSpeak.
	public boolean canSpeak() {
		if( voiceSession != null && voiceSession.canSpeak)
			return true;
		else
			return false;
	} 	
	
    public List<Channel> getChannelList() {
		return Collections.unmodifiableList(channelList);
	}

	// A codec of -1 marks an unsupported codec and makes this throw instead of returning it.
	public int getCodec() {
    	if (voiceSession.codec == -1)
    		throw new IllegalStateException("Called getCodec on a connection with unsupported codec");
    	return voiceSession.codec;
    }
    
    public int getConnectionState() {
    	return connectionState;
    }

    public Channel getCurrentChannel() {
		return voiceSession .currentChannel;
	}
    
    public User2 getCurrentUser() {
		return voiceSession.currentUser;
	}

    // Returns the last error once: a second call with no new error gives null.
    public String getError() {
    	String error = lastError;
    	lastError = null;
		return error;
	}

    /**
     * Queries names of members of a channel.
     * @param channelID ID of channel to query the members of
     * @return List of zero or more names
     */
    public List<String> getChannelMemberNames(int channelID) {
    	// Delegates to the session, which needs to exist; the result may be empty but the doc
    	// promises a list.
    	return voiceSession.getChannelMemberNames(channelID);
    }

    public List<Message2> getMessageList() {
    	return Collections.unmodifiableList(messageList);
    }
    
    public List<User2> getUserList() {
    	return Collections.unmodifiableList(userList);
    }

    /**
     * Whether the connection state is connected.
     */
    public boolean isConnected() {
    	return connectionState == CONNECTION_STATE_CONNECTED;
    }

    public boolean isRecording() {
		// Recording state is inferred only from the presence of the record thread.
		return recordThread != null;
	}
    
    /**
     * Join the specified channel with optional password.
     */
    public void joinChannel(int channelID, String password) {
    	// Like the other delegating methods below, this throws if called before startConnection
    	// created a session or after shutdownSession cleared it.
    	voiceSession.joinChannel(channelID, password);
    }
    
    public void startTalking() {
    	voiceSession.startTalking();
    }
    
    public void stopTalking() {
    	voiceSession.stopTalking();
    }

    public void changeUserType(String userName, int userType) {
    	voiceSession.changeUserType(userName, userType);
    }
    
    public void changeTalkMode(int talkMode) {
    	voiceSession.changeTalkMode(talkMode);
    }

    // Member moderation comes in two overload families, by user ID and by user name, each passed
    // through unchanged.
    public  final void makeMemberMute(int userID) {
	    voiceSession.muteMember(userID);
	}
	public  final void makeMemberUnMute(int userID) {
	    voiceSession.unmuteMember(userID);
	}
	public  final void makeMemberDeaf(int userID) {
		voiceSession.deafMember(userID);
	}
	public  final void makeMemberUnDeaf(int userID) {
		voiceSession.undeafMember(userID);
	}
	public  final void makeMemberMute(String userName) {
	    voiceSession.muteMember(userName);
	}
	public  final void makeMemberUnMute(String userName) {
	    voiceSession.unmuteMember(userName);
	}
	public  final void makeMemberDeaf(String userName) {
		voiceSession.deafMember(userName);
	}
	public  final void makeMemberUnDeaf(String userName) {
		voiceSession.undeafMember(userName);
	}
	
	public  final void makeMemberMuteAndDeaf(String userName) {
		voiceSession.muteAndDeafMember(userName);
	}
	    
	public  final void makeMemberUnMuteAndDeaf(String userName) {
	    voiceSession.unmuteAndDeafMember(userName);
	}
	
	// Self moderation acts on the session's current user.
	public final void selfMuteAndDeaf(){
		voiceSession.selfMuteAndDeaf();
	}
	public final void selfUnMuteAndDeaf(){
		voiceSession.selfUnMuteAndDeaf();
	}
	public final void selfMute(){
		voiceSession.selfMute();
	}
	public final void selfUnMute(){
		voiceSession.selfUnMute();
	}

	public final void selfDeaf(){
		voiceSession.selfDeaf();
	}

	public final void selfUnDeaf(){
		voiceSession.selfUnDeaf();
	}

    public final void changeChannelName(String channelName){
    	voiceSession.changeChannelName(channelName);
    }
	    
    public final void changeChannelPassword(String channelPassword){
    }
	    
    public boolean isSpeaking(String userName) {
    	return voiceSession.isSpeaking(userName);
    }
    	    
    
    public final void kickMember(String userName) {
    	voiceSession.kickMember(userName);
    }
    
   
	@Override
	public IBinder onBind(Intent intent) {
		// Marking the service bound keeps backgroundServiceCheck from stopping it.
		serviceBound = true;
		Globals.logInfo(this, "Bound");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		serviceBound = false;
		Globals.logInfo(this, "Unbound");
		// Returning false means the system will not call onRebind for later binds.
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings are needed later by backgroundServiceCheck to decide whether to stop the
		// service.
		settings = new Config(this);
		// startForeground/stopForeground are looked up by reflection and may be absent
		try {            	
			startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_PARAMS);
			stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_PARAMS);
		} catch (NoSuchMethodException e) {
			// Either method missing clears both, so cancelNotification uses NotificationManager
			// instead.
			startForegroundMethod = stopForegroundMethod = null;
		}
		Globals.logInfo(this, "Created");
		connectionState = CONNECTION_STATE_DISCONNECTED;
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownSession stops recording, closes the session and joins the connect thread before
		// audio is released and the notification removed.
		shutdownSession();
		AudioEngine.getInstance().release(true);
		clearForegroundNotification();
		Globals.logInfo(this, "Destroyed");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Older start path; behaves like onStartCommand but discards the return value.
		startConnection(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every path of startConnection returns START_NOT_STICKY, so the system does not restart
		// the service with a null intent after killing it.
		return startConnection(intent);
	}
	
	public void registerObserver(Observer observer) {
		observers.put(observer, observer);
	}

	public void sendChannelTextMessage(String message, Channel target) {
		voiceSession.sendChannelTextMessage(message, target);
	}
	
	public void sendUdpMessage(byte[] data, int codec) {
		// Sends directly on the connection, so it needs a connection created by startConnection.
		voiceConnection.sendUdp(data, codec, false);
	}
	
	/**
	 * Starts or stops the record thread.
	 */
	public void setRecording(boolean recording) {
		// A thread starts only when a session with a current user exists, no thread is running and
		// recording is requested; any other call only stops a running thread when recording is
		// false. For example, two setRecording(true) calls start one thread, and
		// setRecording(false) with no thread does nothing.
		if (voiceSession == null || voiceSession.currentUser == null || recordThread != null || !recording) {
			if (recordThread != null && !recording) {
				recordThread.interrupt();
				try {
					// Waits for the record task to exit before clearing the field, so a later
					// start cannot overlap the old thread; exceptions from the join are ignored.
					recordThread.join();
				} catch (Exception e) { }
				recordThread = null;
			}
		} else {
			// The codec is captured when recording starts, so a later codec change needs a stop
			// and restart.
			recordThread = new Thread(new RecordTask(this, voiceSession.codec), "record");
			recordThread.start();
		}
	}
	
	public void setTalkState(int talkState) {
		// Routes through talkListener so the role update and observer notification run on the
		// handler thread; needs a live connection set up by startConnection.
		talkListener.onTalkStateChanged(voiceSession.currentUser, talkState);
	}
	
	public void unregisterObserver(Observer observer) {
		observers.remove(observer);
	}
	
	/**
	 * Service lifecycle
	 */
	private int startConnection(Intent startIntent) {
		// A null intent does nothing and asks the system not to restart the service.
		if (startIntent == null) return START_NOT_STICKY;

		Globals.logInfo(this, "Starting service");
		
		// Creating connection
		final String host = startIntent.getStringExtra(EXTRA_HOST);
		final int port = startIntent.getIntExtra(EXTRA_PORT, -1);
		final int udpPort = startIntent.getIntExtra(EXTRA_UDP_PORT, -1);
		final String username = startIntent.getStringExtra(EXTRA_USERNAME);
		final String password = startIntent.getStringExtra(EXTRA_PASSWORD);
		final String keystoreFile = startIntent.getStringExtra(EXTRA_KEYSTORE_FILE);
		final String keystorePassword = startIntent.getStringExtra(EXTRA_KEYSTORE_PASSWORD);
		final int channelId = startIntent.getIntExtra(EXTRA_CHANNEL_ID, 1);
		final String channelPassword = startIntent.getStringExtra(EXTRA_CHANNEL_PASSWORD);

		// Handle connection requests
		if (voiceConnection != null && (targetState == CONNECTION_STATE_CONNECTING || targetState == CONNECTION_STATE_SYNCHRONIZING)) {
			// Continue with established connection if similar parameters
			if (voiceConnection.matches(host, port, udpPort, username)) {
				if (targetState == CONNECTION_STATE_SYNCHRONIZING) {
					joinChannel(channelId, channelPassword);
				}
				return START_NOT_STICKY;
      } else {
					// Established connection must be dropped as the parameters of host, port, username etc. differ
			}
		}

		// Any other request fully tears down the previous session and resets state to DISCONNECTED
		// before building a new one.
		doConnectionDisconnect();

		//자연 음성 처리 엔진 초기화
		AudioEngine.getInstance().init(getApplicationContext());

		// Create listeners to handle various UI interactions and callbacks
		eventListener = new EventListener();
		// New listener instances per connection mean callbacks from a torn-down connection go to
		// listeners that shutdownSession has already marked disconnected.
		connectionListener = new ConnectionListener();
		talkListener = new TalkStateListener();

		// Create service connection components
		voiceConnection = new VoiceConnection(connectionListener, host, port, udpPort, username, password,
			keystoreFile, keystorePassword, false, channelId);
		voiceSession = new VoiceSession(eventListener, talkListener, voiceConnection, getApplicationContext());		

		// Connect to the server.
		connectThread = voiceConnection.start(voiceSession);
		
		// Load audio engines
		ensureAudioEngine();

		return START_NOT_STICKY;
	}

	private void ensureAudioEngine() {
		// playback is static, so one engine is created per process and kept across service instances
		// and reconnects; shutdownSession does not stop it.
		if (playback == null) {
	        playback = new AudioEngine2();
	        playback.start();
		}
	}
	
	void shutdownSession() {
		// Recording is stopped first, since the record task captures the session's codec and user.
		setRecording(false);
		
		// Listeners are marked and dropped before the session and connection close.
		if(eventListener != null) {
			eventListener.markDisconnected();
			eventListener = null;
		}
		
		if (connectionListener != null) {
			connectionListener.markDisconnected();
			connectionListener = null;
		}

		if (talkListener != null) {
			talkListener.markDisconnected();
			talkListener = null;
		}

		if (voiceSession != null) {
			voiceSession.close();
			voiceSession = null;
		}
		
		// The connection is disconnected and its thread joined only when both exist; the join
		// blocks until the connect thread ends.
		if (voiceConnection != null && connectThread != null) {
			voiceConnection.disconnect();
			connectThread.interrupt();
			try {
				connectThread.join();
			} catch (InterruptedException e) { }
			connectThread = null;
		}

		AudioEngine.getInstance().release(true);
		
		// User and channel lists are cleared on teardown, while messageList is kept.
		userList.clear();
		channelList.clear();
 		bCanSpeak.getAndSet(false);
 		
	}
	
	public void doConnectionDisconnect() {
		// Tear connection
		shutdownSession();
		
		// Setting the target before updateConnectionState makes the derived state DISCONNECTED,
		// which notifies observers with a connection error if a connection was active or pending.
		targetState = CONNECTION_STATE_DISCONNECTED;
		updateConnectionState();
		
		// Close service if it is unbound and the background service is disabled in settings
		clearForegroundNotification();
		backgroundServiceCheck();
	}
	
	public void backgroundServiceCheck() {
		// Stops the service only when no client is bound and the background service setting is
		// off.
		if (!serviceBound && !settings.isBackgroundServiceEnabled()) {
			Globals.logInfo(this, "Service disconnected while there are no connections up and user disabled the background service in settings");
			stopSelf();
		}
	}
	
	void clearForegroundNotification() {
		if (foregroundNotification != null) {
			// The notification ID is 1.
			cancelNotification(1);
            foregroundNotification = null;
		}
	}
	
	void cancelNotification(int id) {
		if (stopForegroundMethod != null) {
            // Passing true to stopForeground also removes the notification; invoke failures are
            // logged and otherwise ignored.
            oneArgBuffer[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, oneArgBuffer);
            } catch (InvocationTargetException e) {
            	Globals.logError(this, "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
            	Globals.logError(this, "Unable to invoke stopForeground", e);
            }
        } else {
        	((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
	}
	
	// Call this whenever anything connection-related changes
	void updateConnectionState() {
		// Maps targetState to connectionState: target 2 gives 3 when synced and 2 otherwise, 1
		// gives 1, 0 gives 0, 3 gives 4, and any other value makes Assert.fail throw.
		final int previous = connectionState;
		switch (targetState) {
			case CONNECTION_STATE_SYNCHRONIZING:
				connectionState = synced ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_SYNCHRONIZING;
				break;
			
			case CONNECTION_STATE_CONNECTING:
				connectionState = CONNECTION_STATE_CONNECTING;
				break;
				
			case CONNECTION_STATE_DISCONNECTED:
				connectionState = CONNECTION_STATE_DISCONNECTED;
				break;
				
			// Target state 3 is "Connect Failed" in the short state names
			case CONNECTION_STATE_CONNECTED:
				connectionState = CONNECTION_STATE_CONNECT_FAILED;
				break;
				
			default:
				Assert.fail();
		}
		
		// Nothing is logged or broadcast when the derived state is unchanged.
		if (previous != connectionState) {
			Globals.logInfo(this, "client: Connection state changed to " + STATE_NAMES[connectionState]);
			
			// Observers get a connection error only when leaving CONNECTED, CONNECTING or
			// SYNCHRONIZING for DISCONNECTED or CONNECT_FAILED; for example 1 to 0 notifies every
			// observer, 0 to 0 or 0 to 4 notifies none.
			if(previous ==CONNECTION_STATE_CONNECTED || previous == CONNECTION_STATE_CONNECTING|| previous == CONNECTION_STATE_SYNCHRONIZING) {
				if(connectionState ==CONNECTION_STATE_DISCONNECTED || connectionState == CONNECTION_STATE_CONNECT_FAILED) {
					  for(Observer observer : observers.values()) {
						  observer.onError(ErrorType2.ALSDKErrorMsgConnection, null);
					  }
				}
			}
		}
	}
	
    void onSessionSynced() {
	}
    
	/**
	 * Binder returning this service
	 *
	 */
	public class LocalBinder extends Binder {
		public AiLiaoService getService() {
	    	return AiLiaoService.this;
	    }
	}
	
	/**
	 * Event and state listeners 이벤트 및 스테이트 리스너		 
	 */

	/**
	 * Connection state callbacks from the voice connection.
	 *
	 */
	class ConnectionListener extends AbstractService implements StateCallback  {
		public boolean reconnecting = false;
		int lastState = 5;
		/**
		 * Ensures the first SYNCHRONIZING report runs the sync handling once; a DISCONNECTED
		 * report resets it.
		 */
		public boolean syncStarted = false;

		@Override
		public void onConnectionStateChanged(final int state) {
			// Posted to the handler so state changes are applied on the handler thread, not the
			// connection thread.
			handler.post(new ConnectionObserverSource()  {
				
				@Override
				public void beforeBroadcast(){
					// A repeated state returns without changing anything here.
					if (targetState == state) return;
					
					targetState = state;
					Globals.logInfo(this, "Connection state changed to " + SHORT_STATE_NAMES[state]);
					
					// Only the first SYNCHRONIZING report triggers onSessionSynced and a state
					// update.
					if (state == CONNECTION_STATE_SYNCHRONIZING) {
			    		if(!syncStarted) {		
			    			syncStarted = true;	    			
			    			onSessionSynced();
				    		updateConnectionState();
			    		}
					} else if (state == CONNECTION_STATE_DISCONNECTED) {
						if(syncStarted)
							syncStarted = false;
        			// The DISCONNECTED branch does a full teardown, which may stop the service if
        			// nothing is bound.
        			doConnectionDisconnect();
					} else if (state == CONNECTION_STATE_CONNECTED) {
        			// Reported state 3 tears the session down and then derives CONNECT_FAILED (4),
        			// which reports a connection error if the previous state was active or
        			// pending.
        			shutdownSession();
		      		updateConnectionState();
					} else {
						updateConnectionState();
					}
		    	}

				
				@Override
				protected void notifyListener(Observer observer)  {
					// Observers are told of the connection only while the target is SYNCHRONIZING
					// when this runs.
					if (targetState == CONNECTION_STATE_SYNCHRONIZING) {
						observer.onMessage(ClientEvents.MessageType.ALSDKMsgConnected,  null);
					}
				}});
		}

		@Override
		public void onTransferError(final int type, final String params) {
		
			handler.post(new ConnectionObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					// The transfer error type is passed to observers as the result argument.
					observer.onError(ErrorType2.ALSDKErrorMsgTranferException, type);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  	
		}
		
		abstract class ConnectionObserverSource extends StateBroadcastTask {
		    /**
		     * Broadcasts reach whatever observers are registered at the moment the task runs.
		     */
		    @Override protected Iterable<Observer> getStateListeners() {
				return observers.values();
			}
		}
		
	}


	/**
	 * Forwards session events to the registered observers on the handler thread.
	 */
	class EventListener extends AbstractService implements EventCallback {
		abstract class EventObserverSource extends StateBroadcastTask {
	        @Override protected Iterable<Observer> getStateListeners() {
				return observers.values();
			}
		}
		
		
		@Override
		public void onError(final ErrorType2 errorType,  final Object result) {
			handler.post(new EventObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					observer.onError(errorType, result);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  	
			
		}
		
		@Override
		public void onNotice(final MessageType messageType, final Object result) {
			handler.post(new EventObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					observer.onNotice(messageType, result);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  		
		}
		
		@Override
		public void onMessageWithData(final MessageType messageType, final MessageData data, final UserInfo2 src) {
			handler.post(new EventObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					observer.onMessageWithData(messageType, data, src);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  		
			
		}
		
		@Override
		public void onUserEvent(final MessageType messageType, final UserInfo2 dst, final UserInfo2 src) {
			handler.post(new EventObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					observer.onUserEvent(messageType, dst, src);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  		
			
		}
		
		@Override
		public void onMessage(final MessageType messageType,  final Object result) {
			handler.post(new EventObserverSource() {
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {
					observer.onMessage(messageType, result);
				}

				@Override
				public void beforeBroadcast()  {
				}
			});	  		
		}
	}
	
	
	/**현재 사용자가 대화를 할 수 있는지 실시간으로 감지 하는 콜백
	 *
	 */
	class TalkStateListener extends AbstractService implements AudioCallback {

		@Override
		public void onTalkStateChanged(final User2 user, final int talkState) {
			
			handler.post(new TalkObserverSource()  {
				@Override
				public void beforeBroadcast() {
					// The new talk state is stored in the user's role before observers are
					// notified.
					user.role = talkState;
				}
				
				@Override
				protected void notifyListener(Observer observer) throws RemoteException {									
					// A fresh UserInfo2 is built from the user for each observer.
					ClientEvents.UserInfo2 userInfo = new ClientEvents.UserInfo2();
					userInfo.fromUser(user);

					// Observers are notified only when the derived talk state's ordinal differs
					// from the reported value; talkState must be a valid TalkState ordinal for the
					// debug log lookup.
					if(userInfo.talkState.ordinal() != talkState) {
						
						Globals.logDebug(this, "user " + userInfo.name + " talk state changed from " + 
						userInfo.talkState + " to " + ClientEvents.TalkState.values()[talkState]);	
						
						observer.onUserEvent(ClientEvents.MessageType.ALSDKMsgUserTalkStateChange, userInfo, null);
						
					}
				}});
		}
		
		abstract class TalkObserverSource extends StateBroadcastTask {
		    /**
		     * Talk state events go to the same observer map as connection and session events.
		     */
		    @Override protected Iterable<Observer> getStateListeners() {
				return observers.values();
			}
		}	
	}	
}
