/*
 * Hosts one DialogPage per activity instance and passes each lifecycle event, activity result,
 * permission answer, configuration change and back press on to it. Moving between pages finishes
 * this activity and starts a new one. The new activity's intent names the page class and carries
 * its argument bundle. A static stack of class-and-args entries, shared by all instances, records
 * the pages that backward can rebuild. Calling finish on this class empties that stack.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Stack;

/**
 * 界面容器
 */
public class DialogPageActivity extends Activity implements IPageManager {
    /**
     * Static, so it outlives each activity instance and holds the return history for the whole
     * chain. Each entry keeps only a class and a bundle, so a restored page is a new object built
     * again in onCreate.
     */
    private static Stack<DialogPageData> stack = new Stack<DialogPageData>();

    public static final String TAG_CLASS = "class";
    public static final String TAG_ARGS = "args";

    private DialogPage currentPage;
    /**
     * Kept with args so that forward can push the current page's class and bundle onto the stack.
     */
    private Class<?> pageClass;
    private Bundle args;

    // -----------------life cycle----------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent without the class extra finishes the activity and then throws, so every launch
        // must set TAG_CLASS.
        if (getIntent().getExtras() == null || !getIntent().hasExtra(TAG_CLASS)){
            this.finish();
            throw  new NullPointerException("class extra is null");
        }

        try {
            // The page is built by reflection through its no-argument constructor. A class that
            // cannot be found, created or cast lands in the catch and leaves currentPage null, and
            // every callback below checks for that.
            this.currentPage = (DialogPage) (pageClass = Class.forName(getIntent().getStringExtra(TAG_CLASS)))
                    .newInstance();
            if (getIntent().hasExtra(TAG_ARGS))
                this.currentPage.setPageArgs((args = getIntent().getBundleExtra(TAG_ARGS)));
        }
        catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }

        if (this.currentPage != null) {
            this.currentPage.setActivity(this);

            // The page must be able to build its view and layout params before its own onCreate
            // runs, because they are used here first.
            this.setContentView(this.currentPage.onCreateView(),this.currentPage.getLayoutParams());
            currentPage.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.currentPage != null)
            this.currentPage.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.currentPage != null)
            this.currentPage.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.currentPage != null)
            this.currentPage.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.currentPage != null)
            this.currentPage.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.currentPage != null)
            this.currentPage.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.currentPage != null)
            this.currentPage.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.currentPage != null)
            this.currentPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.currentPage != null)
            this.currentPage.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.currentPage != null)
            this.currentPage.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.currentPage != null)
            this.currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the page alone decides what back does, for example
        // calling backward.
        if (this.currentPage != null)
            this.currentPage.onBackPressed();
    }

    @Override
    public void finish() {
        // Clearing the stack here means any direct finish, including one made by a page, drops the
        // whole return history. forward and backward call super.finish so that the history is
        // kept.
        clearAllPageStack();
        super.finish();
    }

    // -------------------api---------------------
    @Override
    public void forward(Class<?> classx) {
        forward(classx, null, true);
    }

    @Override
    public void forward(Class<?> classx, Bundle args) {
        forward(classx, args, true);
    }

    @Override
    public void forward(Class<?> classx, boolean keepCurrentPage) {
        forward(classx,null,keepCurrentPage);
    }

    @Override
    public void forward(Class<?> classx, Bundle args, boolean keepCurrentPage) {
        // The current instance always ends. With keepCurrentPage false, nothing is pushed, so the
        // current page cannot be returned to.
        super.finish();

        if (keepCurrentPage) {
            DialogPageActivity.stack.push(new DialogPageData(pageClass, this.args));
        }

        // 进行跳转
        Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
        intent.putExtra(TAG_CLASS, classx.getName());
        intent.putExtra(TAG_ARGS, args);
        startActivity(intent);
    }

    @Override
    public void backward() {
        // With an empty stack there is nothing to rebuild, so the activity's default back
        // behaviour runs instead.
        if (!stack.isEmpty()) {
            super.finish();
            // The popped page is reopened with the same class and the bundle it was pushed with,
            // in a new activity instance.
            DialogPageData data = DialogPageActivity.stack.pop();

            Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
            intent.putExtra(DialogPageActivity.TAG_CLASS, data.getPageClass().getName());
            intent.putExtra(DialogPageActivity.TAG_ARGS, data.getArgs());

            startActivity(intent);
        }
        else
            super.onBackPressed();
    }

    @Override
    public void clearPageStack(int count) {
        // Pops at most count entries, and extra turns are harmless. For example, with 2 entries
        // and count 5 the stack ends empty after five turns. A count of zero or below pops
        // nothing.
        while (count > 0){
            if (!DialogPageActivity.stack.isEmpty())
                DialogPageActivity.stack.pop();

            count--;
        }
    }

    @Override
    public void clearAllPageStack() {
        DialogPageActivity.stack.clear();
    }
}
