package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面：由 DialogPageActivity 显示，需要一个无参的 public 构造函数
 */
public abstract class DialogPage {
    private Activity activity;
    private Bundle pageArgs;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The container, through which the page navigates. */
    public IPageManager getPageManager() {
        return (IPageManager) activity;
    }

    public void setPageArgs(Bundle args) {
        this.pageArgs = args;
    }

    public Bundle getPageArgs() {
        return pageArgs;
    }

    /** Builds the page's view; called before onCreate. */
    public abstract View onCreateView();

    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // -----------------life cycle----------------------
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Back returns to the last kept page, or closes the container when none is kept. */
    public void onBackPressed() {
        getPageManager().backward();
    }
}
