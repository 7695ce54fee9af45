/*
 * Runs a voice-channel session from one shared instance. start hands the caller's event handler to
 * the channel detail loader, starts the loader and binds to AiLiaoService. Talk, mute, deaf and
 * member commands then go straight to the bound service. connect starts that service with an
 * intent whose password extra is a JSON string built from app config, the join request and the
 * stored login info. setLoginInfo must come before connect and inviteMembers, and the
 * service-backed commands need the binding to have completed.
 */
package com.taldelor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.service.detail.ChannelDetailLoader;
import com.taldelor.set.Globals;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class VoiceChannelManager {

    /**
     * Shared loader used by start, modifyUserInformation, inviteMembers and requestToken; start
     * gives it the observer before starting it.
     */
    private final ChannelDetailLoader channelClient = ChannelDetailLoader.getInstance();

    private LoginInfo loginInfo;

    private Context context;

    private SdkEventHandler observer;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the command methods
     * dereference it without a null check.
     */
    private AiLiaoService service;

    /**
     * Holds the result of bindService, so start and connect bind only when no binding is held and
     * disconnect unbinds only one that exists.
     */
    private boolean bound;

    private static VoiceChannelManager instance;

    /**
     * -1 means no mode has been saved yet; the first applyAudioMode that has a context stores the
     * device mode, and speaker calls restore it.
     */
    private int savedAudioMode = -1;

    private VoiceChannelManager(){
    }

    /**
     * Created lazily on the first call; each later call returns the same object, so state set by
     * start is seen by every caller.
     */
    public static VoiceChannelManager getInstance(){
        if(instance == null){
            instance = new VoiceChannelManager();
        }
        return instance;
    }

    public void start(Context context,SdkEventHandler observer){
        this.context = context;
        this.observer = observer;
        //设置监听
        channelClient.setObserver(observer);

        channelClient.start();

        Intent i = new Intent(context, AiLiaoService.class);
        // Binding is asynchronous; service stays null until onServiceConnected runs, and every
        // method that calls service directly requires that to have happened. A second start keeps
        // the binding it has.
        if(!bound)
            bound = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        // Runs on each start; with context now set, the first run also saves the device's audio
        // mode.
        applyAudioMode(true);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * 设置扬声器与听筒
     * @param speakerMode true 扬声器，false 听筒
     */
    public void applyAudioMode(boolean speakerMode) {
        // Before start there is no context, so nothing changes and no mode is saved.
        if(context == null)
            return;
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Example: if the mode is MODE_NORMAL at start, applyAudioMode(false) moves to
        // MODE_IN_CALL and a later applyAudioMode(true) sets MODE_NORMAL again, not the mode
        // current at that moment.
        if(savedAudioMode == -1)
            savedAudioMode = audioManager.getMode();
        if(speakerMode){
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(savedAudioMode);
        }else{
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 设置发言权
     */
    public void setCanSpeak(boolean flag){
        // Only the set matters; the previous value returned by getAndSet is dropped.
        service.bCanSpeak.getAndSet(flag);
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInformation(String nickName){
        Globals.logError(this, "SDKModifyUserInformation:   " + nickName);
        LoginInfo info = getLoginInfo();
        // Without login info the change is logged and the loader is not called.
        if(info == null){
            Globals.logError(this, "reg info is null");
            return;
        }
        channelClient.modifyUserInformation(info.getUserId(), nickName);
    }

    public void connect(ChannelJoinRequest request){
        JSONObject passwordJson = new JSONObject();
        String password="";
        // A null loginInfo makes getPassword throw inside this try; the catch prints it and
        // returns, so the service is never started.
        try {
            passwordJson.put("appKey",ClientEvents.AppConfig.appKey);
            // A null request password is written here as an empty string, while the channel
            // password extra below receives request.password unchanged.
            passwordJson.put("voichannel_pwd", request.password == null ? "" : request.password);
            passwordJson.put("platform", ClientEvents.AppConfig.platform);
            passwordJson.put("packageName", ClientEvents.AppConfig.packageName);
            passwordJson.put("mobileId",ClientEvents.AppConfig.mobileId);
            passwordJson.put("roomId", request.roomId);
            passwordJson.put("version","1.5");
            passwordJson.put("password",loginInfo.getPassword());
            password = passwordJson.toString();

        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // The connect command goes through startService with this action and extras, separate from
        // the binding used for direct calls.
        Intent intent = new Intent(context, AiLiaoService.class);
        intent.setAction("client.action.CONNECT");
        intent.putExtra("client.extra.USERNAME", loginInfo.getUserId());
        intent.putExtra("client.extra.PASSWORD",password);
        intent.putExtra("client.extra.HOST", request.host);
        intent.putExtra("client.extra.PORT", request.port);
        intent.putExtra("client.extra.UDP_PORT",request.udpPort);
        intent.putExtra("client.extra.KEYSTORE_FILE", "");
        intent.putExtra("client.extra.KEYSTORE_PASSWORD","");
        intent.putExtra("clien.extra.CHANNEL_ID", request.channelId);
        intent.putExtra("clien.extra.CHANNEL_PASSWORD", request.password);
        // The binding that disconnect released is made again.
        if(!bound)
            bound = context.bindService(new Intent(context, AiLiaoService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    public void startTalking(){
        service.startTalking();
    }

    public void stopTalking(){
        service.stopTalking();
    }

    public void inviteMembers(String[] userIds){
        // Copies the ids into a list for the loader; the sender is the stored login user, so login
        // info must be set.
        List<String> users = new LinkedList<String>();
        Collections.addAll(users, userIds);
        channelClient.inviteMembers(loginInfo.getUserId(), users);
    }

    public void joinChannel(){
        service.joinChannel(1,null);
    }


    public void requestToken(String roomId){
        channelClient.requestToken(roomId);
    }

    /**
     * Member actions read target.userId, so target must not be null for them. The two talk-mode
     * actions do not use target.
     */
    public void executeChannelManage(ClientEvents.ChannelManageAction action,
                                     long channelId,
                                     ClientEvents.UserInfo2 target){
        switch (action){
            case ALSDKChannelManageKickMember:
                service.kickMember(target.userId);
                break;
            case ALSDKChannelManageElevateAdmin:
                // The member type is sent as the MemberType ordinal, so reordering that enum
                // changes the value the service receives.
                service.changeUserType(target.userId, MemberType.Administrator.ordinal());
                break;
            case ALSDKChannelManageCancelAdmin:
                service.changeUserType(target.userId, MemberType.Common.ordinal());
                break;
            case ALSDKChannelManageMakeMemberMute:
                service.makeMemberMute(target.userId);
                break;
            case ALSDKChannelManageMakeMemberUnMute:
                service.makeMemberUnMute(target.userId);
                break;
            case ALSDKChannelManageMakeMemberDeaf:
                service.makeMemberDeaf(target.userId);
                break;
            case ALSDKChannelManageMakeMemberUndeaf:
                service.makeMemberUnDeaf(target.userId);
                break;
            case ALSDKChannelManageMakeMemberMuteAndDeaf:
                service.makeMemberMuteAndDeaf(target.userId);
                break;
            case ALSDKChannelManageMakeMemberUnMuteAndDeaf:
                service.makeMemberUnMuteAndDeaf(target.userId);
                break;
            case ALSDKChannelManageFreedomTalk:
                // Talk modes are also sent as ordinals, of TalkMode.
                service.changeTalkMode(TalkMode.Freedom.ordinal());
                break;
            case ALSDKChannelManageAdminTalk:
                service.changeTalkMode(TalkMode.AdministratorOnly.ordinal());
                break;
            // Any other action does nothing.
            default:
                break;

        }
    }

    public void applyVoiceCommand(ClientEvents.VoiceManageAction action){
        // Each action maps to one service call; an action matching none of the eight, including
        // null, falls through and does nothing.
        if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageStartTalking)
            service.setRecording(true);
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageStopTalking)
            service.setRecording(false);
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfDeaf)
            service.selfDeaf();
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfUnDeaf)
            service.selfUnDeaf();
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfMute)
            service.selfMute();
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfUnMute)
            service.selfUnMute();
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfMuteAndDeaf)
            service.selfMuteAndDeaf();
        else if(action == ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfUnMuteAndDeaf)
            service.selfUnMuteAndDeaf();



    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast works only when the binder is AiLiaoService's LocalBinder, which a service
            // in the same process returns.
            AiLiaoService.LocalBinder binder = (AiLiaoService.LocalBinder)iBinder;
            VoiceChannelManager.this.service = binder.getService();
            // Registers the handler given to start, so events reach the caller only after binding
            // completes.
            VoiceChannelManager.this.service.registerObserver(VoiceChannelManager.this.observer);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unregisters the same handler before the reference is dropped.
            VoiceChannelManager.this.service.unregisterObserver(VoiceChannelManager.this.observer);
            VoiceChannelManager.this.service = null;
        }
    } ;

    public void disconnect(){
        // Ends the service's connection only if the service is bound; otherwise only the unbind
        // step runs.
        if(service != null){
            service.doConnectionDisconnect();
        }
        // The binding is released; the next connect makes it again.
        if(bound){
            // Android does not call onServiceDisconnected for an explicit unbind, so service keeps
            // its last reference after this.
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Null until the first binding completes and after an unexpected loss of the service.
     */
    public AiLiaoService getService(){
        return this.service;
    }
}
