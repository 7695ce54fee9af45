/*
 * Groups the Huawei channel's fixed message-code strings and the integer pair used as the adult
 * flag, where 1 means adult and 0 means not. These are plain public static values, so a receiver
 * must match the exact string contents.
 */
package com.tortetro.anysdk;

/**
 * 华为渠道特殊定义的msgCode
 */
public class HuaWeiMsgCodeDefine {

    //检查在线时长
    public static String HUAWEI_MSG_CODE_ONLINE_TIME_CHECK = "HUAWEI_ONLINE_TIME_CHECK";

    // 华为是否成年人判断值
    public static int HUAWEI_ISADULT_TRUE = 1;
    public static int HUAWEI_ISADULT_FALSE = 0;

    // 华为针对未成年人消耗点券 回调定义
    public static String HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS = "HUAWEI_CONSUME_POINT_SUCCESS";
    public static String HUAWEI_MSG_CODE_CONSUME_POINT_FAILED = "HUAWEI_CONSUME_POINT_FAILED";

    // 华为未成年人充值 定义：下单没有带上
    public static String HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE = "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE";

    //华为随游戏而走的余额推送
    public static String HUAWEI_MSG_CODE_DELIVER = "HUAWEI_DELIVER";
}
