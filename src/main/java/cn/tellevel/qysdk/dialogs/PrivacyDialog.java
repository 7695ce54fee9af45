/*
 * Shows the privacy page in a fixed-size WebView dialog and repairs it when it loads badly. Each
 * load goes through loadPrivacyUrl. After each finished main-frame page, a JavaScript health probe
 * reads text, button and height data, and handleHealthProbeResult escalates in order: re-probe
 * while rendering, recreate the content once, inject compatibility CSS, do up to two
 * cache-clearing reloads, and finally show the error view. currentPageToken and currentPageUrl let
 * late callbacks from an older load be ignored. Every delayed probe sits on repairHandler, which
 * is cleared on each new load, on error and on dismiss.
 */
package cn.tellevel.qysdk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.LwResUtils;
import cn.tellevel.qysdk.utils.LwToastUtils;
import cn.tellevel.qysdk.web.QyWebCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策弹窗。
 *
 * 当 WebView 页面空白、容器塌陷、JS 初始化失败、视口异常或缓存污染时，
 * 自动执行重建、样式补偿、缓存清理与重试。
 */
public class PrivacyDialog extends BaseDialog {

    /**
     * When null, the agree and refuse hooks return false so the default flow handles the tap.
     */
    private PrivacyActionListener privacyActionListener;

    public void setPrivacyActionListener(PrivacyActionListener privacyActionListener) {
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: setPrivacyActionListener=" + (privacyActionListener != null));
        this.privacyActionListener = privacyActionListener;
    }

    /**
     * Counts cache-clearing reloads across a whole repair session, not per page; only
     * resetRepairSession sets the counter back to zero.
     */
    private static final int MAX_AUTO_RELOAD_COUNT = 2;
    /**
     * shouldWaitForAsyncRender stops waiting once this many probes have run for the page. That
     * allows the first probe at 600 ms plus two 300 ms retries, about 1200 ms before escalation.
     */
    private static final int MAX_HEALTH_PROBE_ATTEMPTS = 3;
    private static final long HEALTH_PROBE_DELAY_MILLIS = 600L;
    private static final long HEALTH_PROBE_RETRY_DELAY_MILLIS = 300L;
    /**
     * The body text, with all whitespace removed, must reach 20 characters; 19 counts as blank.
     */
    private static final int MIN_CONTENT_TEXT_LENGTH = 20;
    /**
     * The WebView must be at least 70% of the dialog height. For the 300dp dialog that is 210dp.
     */
    private static final float MIN_NATIVE_HEIGHT_RATIO = 0.7f;
    /**
     * Viewport, body and root heights under 120 CSS px count as collapsed.
     */
    private static final int MIN_VIEWPORT_HEIGHT_CSS = 120;

    /**
     * All probe and retry tasks are posted here, so removeCallbacksAndMessages(null) cancels every
     * one of them in one call.
     */
    private final Handler repairHandler = new Handler(Looper.getMainLooper());

