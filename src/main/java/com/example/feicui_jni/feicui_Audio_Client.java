/*
 * Java side of a native voice client. The static block loads the native library before any native
 * method can run, and IO_Init keeps the context and forwards to native initialisation.
 * OnEventHandler and OnAsynCallFun both post Messages to m_MainHandler, which tells them apart by
 * what and arg2. An async call goes back into IO_MainThreadCall, and anything else goes to
 * m_event_sink. SetEventCallback must therefore come before the first event.
 */
package com.example.feicui_jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/*
 * 外部调用对应的函数即可，比如IO_init和SetEventCallback
 *
 */

public class feicui_Audio_Client {
    static {
        System.loadLibrary("snail_real_audio_client");
    }

    public feicui_Audio_Client() {

    }
    //初始化
    public void IO_Init(Object obj, String uuid) {
        // Throws ClassCastException if obj is not a Context.
        m_context = (Context) obj;
        IO_Init_native(obj, uuid);//有jni方法也有自己的方法，和外界交互的时候用描述的方法
    }

    public  void SetEventCallback(feicui_audio_event cb)
    {
        m_event_sink = cb;
    }

    public void SetSpeakerphoneOn(Context ctx,boolean on)
    {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // This routes audio immediately and does not touch m_bSpeakerOn.
        am.setSpeakerphoneOn(on);
    }
    public  void OnEventHandler(int type,int arg1,String comment)
	{
         Message msg = m_MainHandler.obtainMessage();
         msg.what = type;
         msg.arg1 = arg1;
		 // arg2 = 1 marks the message as an event, so an event whose type is 0 is not taken for an
		 // async call.
		 msg.arg2 = 1;
         msg.obj = comment;
         m_MainHandler.sendMessage(msg);
	}

	public void OnAsynCallFun(long asyncid)
	{
		Message msg = m_MainHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 0;
        // The id travels as a string because the int arg fields cannot hold a long. For example,
        // 4294967296 would overflow arg1.
        msg.obj = String.valueOf(asyncid);
        m_MainHandler.sendMessage(msg);
	}
	
    protected feicui_audio_event m_event_sink = null;

    protected Context m_context = null;

    protected boolean m_bSpeakerOn = true;

	native public void IO_Start(int accountType, String uid, String domain);

    native protected void IO_Init_native(Object obj, String appid);

    native public void IO_Stop();

    native public void IO_Logout();

    native public boolean IO_Login(int userid);

    native public boolean IO_Login(String userid, String domain);

    native public void IO_EnableSpeak(boolean enable);

    native public boolean IO_IsEnableSpeak();

    native public void IO_EnablePlayout(boolean enable);

    native public boolean IO_IsEnablePlayout();

    //设置用户发言
    native public boolean IO_SetUserSpeaking(String userid);

    // 获取用户发言
    native public boolean IO_GetUserSpeaking(object_user user);

    //获取用户发言持续时间
    native public long IO_GetUserSpeakingTime();

    //添加到发言列表
    native public boolean IO_AddToSpeakList(String strUserName);

    // 从发言列表删除
    native public boolean IO_RemoveFromSpeakList(String strUserName);

    // 获取发言列表大小
    native public int IO_GetSpeakListCount();

    // 获取发言列表指定位置用户信息
    native public boolean IO_GetSpeakListUser(int at, object_user user);

    // 获取用户总数
    native public int IO_UserCount();

    // 获取指定位置用户信息
    native public boolean IO_GetUser(int at, object_user user);

    // Get User Info by id
    native public boolean IO_GetUserByID(String strUserID, object_user user);

    // 设置自己电话状态
    native protected boolean IO_SetPhoneStatus(boolean bInPhone);

    // 获取对方是否电话状态
    native public boolean IO_GetPhoneStatus(String strUserID);

    //释放资源
    native public void IO_Release();

    // 在主线程执行异步回调
    native public void IO_MainThreadCall(long async_id);

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the client must
     * be created on a thread that has one.
     */
    private Handler m_MainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
			if(type == 0 && msg.arg2 == 0)
			{
				// Parses the long back out of the string stored by OnAsynCallFun.
				long asyncid = Long.parseLong(String.valueOf(msg.obj));
				IO_MainThreadCall(asyncid);
			}
			else
				m_event_sink.on_event(eEventType.valueOf(type),msg.arg1,String.valueOf(msg.obj));

        }
    };
}
