/*
 * Maps message kinds to fixed ints. valueOf(int) turns 1, 2 and 10 back into their constants and
 * returns msg_unknown for any other value, including 0.
 */
package com.snail.real_audio;

public enum eMsgType {

    msg_unknown     (0),    //未知消息类型
    msg_text        (1),    //文本消息
    msg_audio       (2),    //语音类型消息
    msg_cmd         (10);   //命令类型消息


    eMsgType(int value){
        this.value = value;
    }

    private int value = 0;

    public int value() {
        return this.value;
    }//返回枚举对应的int值
    //根据整型返回对应的枚举类型
    public static eMsgType valueOf(int value) {
        switch (value) {
            case 1:
                return msg_text;
            case 2:
                return msg_audio;
            case 10:
                return msg_cmd;
            default:
                return msg_unknown;
        }
    }


}
