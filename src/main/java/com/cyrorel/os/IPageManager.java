package com.cyrorel.os;

import android.os.Bundle;

/**
 * 界面跳转：页面通过它前进、后退和清理页面栈
 */
public interface IPageManager {
    /** Shows classx, keeping the current page for backward(). */
    void forward(Class<?> classx);

    void forward(Class<?> classx, Bundle args);

    /** keepCurrentPage: whether the current page is kept for backward(). */
    void forward(Class<?> classx, boolean keepCurrentPage);

    void forward(Class<?> classx, Bundle args, boolean keepCurrentPage);

    /** Returns to the last kept page. */
    void backward();

    /** Drops the last count kept pages. */
    void clearPageStack(int count);

    void clearAllPageStack();
}
