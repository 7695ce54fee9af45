/*
 * A single shared instance whose getSDKActivityClass always names DialogPageActivity as the page
 * container.
 */
package com.cyrorel.os;

/**
 * 引擎：给出显示页面的界面容器
 */
public class MyEngine {
    private static final MyEngine engine = new MyEngine();

    public static MyEngine getEngine() {
        return engine;
    }

    /** The activity that shows pages. */
    public Class<?> getSDKActivityClass() {
        return DialogPageActivity.class;
    }
}
