package com.android.gl2jni;

import android.util.Log;

import com.pelverel.uicollector.UICollectorBridge;

public class QualityTesting {
    public static final String TAG = "QualityTesting";

    public static QualityBroadcastManager _qualityBroadcastManager = null;

    /**
     * 功能说明：获取控件显示文本值   控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：控件显示文本值
     */
    public static String getText(String id) {
        return UICollectorBridge.getText(id);
    }
    /**
     * 功能说明：获取控件转换显示文本值   控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：控件显示文本值
     */
    public static String getShowText(String id) {
        return UICollectorBridge.getShowText(id);
    }


    /**
     * 功能说明：获取控件名称  控件名称
     *
     * @param id 例   :  gametestui-textview等标识使用
     * @return 返回值说明：控件名称
     */
    public static String getName(String id) {
        return UICollectorBridge.getName(id);
    }


    /**
     * 功能说明：获取控件宽度   控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：控件宽度
     */
    public static int getWidth(String id) {
        return UICollectorBridge.getWidth(id);
    }


    /**
     * 功能说明：获取控件高度   控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：控件高度
     */
    public static int getHeight(String id) {
        return UICollectorBridge.getHeight(id);
    }


    /**
     * 功能说明：获取控件到屏幕最左边的距离  控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：距离
     */
    public static int getAbsLeft(String id) {
        return UICollectorBridge.getAbsLeft(id);
    }


    /**
     * 功能说明：获取控件到屏幕最顶部的距离    控件名称
     *
     * @param id 例    :   textview、edittext
     * @return 返回值说明：距离
     */
    public static int getAbsTop(String id) {
        return UICollectorBridge.getAbsTop(id);
    }

    /**
     * 功能说明：获取平均帧率
     *
     * @return 返回值说明：app平均帧率
     */
    public static float getFPS() {
        return UICollectorBridge.getFPS();
    }

    /**
     * 功能说明：获取实际显示分辨率与游戏内除以ui所得的分辨率的比例
     *
     * @return 返回值说明：比例
     */
    public static float getScaleRatio() {
        return UICollectorBridge.getScaleRatio();
    }

    /**
     * 功能说明：获取游戏所有ui
     */
    public static void getUIList(String[] controlNames) {
        UICollectorBridge.getUIList(controlNames);
    }

    /**
    * 把所有控件id数组通过广播发送出去
    */
    public static void setControlIdArray(String[] idArray){
        Log.d(TAG, " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> idArray size: " + idArray.length);
        layzInit();
        _qualityBroadcastManager.onPutGameUIList(idArray);
    }

    /**
     * 功能说明：表单已经打开
     */
    public static void onOpenForm() {
        layzInit();
        _qualityBroadcastManager.onOpenForm();
    }
    private QualityTesting (){
        /* cannot be instantiated */
        throw new AssertionError();
    }

    private static void layzInit() {
        if(_qualityBroadcastManager == null) {
            _qualityBroadcastManager = new QualityBroadcastManager(UICollectorBridge.activity);
        }
    }
}
