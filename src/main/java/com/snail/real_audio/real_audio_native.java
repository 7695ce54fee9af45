/*
 * Wraps the native real-audio library as native calls, plus Java callback methods that pass
 * results upward. Most callback methods pack their arguments into Messages and post them to a
 * Handler, which unpacks them on its Looper thread and forwards them to the event, watch or delay
 * sink set by the owner; when a sink is null, its messages are dropped. IO_Init stores the Context
 * and hands its arguments to the native initialiser, and finalize calls IO_Release.
 */
package com.snail.real_audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class real_audio_native {
    static {
        // Runs once, when the class is first initialised; a missing library makes that
        // initialisation fail with UnsatisfiedLinkError.
        System.loadLibrary("snail_real_audio_client");
    }

    // 此类提供JNI接口给上层使用，但是上层需要集成此类后根据自己的调用需要调用 相关接口
    // 具体需要枚举定义请看前面枚举注释

    // 事件回调接口
    protected real_audio_event m_event_sink = null;

    // 用户发现事件回调接口
    protected real_audio_watch_event m_watch_sink = null;
    // 音频测试数据延时回调接口
    protected real_audio_data_delay_watch m_delay_sink = null;

    // 存储上下文信息，用于模块的初始化
    protected Context m_context = null;

    // 内部的事件messge处理
    private Handler m_MainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 marks an internal message, and arg2 gives its kind: 0 is an async call id, 1
            // a watch record and 2 a delay record. Any other combination is treated as an event
            // whose type is what.
            if (msg.what == 0 && 0 == msg.arg2) {
                // The call id travels in obj as a String and is parsed back to long here.
                long callid = Long.parseLong(String.valueOf(msg.obj));
                IO_MainThreadCall(callid);

            } else if (msg.what == 0 && 1 == msg.arg2) {
                if(m_watch_sink == null){
                    return;
                }

                object_watch data = (object_watch) msg.obj;
                m_watch_sink.on_watch_event(data.content, data.addr, data.channelid);
            } else if (msg.what == 0 && 2 == msg.arg2) {
                if(m_delay_sink == null){
                    return;
                }

                object_audio_data_delay data = (object_audio_data_delay) msg.obj;
                m_delay_sink.on_audio_data_delay(data.channelid, data.userid, data.delaytime);
            } else {
                // 这是事件到来了
                if (m_event_sink == null) {
                    return;
                }
                // For example, what 50 with arg1 3 reaches on_event as event_user_speaking with 3,
                // while an unmapped what arrives as event_unknown.
                m_event_sink.on_event(eEventType.valueOf(msg.what), msg.arg1, msg.obj);
            }
        }
    };

    /**
     * The Handler field is created while this constructor runs, so construction needs a thread
     * with a Looper, and that thread then receives the handled callbacks.
     */
    public real_audio_native() {
    }

    public void IO_Init(Object context, String strdeiceid, boolean enablelog) {
        // The cast throws ClassCastException for a non-Context argument before the native init
        // runs.
        m_context = (Context)context;
        IO_Init_native(context, strdeiceid, enablelog);
    }

    protected native void IO_Init_native(Object context, String strdeiceid, boolean enablelog);
    protected native void IO_Release();

    @Override
    // Call when gc
    protected void finalize(){
        // user program call IO_Release also.
        IO_Release();
    }

    public void SetEventCallback(real_audio_event evtcb) {
        m_event_sink = evtcb;
    }

    // 设置用户发现事件回调
    public void SetWatchCallback(real_audio_watch_event watchcb) {
        m_watch_sink = watchcb;
    }

    public void SetAudioDataDelayCallback(real_audio_data_delay_watch watchcb){
        // A non-null sink turns native delay monitoring on. Null only switches monitoring off.
        if(watchcb != null){
            m_delay_sink = watchcb;
            IO_EnableMonitorAudioDataDelay(true);
        }else {
            IO_EnableMonitorAudioDataDelay(false);
        }
    }

    public void SetSpeakerphoneOn(Context context, boolean on) {
        // Uses the AudioManager of the given context, not m_context.
        AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        aManager.setSpeakerphoneOn(on);
    }



    protected native void IO_MainThreadCall(long callid);

    // externed calls for UI
    // 登录
    public native boolean IO_Login(int iuserid, boolean create);
    public native boolean IO_Login(String strname, String strpwd, boolean create);
    public native void IO_Logout();

    // 开始连接
    public native void IO_Start(int appid, String token, String strhost);

    // 当前已在语音聊天室里用户数
    public native int IO_UserCount();

    // 获取用户基本信息根据索引
    public native boolean IO_GetUser(int index, object_user user);

    // 获取用户根绝ID
    public native boolean IO_GetUserByID(String strid, object_user user);

    // 获取用户根绝innerID
    public native String IO_GetUserIdByInnerId(int inner_id);

    // 开启/关闭麦克风
    public native void IO_EnableSpeak(boolean enable);

    // 是否开启语音输出
    public native void IO_EnablePlayout(boolean enable);

    // 是否开启了麦克风
    public native boolean IO_IsEnableSpeak();
    //是否开启了播放
    public native boolean IO_IsEnablePlayout();

    // 获取当前登录状态
    // 0 表示还未开始
    // 1 表示已登录成功
    // 2 表示登录失败
    // 3 表示尝试登录
    public native int IO_GetLoginStatus();

    // 获取扬声器音量, 值范围[0, 100]
    public native int IO_GetSpeakerVolume();

    // 设置扬声器音量, 值范围[0, 100]
    public native boolean IO_SetSpeakerVolume(int volume);

    // 获取用户手机状态
    public native boolean IO_GetPhoneStatus(String strUserid);

    // IM接口
    /*
          注意：comment为附加信息，当调用接收部收到消息后 获取到comment后，
          需要在OnRecvOneMsg里对Type进行判断
              1、当type等于evt_msg_recv_message时，收到的为直接发送的消息
              2、当type等于evt_msg_send_message时，收到的为消息发送的返回
    */
    public native boolean IO_SendMessage(int msg_type, String content, int msg_to_type, String msg_to, String comment);

    // 从服务器获取消息列表
    // 参数：getflag：表示是从最后一条消息开始获取还是从第一条消息开始获取
    //  String session_id    此参数Demo没有用到，做预留处理
    public native boolean IO_GetMessages(int getflag, int msgnum, String session_id);


    /////// for audio message ///////
    public native boolean IO_GetSpeechText(String src, object_text txt);
    public native boolean IO_AudioMsgStartRecord(boolean bshowui);
    public native boolean IO_AudioMsgStopRecord(boolean bsend);
    public native void IO_CancelSTT();
    public native boolean IO_IsRecordingAudioMsg();
    public native boolean IO_AudioMsgStartPlay(String fid);
    public native void IO_AudioMsgStopPlay();

    public native boolean IO_IsPlayingAudioMsg();
    public native boolean IO_StartSTT(String fid);
    public native boolean IO_IsSTT();
    public native boolean IO_LocalFileExist(String url);
    public native boolean IO_GetRoomExtends(object_roomExtends roomExtends);
    protected native int IO_GetRoomMode();

    //获取消息时间跨度(s)
    public native int IO_GetMsgTimeSpan(String strSendTime);

    //踢人接口
    protected native boolean IO_KickOff(String strUserId);
    // 禁止/允许用户发言
    protected native boolean IO_DisableSpeaking(String strUserId, boolean bDisable);
    // 设置用户扩展信息，userId==null的时候 为本人, extends 内容由产品自行定义
    public native boolean IO_SetUserExtends(String userId, String extends_);

    // 设置房间扩展信息，extends 内容由产品自行定义
    public native boolean IO_SetRoomExtends(String extends_);

    // 设置房间语音模式
    protected native boolean IO_SetRoomMode(int mode);

    // blockUser
    public native boolean IO_BlockUser(String strUserId, boolean bBlock);



    // 创建房间
    public native boolean IO_CreateRoom(boolean attachTitle, int roomModel,
                                        int userLimit);

        // 音频质量测试, render->capture
    public native void IO_audio_test_Play(int channels, boolean hi_quality,
                                          boolean isLoop);
    public native void IO_audio_test_PausePlay(boolean ispause);
    public native void IO_audio_test_Save(int channels, boolean isOpen);

    // 开启/暂停audio delay回调
    protected native void IO_EnableMonitorAudioDataDelay(boolean bEnable);

    // Callbacks
    // 异步调用转到主线程执行，callid 以字符串形式放入 message.obj，
    // 处理时再转回long类型
    public void OnAsynCallFun(long callid) {
        // obtainMessage returns a Message already targeted at this handler; arg2 0 selects the
        // async-call branch.
        Message msg = m_MainHandler.obtainMessage();

        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = String.valueOf(callid);
        m_MainHandler.sendMessage(msg);
    }

    // 用于内部中转抛到UI线程
    public void OnEventHandler(int type, int arg1, String comment) {
        Message msg = m_MainHandler.obtainMessage();

        // type becomes what, which handleMessage later converts with eEventType.valueOf; comment
        // travels as obj.
        msg.what = type;
        msg.arg1 = arg1;
        msg.arg2 = 1;
        msg.obj = comment;
        m_MainHandler.sendMessage(msg);
    }

    // 用于内部中转抛到UI线程
    public void ONWatchHandler(String sessionid, String ipaddr, int port) {
        Message msg = m_MainHandler.obtainMessage();

        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 1;

        // The port goes into channelid and the session id into content; the handler passes them on
        // as content, addr and channelid.
        object_watch wobjct = new object_watch();
        wobjct.channelid = port;
        wobjct.addr = ipaddr;
        wobjct.content = sessionid;

        msg.obj = wobjct;
        m_MainHandler.sendMessage(msg);
    }
    // 用于内部中转抛到UI线程
    public void OnAudioDataDelayHandler(int nChannelid, int userid, int delay) {
        Message msg = m_MainHandler.obtainMessage();

        msg.what = 0;
        msg.arg1 = 0;
        // arg2 2 selects the delay branch, which calls on_audio_data_delay only while m_delay_sink
        // is set.
        msg.arg2 = 2;

        object_audio_data_delay wobjct = new object_audio_data_delay();
        wobjct.channelid = nChannelid;
        wobjct.userid = userid;
        wobjct.delaytime = delay;

        msg.obj = wobjct;
        m_MainHandler.sendMessage(msg);
    }

    // 收到一条消息
    public void OnRecvOneMsg(int type, int code, object_msg msg) {
        // Unlike the other callbacks, this method calls the sink directly on the caller's thread,
        // without the handler. Only types equal to evt_msg_recv_message or evt_msg_send_message
        // are forwarded; others are ignored.
        if (m_event_sink == null) {
            return;
        }

        if(eEventType.evt_msg_recv_message.value() == type){
            m_event_sink.on_event(eEventType.evt_msg_recv_message, code, msg);
        }
        else if(eEventType.evt_msg_send_message.value() == type){
            m_event_sink.on_event(eEventType.evt_msg_send_message, code, msg);
        }
    }

    // 收到一个消息列表
    public void OnRecvMsgSheet(int code, int messageId, object_msg_sheet sheet) {
        if(m_event_sink == null){
            return;
        }
        // messageId is passed as the event's int argument; code is not forwarded.
        m_event_sink.on_event(eEventType.evt_msg_recv_msglist,messageId ,sheet);
    }


}
