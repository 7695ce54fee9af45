/*
 * Gives each event a fixed integer code. valueOf(int) turns a code received in audio_msg_native's
 * handler back into a constant. Any code not listed in its switch, including 0, 4, 9 and 29,
 * becomes event_unknown.
 */
package com.snail.messager;

public enum eEventType {
  event_unknown(0),
  event_logined(1),
  event_loginfailed(2),//登录失败
  event_login_failed_try(3),//拥塞重连后登录失败
  event_user_logined(5),//用户进入会场
    event_user_leave(6),//用户离开会场
    event_set_user_role(7),
	event_user_kickoff(8),//自己被踢出会场
	event_asyn_logined(10),//重连登录成功
	event_room_closed(11),//会议结束
	event_user_extends_changed(12),
	evt_audiomsg_recordsucceed(21),
	evt_audiomsg_recordfailed(22),
	evt_audiomsg_record_uploading(23),
	evt_audiomsg_startplay(24),
	evt_audiomsg_playfailed(25),
	evt_audiomsg_playsucceed(26),
	evt_audiomsg_playdownloading(27),
	evt_msg_recv_message(28),
	evt_msg_recv_msglist(30),
	evt_msg_send_message(31),
	evt_msg_get_message(32),
	/**
	 * 12 + 1008 = 1020, which is the case that valueOf checks for.
	 */
	event_room_extends_changed(12+1008);
	
	/**
	 * Set once by the constructor and read through value().
	 */
	private int value = 0;
    private eEventType(int value) {
        this.value = value;
     }

    public int value() {
        return this.value;
    }
    
    /**
     * Overloads the generated valueOf(String) and does not use the value field. A new constant
     * needs a matching case here, or its code decodes as event_unknown. For example, 1020 gives
     * event_room_extends_changed and 29 gives event_unknown.
     */
    public static eEventType valueOf(int value) {
    	switch (value) {
    	case 1:return eEventType.event_logined;
    	case 2:return eEventType.event_loginfailed;
    	case 3:return eEventType.event_login_failed_try;
    	case 5:return eEventType.event_user_logined;
    	case 6:return eEventType.event_user_leave;
    	case 7:return eEventType.event_set_user_role;
    	case 8:return eEventType.event_user_kickoff;
    	case 10:return eEventType.event_asyn_logined;
    	case 11:return eEventType.event_room_closed;
    	case 12:return eEventType.event_user_extends_changed;
    	case 21:return eEventType.evt_audiomsg_recordsucceed;
    	case 22:return eEventType.evt_audiomsg_recordfailed;
    	case 23:return eEventType.evt_audiomsg_record_uploading;
    	case 24:return eEventType.evt_audiomsg_startplay;
    	case 25:return eEventType.evt_audiomsg_playfailed;
    	case 26:return eEventType.evt_audiomsg_playsucceed;
    	case 27:return eEventType.evt_audiomsg_playdownloading;
    	case 28:return eEventType.evt_msg_recv_message;
    	case 30:return eEventType.evt_msg_recv_msglist;
    	case 31:return eEventType.evt_msg_send_message;
    	case 32:return eEventType.evt_msg_get_message;
    	case 1020:return eEventType.event_room_extends_changed;
    	default:
    		break;
    	}
    	// Code 0 also reaches this line, because it has no case of its own.
    	return eEventType.event_unknown;
    }
}