    /**
     * 每次主框架开始加载时递增，用于识别过期的探测回调。
     */
    private int currentPageToken = 0;
    /**
     * Incremented just before each probe script runs, and reset on page start and on each load.
     */
    private int currentProbeAttempt = 0;
    /**
     * Checked against MAX_AUTO_RELOAD_COUNT in attemptAutoReload.
     */
    private int autoReloadCount = 0;
    /**
     * Allows attemptRecreateContent to act once per repair session.
     */
    private boolean contentRecreated = false;
    /**
     * Reset per page and per load, so the style is injected at most once per load before a reload
     * is tried.
     */
    private boolean compatibilityStyleInjected = false;
    /**
     * Set both before loading and on page start. Finished, error and probe callbacks whose URL
     * differs are treated as stale; while it is empty, nothing is filtered.
     */
    private String currentPageUrl = "";

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: onCreate");
        // 每次重新创建弹窗时都重置修复轨道，避免沿用上一次隐私页的异常状态和修复计数。
        resetRepairSession();
        // The first load may come from cache; only the repair and manual paths force a fresh URL.
        loadUrl();
    }

    /**
     * Adjusts the scroll bars first, then overlays the clear-cache button on the WebView's
     * container.
     */
    @Override
    protected void onDialogContentViewReady() {
        preparePrivacyWebView();
        installCacheInvalidateAction();
    }

    @Override
    public void dismiss() {
        // Cancelling first keeps a delayed probe from touching the WebView after the dialog is
        // gone.
        cancelPendingRepairTasks();
        super.dismiss();
    }

    private void preparePrivacyWebView() {
        if (webView == null) {
            return;
        }
        /**
         * 隐藏页面内部滚动条。
         */
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Overscroll effects appear only when the page is taller than the WebView.
        webView.setOverScrollMode(WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /**
     * 在 WebView 右上角添加一个清理缓存按钮。
     */
    private void installCacheInvalidateAction() {
        // The button relies on FrameLayout gravity to sit in the corner, so any other parent gets
        // no button.
        if (webView == null || !(webView.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) webView.getParent();
        ImageView cacheInvalidate = new ImageView(getContext());
        cacheInvalidate.setImageResource(LwResUtils.getDrawableRes("clean"));
        cacheInvalidate.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#66FFFFFF"));
        bg.setShape(GradientDrawable.OVAL);
        cacheInvalidate.setBackground(bg);

        // A 24dp square with 4dp padding on each side leaves a 16dp icon area.
        int iconSize = LwCommonUtils.dip2px(getContext(), 24);
        int padding = LwCommonUtils.dip2px(getContext(), 4);
        cacheInvalidate.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.topMargin = layoutParams.rightMargin = LwCommonUtils.dip2px(getContext(), 8);

        cacheInvalidate.setOnClickListener(v -> showCacheInvalidateConfirmDialog());
        frameLayout.addView(cacheInvalidate, layoutParams);
    }

    private void showCacheInvalidateConfirmDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("清理缓存")
                .setMessage("确定清除缓存？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    FLogUtils.getInstance().d("QYSDK-PrivacyDialog: manual invalidate web cache");
                    // The session is reset before clearing and reloading, so the manual reload
                    // starts with zero auto reloads and recreation allowed again.
                    resetRepairSession();
                    invalidatePrivacyPageCache("privacy_manual_action");
                    loadPrivacyUrl(true, "privacy_manual_action");
                    LwToastUtils.init().show("缓存已清理，当前页面已重新加载");
                })
                .show();
    }

    @Override
    protected void setDialog(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        width = LwCommonUtils.dip2px(getContext(), 300);
        height = LwCommonUtils.dip2px(getContext(), 300);
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    @Override
    protected void loadUrl() {
        loadPrivacyUrl(false, "privacy_initial");
    }

    @Override
    protected boolean onErrorRetryRequested() {
        // Resets the session, clears the caches and forces a timestamped URL, then returns true
        // once the retry has been handled here.
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: manual retry from error view");
        resetRepairSession();
        invalidatePrivacyPageCache("privacy_manual_retry");
        loadPrivacyUrl(true, "privacy_manual_retry");
        return true;
    }

    @Override
    protected void onMainFramePageStarted(WebView view, String url) {
        // Incrementing the token makes any probe or script callback still carrying the old token a
        // no-op.
        cancelPendingRepairTasks();
        currentPageToken++;
        currentProbeAttempt = 0;
        compatibilityStyleInjected = false;
        currentPageUrl = safeUrl(url);
    }

    @Override
    protected void onMainFramePageFinished(WebView view, String url) {
        // A finish for a different URL, such as an earlier load overtaken by a reload, is dropped.
        String finishedUrl = safeUrl(url);
        if (!TextUtils.isEmpty(currentPageUrl) && !TextUtils.equals(currentPageUrl, finishedUrl)) {
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: skip stale onPageFinished -> current=" + currentPageUrl + ", finished=" + finishedUrl);
            return;
        }
        // If loadingSuccess was cleared during this load, the error view is shown instead of
        // probing a failed page.
        if (!loadingSuccess) {
            showErrorState("main_frame_finished_after_failure");
            return;
        }
        scheduleHealthProbe(currentPageToken, finishedUrl, HEALTH_PROBE_DELAY_MILLIS);
    }

    @Override
    protected void onMainFrameReceivedError(WebView view, String failingUrl, int errorCode, CharSequence description) {
        // Errors for a URL other than the current one belong to an overtaken load and are ignored.
        if (!TextUtils.isEmpty(currentPageUrl) && !TextUtils.equals(currentPageUrl, safeUrl(failingUrl))) {
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: ignore stale main frame error -> current=" + currentPageUrl + ", url=" + failingUrl);
            return;
        }
        cancelPendingRepairTasks();
        // With reloads left it reloads fresh; on the third error after two reloads it shows the
        // error view.
        if (!attemptAutoReload("privacy_main_frame_error_" + errorCode)) {
            showErrorState("privacy_main_frame_error_" + errorCode);
        }
    }

    @Override
    protected void onMainFrameReceivedHttpError(WebView view, String failingUrl, int statusCode, String description) {
        // Status codes below 400 are not treated as failures.
        if (statusCode < 400) {
            return;
        }
        if (!TextUtils.isEmpty(currentPageUrl) && !TextUtils.equals(currentPageUrl, safeUrl(failingUrl))) {
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: ignore stale main frame http error -> current=" + currentPageUrl + ", url=" + failingUrl);
            return;
        }
        cancelPendingRepairTasks();
        if (!attemptAutoReload("privacy_main_frame_http_" + statusCode)) {
            showErrorState("privacy_main_frame_http_" + statusCode);
        }
    }

    /**
     * 有自定义监听时交给监听处理并返回 true，否则返回 false 走默认流程。
     */
    @Override
    protected boolean onPrivacyAgreeAction() {
        if (privacyActionListener == null) {
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: onAgree fallback to default qysdk flow");
            return false;
        }
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: onAgree handled by custom listener");
        privacyActionListener.onAgree();
        return true;
    }

    /**
     * 有自定义监听时交给监听处理并返回 true，否则返回 false 走默认流程。
     */
    @Override
    protected boolean onPrivacyRefuseAction() {
        if (privacyActionListener == null) {
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: onRefuse fallback to default qysdk flow");
            return false;
        }
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: onRefuse handled by custom listener");
        privacyActionListener.onRefuse();
        return true;
    }

    private void resetRepairSession() {
        // Clears repair counters and pending tasks but leaves currentPageToken alone; only a page
        // start changes the token.
        cancelPendingRepairTasks();
        autoReloadCount = 0;
        contentRecreated = false;
        compatibilityStyleInjected = false;
        currentProbeAttempt = 0;
    }

    private void cancelPendingRepairTasks() {
        // Passing null removes every task on repairHandler, which holds only probe work.
        repairHandler.removeCallbacksAndMessages(null);
    }

    private void loadPrivacyUrl(boolean forceFresh, String reason) {
        // Without a WebView there is nothing to load, so the error view is shown under a reason
        // tagged with the caller's reason.
        if (webView == null) {
            showErrorState(reason + "_webview_null");
            return;
        }
        cancelPendingRepairTasks();
        currentProbeAttempt = 0;
        compatibilityStyleInjected = false;
        // The page is assumed fine until an error path clears loadingSuccess again.
        loadingSuccess = true;
        webView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.GONE);
        String targetUrl = buildPrivacyUrl(forceFresh);
        // currentPageUrl is set before loading so callbacks for any other URL read as stale from
        // the start.
        currentPageUrl = targetUrl;
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: loadUrl reason="
                + reason
                + ", forceFresh="
                + forceFresh
                + ", autoReloadCount="
                + autoReloadCount
                + ", targetUrl="
                + targetUrl);
        webView.loadUrl(targetUrl);
    }

    /**
     * forceFresh 为 true 时追加时间戳参数，绕过缓存。
     */
    private String buildPrivacyUrl(boolean forceFresh) {
        String gid = QuYouSdkConfig.getInstance().getGameId();
        String cid = QuYouSdkConfig.getInstance().getCpid();
        String targetUrl = QuYouSdkConfig.getInstance().getPrivacyUrl();
        StringBuilder builder = new StringBuilder(targetUrl);
        builder.append(targetUrl != null && targetUrl.contains("?") ? "&" : "?");
        builder.append("gid=").append(gid);
        builder.append("&cid=").append(cid);
        if (forceFresh) {
            builder.append("&_qysdkts=").append(System.currentTimeMillis());
        }
        return builder.toString();
    }

    /**
     * Clears the SDK-wide web cache and then this WebView's cache, passing the reason on for
     * logging.
     */
    private void invalidatePrivacyPageCache(String reason) {
        if (webView == null) {
            return;
        }
        QuYouSdk.getInstance().invalidateWebCache();
        QyWebCacheManager.invalidateWebCacheNow(webView, reason);
    }

    private void scheduleHealthProbe(int probeToken, String url, long delayMillis) {
        // Nothing is scheduled once the dialog's WebView is no longer active.
        if (!isDialogWebViewActive() || webView == null) {
            return;
        }
        repairHandler.postDelayed(() -> executeHealthProbe(probeToken, url), delayMillis);
    }

    private void executeHealthProbe(int probeToken, String url) {
        // Validity is checked again at run time because a new load may have started during the
        // delay.
        if (!isProbeCallbackValid(probeToken) || webView == null) {
            return;
        }
        // Counted before the script runs, so shouldWaitForAsyncRender sees this probe included.
        currentProbeAttempt++;
        webView.evaluateJavascript(buildHealthCheckScript(), result -> handleHealthProbeResult(probeToken, url, result));
    }

    private void handleHealthProbeResult(int probeToken, String url, String resultJson) {
        if (!isProbeCallbackValid(probeToken)) {
            return;
        }
        PrivacyHealthSnapshot snapshot = parseHealthSnapshot(resultJson);
        boolean contentHealthy = snapshot.hasMeaningfulText();
        boolean actionsHealthy = snapshot.hasVisibleAction();
        boolean nativeCollapsed = isNativeContainerCollapsed();
        boolean viewportCollapsed = snapshot.isViewportCollapsed();
        boolean layoutCollapsed = snapshot.isLayoutCollapsed();
        // Healthy needs all six checks to pass; any single failure starts the escalation below.
        boolean healthy = !snapshot.hasError()
                && contentHealthy
                && actionsHealthy
                && !nativeCollapsed
                && !viewportCollapsed
                && !layoutCollapsed;

        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: healthProbe attempt="
                + currentProbeAttempt
                + ", url="
                + url
                + ", textLength="
                + snapshot.textLength
                + ", actionVisible="
                + actionsHealthy
                + ", nativeCollapsed="
                + nativeCollapsed
                + ", viewportCollapsed="
                + viewportCollapsed
                + ", layoutCollapsed="
                + layoutCollapsed
                + ", jsError="
                + snapshot.error);

        if (healthy) {
            return;
        }
        /**
         * 原生容器或视口塌陷时，先重建内容（仅一次）再给页面一次渲染机会。
         */
        if ((nativeCollapsed || viewportCollapsed) && attemptRecreateContent("privacy_container_collapsed")) {
            return;
        }
        /**
         * 页面还没真正渲染完成时，先继续轻量探测，避免过早触发样式补偿或重载。
         */
        if (shouldWaitForAsyncRender(snapshot, nativeCollapsed, viewportCollapsed, layoutCollapsed)) {
            scheduleHealthProbe(probeToken, url, HEALTH_PROBE_RETRY_DELAY_MILLIS);
            return;
        }
        // If text is present but buttons or layout still fail, one CSS patch is tried before
        // resorting to a reload. Example: text 500, buttons visible, WebView 150dp < 210dp.
        // Recreation is used first; on the next collapse the patch is tried, then two reloads,
        // then the error view.
        if (contentHealthy && !compatibilityStyleInjected) {
            injectCompatibilityStyle(probeToken, url);
            return;
        }
        if (attemptAutoReload("privacy_health_check_failed")) {
            return;
        }
        showErrorState("privacy_health_check_failed_final");
    }

    /**
     * Waiting is chosen only while probes remain, the script reported no error and neither the
     * WebView nor the viewport is collapsed. Example: attempt 1 with textLength 5 waits 300 ms and
     * probes again; attempt 3 with the same result escalates.
     */
    private boolean shouldWaitForAsyncRender(PrivacyHealthSnapshot snapshot,
                                             boolean nativeCollapsed,
                                             boolean viewportCollapsed,
                                             boolean layoutCollapsed) {
        if (currentProbeAttempt >= MAX_HEALTH_PROBE_ATTEMPTS) {
            return false;
        }
        if (snapshot.hasError()) {
            return false;
        }
        if (nativeCollapsed || viewportCollapsed) {
            return false;
        }
        return !snapshot.hasMeaningfulText() || !snapshot.hasVisibleAction() || layoutCollapsed;
    }

    /**
     * Rebuilds the content view through the base class, then reloads without forcing a fresh URL.
     * A second call in the same session returns false.
     */
    private boolean attemptRecreateContent(String reason) {
        if (contentRecreated) {
            return false;
        }
        contentRecreated = true;
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: recreate dialog content -> reason=" + reason);
        recreateDialogContentView();
        loadPrivacyUrl(false, reason);
        return true;
    }

    private void injectCompatibilityStyle(int probeToken, String url) {
        if (!isProbeCallbackValid(probeToken) || webView == null) {
            return;
        }
        // The flag is set before the script runs, so an unhealthy result after patching moves on
        // to reload instead of patching again.
        compatibilityStyleInjected = true;
        // The script's result string ('patched' or 'error:…') is only logged; any valid callback
        // leads to another probe 300 ms later.
        webView.evaluateJavascript(buildCompatibilityStyleScript(), result -> {
            if (!isProbeCallbackValid(probeToken)) {
                return;
            }
            FLogUtils.getInstance().d("QYSDK-PrivacyDialog: inject compatibility style -> result=" + result);
            scheduleHealthProbe(probeToken, url, HEALTH_PROBE_RETRY_DELAY_MILLIS);
        });
    }

    private boolean attemptAutoReload(String reason) {
        // Example: count 0 becomes 1 and the reason gets the suffix '_reload_1'; once the count is
        // 2, further calls return false.
        if (autoReloadCount >= MAX_AUTO_RELOAD_COUNT || webView == null) {
            return false;
        }
        autoReloadCount++;
        FLogUtils.getInstance().d("QYSDK-PrivacyDialog: auto reload -> reason=" + reason + ", count=" + autoReloadCount);
        invalidatePrivacyPageCache(reason + "_reload_" + autoReloadCount);
        loadPrivacyUrl(true, reason + "_reload_" + autoReloadCount);
        return true;
    }

    private void showErrorState(String reason) {
        cancelPendingRepairTasks();
        // Clearing loadingSuccess makes a later finish for the same URL show the error view rather
        // than start probing.
        loadingSuccess = false;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (errView != null) {
            errView.setVisibility(View.VISIBLE);
        }
        FLogUtils.getInstance().e("QYSDK-PrivacyDialog: show error view -> reason=" + reason + ", currentPageUrl=" + currentPageUrl);
    }

    private boolean isNativeContainerCollapsed() {
        // A WebView with zero height, or an unknown dialog height, counts as collapsed.
        if (webView == null || height <= 0 || webView.getHeight() <= 0) {
            return true;
        }
        return webView.getHeight() < height * MIN_NATIVE_HEIGHT_RATIO;
    }

    /**
     * 回调仍属于当前加载轮次且 WebView 仍停留在同一 URL 时才有效。
     */
    private boolean isProbeCallbackValid(int probeToken) {
        return probeToken == currentPageToken
                && isDialogWebViewActive()
                && webView != null
                && TextUtils.equals(currentPageUrl, safeUrl(webView.getUrl()));
    }

    /**
     * Any parse failure becomes a snapshot carrying the exception message as its error, with zero
     * heights and no visible buttons.
     */
    private PrivacyHealthSnapshot parseHealthSnapshot(String resultJson) {
        try {
            return PrivacyHealthSnapshot.fromJson(parseEvaluatedJson(resultJson));
        } catch (Exception e) {
            return PrivacyHealthSnapshot.fromError(e.getMessage());
        }
    }

    private JSONObject parseEvaluatedJson(String rawResult) throws JSONException {
        // A null result becomes an empty string, which JSONObject rejects. That exception is then
        // turned into an error snapshot.
        String normalized = rawResult == null ? "" : rawResult;
        /**
         * evaluateJavascript 返回的是 JSON.stringify 后的字符串，底层可能再包一层双引号。
         * 这里先还原成真正的 JSON 文本，再交给 JSONObject 解析，避免字段读取为空。
         */
        if (normalized.startsWith("\"") && normalized.endsWith("\"") && normalized.length() >= 2) {
            // Strips the outer quotes and unescapes backslashes and quotes. For example, raw
            // "{\"textLength\":42}" becomes {"textLength":42}.
            normalized = normalized.substring(1, normalized.length() - 1);
            normalized = normalized.replace("\\\\", "\\").replace("\\\"", "\"");
        }
        return new JSONObject(normalized);
    }

    /**
     * Sets html, body, #app and [data-v-app] to auto height with at least 100% minimum height and
     * vertical scrolling, then marks the window as patched. It returns 'patched', or 'error:'
     * followed by the exception.
     */
    private String buildCompatibilityStyleScript() {
        return "(function(){"
                + "try{"
                + "function patch(el){if(!el){return;}"
                + "el.style.height='auto';"
                + "el.style.minHeight='100%';"
                + "el.style.maxHeight='none';"
                + "el.style.overflowY='auto';"
                + "el.style.overflowX='hidden';}"
                + "patch(document.documentElement);"
                + "patch(document.body);"
                + "patch(document.querySelector('#app'));"
                + "patch(document.querySelector('[data-v-app]'));"
                + "if(document.body){document.body.style.webkitOverflowScrolling='touch';}"
                + "window.__qysdkPrivacyAutoFixApplied=true;"
                + "return 'patched';"
                + "}catch(e){return 'error:'+String(e);}"
                + "})();";
    }

    private String buildHealthCheckScript() {
        // Text length counts body characters with all whitespace removed. An action counts as
        // visible only if it is displayed, not hidden, not fully transparent, and at least 40×18
        // CSS px. Agree or refuse buttons are found by the element whose text holds a keyword with
        // the fewest other characters (the first of those), so a wrapper around the button never
        // stands for it. A script exception returns {error}.
        return "(function(){"
                + "try{"
                + "function normText(v){return String(v||'').replace(/\\s+/g,'');}"
                + "function rect(el){if(!el){return {width:0,height:0,top:0,bottom:0};}var r=el.getBoundingClientRect();return {width:Number(r.width||0),height:Number(r.height||0),top:Number(r.top||0),bottom:Number(r.bottom||0)};}"
                + "function visible(el){if(!el){return false;}var s=window.getComputedStyle(el);var r=el.getBoundingClientRect();return !!s&&s.display!=='none'&&s.visibility!=='hidden'&&Number(s.opacity||1)!==0&&r.width>=40&&r.height>=18;}"
                + "function findAction(keywords){var nodes=document.querySelectorAll('button,[role=\"button\"],a,span,div');var best=null,bestExtra=0;for(var i=0;i<nodes.length;i++){var el=nodes[i];var text=normText(el.innerText);if(!text){continue;}for(var j=0;j<keywords.length;j++){var extra=text.length-keywords[j].length;if(text.indexOf(keywords[j])!==-1&&(!best||extra<bestExtra)){best={text:text,visible:visible(el),rect:rect(el)};bestExtra=extra;}}}return best||{text:'',visible:false,rect:{width:0,height:0,top:0,bottom:0}};}"
                + "var root=document.querySelector('#app')||document.querySelector('[data-v-app]')||document.body;"
                + "var agree=findAction(['同意','同意并继续','同意并进入']);"
                + "var refuse=findAction(['不同意','退出游戏','拒绝']);"
                + "var vv=window.visualViewport||null;"
                + "return JSON.stringify({href:String(location.href||''),innerHeight:Number(window.innerHeight||0),visualViewportHeight:Number(vv&&vv.height?vv.height:0),visualViewportScale:Number(vv&&vv.scale?vv.scale:1),devicePixelRatio:Number(window.devicePixelRatio||1),textLength:Number(normText(document.body&&document.body.innerText).length||0),bodyHeight:Number(rect(document.body).height||0),rootHeight:Number(rect(root).height||0),agreeVisible:Boolean(agree.visible),refuseVisible:Boolean(refuse.visible),agreeText:String(agree.text||''),refuseText:String(refuse.text||'')});"
                + "}catch(e){return JSON.stringify({error:String(e)})}"
                + "})();";
    }

    /**
     * Turns null into an empty string so URL comparisons treat a missing URL and an empty one
     * alike.
     */
    private String safeUrl(String url) {
        return url == null ? "" : url;
    }

    /**
     * Receives agree and refuse taps in place of the default flow when set through
     * setPrivacyActionListener.
     */
    public interface PrivacyActionListener {
        void onAgree();

        void onRefuse();
    }

    /**
     * 健康探测脚本返回结果的快照。
     */
    private static final class PrivacyHealthSnapshot {
        /**
         * An empty string means the script reported no error.
         */
        private final String error;
        private final int textLength;
        private final double innerHeight;
        private final double visualViewportHeight;

        private final double bodyHeight;
        private final double rootHeight;

        private final boolean agreeVisible;

        private final boolean refuseVisible;

        private PrivacyHealthSnapshot(String error,
                                      int textLength,
                                      double innerHeight,
                                      double visualViewportHeight,
                                      double bodyHeight,
                                      double rootHeight,
                                      boolean agreeVisible,
                                      boolean refuseVisible) {
            this.error = error;
            this.textLength = textLength;
            this.innerHeight = innerHeight;
            this.visualViewportHeight = visualViewportHeight;
            this.bodyHeight = bodyHeight;
            this.rootHeight = rootHeight;
            this.agreeVisible = agreeVisible;
            this.refuseVisible = refuseVisible;
        }

        /**
         * Missing keys default to 0 or false, so an incomplete result reads as unhealthy without
         * counting as a script error.
         */
        private static PrivacyHealthSnapshot fromJson(JSONObject object) {
            return new PrivacyHealthSnapshot(
                    object.optString("error", ""),
                    object.optInt("textLength", 0),
                    object.optDouble("innerHeight", 0),
                    object.optDouble("visualViewportHeight", 0),
                    object.optDouble("bodyHeight", 0),
                    object.optDouble("rootHeight", 0),
                    object.optBoolean("agreeVisible", false),
                    object.optBoolean("refuseVisible", false)
            );
        }

        private static PrivacyHealthSnapshot fromError(String message) {
            return new PrivacyHealthSnapshot(message, 0, 0, 0, 0, 0, false, false);
        }

        private boolean hasError() {
            return !TextUtils.isEmpty(error);
        }

        private boolean hasMeaningfulText() {
            return textLength >= MIN_CONTENT_TEXT_LENGTH;
        }

        private boolean hasVisibleAction() {
            // Either button being visible is enough.
            return agreeVisible || refuseVisible;
        }

        /**
         * 优先使用 visualViewport 高度，没有时退回 innerHeight。
         */
        private boolean isViewportCollapsed() {
            double viewportHeight = visualViewportHeight > 0 ? visualViewportHeight : innerHeight;
            // A height of 0 means unknown and does not count as collapsed; 100 CSS px does.
            return viewportHeight > 0 && viewportHeight < MIN_VIEWPORT_HEIGHT_CSS;
        }

        private boolean isLayoutCollapsed() {
            // Uses the larger of the body and root heights. With body 80 and root 90, 90 < 120
            // counts as collapsed; with both at 0, the layout does not count as collapsed.
            return Math.max(bodyHeight, rootHeight) > 0 && Math.max(bodyHeight, rootHeight) < MIN_VIEWPORT_HEIGHT_CSS;
        }
    }
}
