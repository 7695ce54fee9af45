/*
 * Connects Java to the native library "snail_real_audio_client", which it loads, and exposes its
 * IO_ methods. Events from OnEventHandler and pointers from OnAsynCallFun are both posted to
 * m_MainHandler, which is bound to the Looper of the thread that constructs this object.
 * handleMessage passes each pointer back to IO_MainThreadCall. It decodes each event code with
 * eEventType.valueOf and forwards it to the registered sink. OnRecvOneMsg and OnRecvMsgSheet skip
 * the handler and call the sink on the calling thread.
 */
package com.snail.messager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class audio_msg_native {
	public void SetSpeakerphoneOn(Context context,boolean on){
		AudioManager audioManager =  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
	}
	static{
		// Runs when the class is initialised, so the library is linked before any IO_ method can
		// be called; if loading fails, UnsatisfiedLinkError is thrown.
		System.loadLibrary("snail_real_audio_client");
	}
	public void SetEventCallback(audio_msg_event pEvent){
		m_event_sink = pEvent;
	}
	/**
	 * Stays null until SetEventCallback is called; every dispatch below checks it, and while it is
	 * null events are dropped.
	 */
	protected audio_msg_event m_event_sink = null;
	/**
	 * Calls the sink on the caller's thread and passes dst, not from, as the event argument.
	 */
	public void OnRecvOneMsg(int from,int dst,object_msg msg)
	{
		if(m_event_sink != null)
			m_event_sink.on_event(eEventType.evt_msg_recv_message, dst, msg);
	}
	
	public void OnRecvMsgSheet(int from,int dst,object_msg_sheet msgs)
	{
		if(m_event_sink != null)
			m_event_sink.on_event(eEventType.evt_msg_recv_msglist, dst, msgs);
	}
	private Handler m_MainHandler = new Handler(){
		@Override
		public void  handleMessage(Message msg){
		    int code = msg.what;
		    // OnAsynCallFun alone sets arg2 to 0; OnEventHandler sets arg2 to 1, so even an event
		    // with code 0 takes the else branch and arrives as event_unknown.
		    if(code==0&&msg.arg2==0)
		    {
		    	// The pointer travels as a decimal string, for example 140737 becomes "140737" and
		    	// is parsed back to 140737.
		    	long lPtr = Long.parseLong(String.valueOf(msg.obj));
				IO_MainThreadCall(lPtr);
		    }
		    else
		    {
		    	if(m_event_sink == null)
		    		return;
		    	
		    	// Codes that valueOf does not list, such as 4 or 29, arrive at the sink as
		    	// event_unknown.
		    	eEventType et = eEventType.valueOf(code);
			    m_event_sink.on_event(et, msg.arg1, msg.obj);
		    }

		}
	};
	public void OnEventHandler(int code,int arg1,String obj)
	{
	    Message m=m_MainHandler.obtainMessage();  

	    m.what= code;
		m.arg1 = arg1;
		// Marks the message as an event so handleMessage does not treat it as a pointer call.
		m.arg2 = 1;
	    m.obj=obj;//obj是Object类型，全部类型都可用  

	    m_MainHandler.sendMessage(m);
	}
	public void OnAsynCallFun(long lPtr)
	{ 
	    Message m=m_MainHandler.obtainMessage();  
	    m.what= 0;
			m.arg1 = 0;
			m.arg2 = 0;
	    // Stored as text and turned back into a long in handleMessage.
	    m.obj=String.valueOf(lPtr);//obj是Object类型，全部类型都可用  

	    m_MainHandler.sendMessage(m);
	}
  // JNI functions
	/* 初始化Java对象 */
	public native void IO_Init(Object mainobj,String sDomainName);
	/* 底层异步事件分发 */
  public native void IO_MainThreadCall(long lptr);
  //登录
  public native boolean IO_Login(int roomid);
  public native boolean IO_Login(String strUserID,String strPsd);
  //注销
  public native void IO_Logout();

  /* 设置房间扩展属性 */
  public native boolean IO_SetRoomExtends(String roomExtends);
  /* 获取房间扩展属性 */
  public native boolean IO_GetRoomExtends(object_roomExtends roomObj);
  /* 获取用户列表 */
  public native boolean IO_GetUser(int idx,object_user u);
  /* 获取用户列表总数 */
  public native int IO_UserCount();
  /* 获取用户信息 */
  public native boolean IO_GetUserByID(String userid,object_user u);
  /* 修改用户扩展属性 */
  public native boolean IO_SetUserExtends(String userid,String userExtends);
  //音频消息
	//录制音频消息
	public native boolean IO_AudioMsgStartRecord();
	public native boolean IO_AudioMsgStopRecord(boolean bSend);
	/* 播放音频消息 */
	public native boolean IO_AudioMsgStartPlay(String name);
	public native void IO_AudioMsgStopPlay();
	/* 判断本地文件是否存在 */
	public native boolean IO_LocalFileExist(String name);
	/* 获取消息播放时长 */
	public native int IO_GetMsgTimeSpan(String name);
	//底层服务
	/* 开始会议服务 */
	public native void IO_Start(int did,String serverip,String roomid);
	/* 结束会议服务 */
	public native void IO_Stop();
	//释放
	public native void IO_Release();
	//消息接口
	public native  boolean IO_SendMessage(int msgtype,String data,int seconds,String userExtend,String dstUserID);
	//获取消息
	public native  boolean IO_GetMessages(int did,int msgid,String dstUserID);
}
