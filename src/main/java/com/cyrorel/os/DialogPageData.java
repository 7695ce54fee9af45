/*
 * Pairs a page class with its argument Bundle; the constructor sets both fields once.
 */
package com.cyrorel.os;

import android.os.Bundle;

/**
 * 页面栈中的一项：页面类和它的参数
 */
public class DialogPageData {
    private final Class<?> pageClass;
    private final Bundle args;

    public DialogPageData(Class<?> pageClass, Bundle args) {
        this.pageClass = pageClass;
        this.args = args;
    }

    public Class<?> getPageClass() {
        return pageClass;
    }

    public Bundle getArgs() {
        return args;
    }
}
