/*
 * Lists the event codes reported by the real-audio layer, each tied to a fixed int. value()
 * returns that int, and valueOf(int) maps a raw code back to its constant with a switch. Any code
 * without a case, including 0, yields event_unknown, so the lookup never returns null.
 */
package com.snail.real_audio;

public enum eEventType {

    event_unknown(0),   //未知错误

    /**
     * The codes are not contiguous: 4, 7, 14 to 20, 29 and 34 to 48, for instance, have no
     * constant and map to event_unknown.
     */
    event_logined(1),   //登录成功 response null
    event_loginfailed(2),   //登录失败 response
    event_login_failed_try(3),  //登录失败，SDK内部将尝试登录
    event_user_logined(5),    //用户登录成功
    event_user_leave(6),  //用户离开
    event_user_kickoff(8),    //用户被其他人踢出
    event_disable_speaking(9),    //用户对麦克风权限被禁止
    event_asyn_logined(10),   //登录成功
    event_room_closed(11),     //房间因为长时间无用户自动解散
    event_user_extends_changed(12), // 用户扩展字段变化 string userId   userId == null || userId 为空 表示刷新本人
    event_user_phone_state_changed(13), // object_phone_state

    evt_audiomsg_recordsucceed(21), //语音消息录制成功 object_audiotext
    evt_audiomsg_recordfailed(22),  //语音消息录制失败 object_audiotext
    evt_audiomsg_record_uploading(23),  //语音文件正在上传中 object_audiotext
    evt_audiomsg_startplay(24), //开始播放语音 object_audiotext
    evt_audiomsg_playfailed(25),    //语音播放失败 object_audiotext
    evt_audiomsg_playsucceed(26),   //播放完个播放成功 object_audiotext
    evt_audiomsg_playdownloading(27),    //正在下载语音 object_audiotext

    // 提供一个名字，让用户判断当前回调的是什么类型
    evt_msg_recv_message(28),   //收到一条消息 object_msg
    evt_msg_recv_msglist(30),   //收到一条消息列表 object_msgsheet
    evt_msg_send_message(31),   //消息发送返回 object_msg
    evt_msg_get_message(32),    //返回获得消息
    evt_msg_stt_result(33),     //返回语音转文字的结果

    event_room_mode_changed(49), // 聊天室模式发生变化 string: none: 关闭, full_audio: 全部麦上语音, one_audio: 一麦语音
    event_user_speaking(50), // 用户麦开了，int innerId; 0 说明麦关了
    event_room_created(60), // 房间创建成功 int roomId,
    event_room_extends_changed(1020); // 房间信息 roomExtends 发生变化


    /**
     * Each constant's int is set only here; when a constant is added, the switch in valueOf must
     * be given a matching case by hand.
     */
    eEventType(int value){
        this.value = value;
    }

    /**
     * The field initializer runs before the constructor body, so the 0 is always replaced by the
     * constant's own code.
     */
    private int value = 0;

    public int value() {
        return this.value;
    }//返回枚举对应的int值
    //根据整型返回对应的枚举类型
    public static eEventType valueOf(int value) {
        // For example, valueOf(50) returns event_user_speaking, while valueOf(4) falls to default
        // and returns event_unknown. This int overload sits beside the generated valueOf(String),
        // which still looks up by constant name.
        switch (value) {
            case 1:
                return event_logined;
            case 2:
                return event_loginfailed;
            case 3:
                return event_login_failed_try;
            case 5:
                return event_user_logined;
            case 6:
                return event_user_leave;
            case 8:
                return event_user_kickoff;
            case 9:
                return event_disable_speaking;
            case 10:
                return event_asyn_logined;
            case 11:
                return event_room_closed;
            case 12:
                return event_user_extends_changed;
            case 13:
                return event_user_phone_state_changed;
            case 21:
                return evt_audiomsg_recordsucceed;
            case 22:
                return evt_audiomsg_recordfailed;
            case 23:
                return evt_audiomsg_record_uploading;
            case 24:
                return evt_audiomsg_startplay;
            case 25:
                return evt_audiomsg_playfailed;
            case 26:
                return evt_audiomsg_playsucceed;
            case 27:
                return evt_audiomsg_playdownloading;
            case 28:
                return evt_msg_recv_message;
            case 30:
                return evt_msg_recv_msglist;
            case 31:
                return evt_msg_send_message;
            case 32:
                return evt_msg_get_message;
            case 33:
                return evt_msg_stt_result;

            case 49:
                return event_room_mode_changed;
            case 50:
                return event_user_speaking;
            case 60:
                return event_room_created;
            case 1020:
                return event_room_extends_changed;
            // Code 0 also lands here, matching event_unknown's own value.
            default:
                return event_unknown;
        }
    }


 }
