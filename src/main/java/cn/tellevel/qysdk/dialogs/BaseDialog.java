/*
 * Base for dialogs that show one WebView page inside a rounded white frame, with an error view
 * that takes its place when the main-frame load fails. The constructor styles the window and calls
 * the subclass's setDialog, which may set width and height before onCreate builds the view tree
 * through createView, configureWebView and webViewSetting. A WebViewClient routes navigations
 * through handleUrlLoading, records main-frame failures in loadingSuccess and forwards page events
 * to overridable hooks. The class is also the DialogJavascriptHost for the ws_android bridge, and
 * its callbacks check isWebViewActive so work from a destroyed or replaced WebView is dropped.
 */
package cn.tellevel.qysdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.dialogs.bridge.AndroidJavascriptBridge;
import cn.tellevel.qysdk.dialogs.bridge.AndroidJavascriptExecutor;
import cn.tellevel.qysdk.dialogs.bridge.DialogJavascriptHost;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.ErrorView;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.LwResUtils;
import cn.tellevel.qysdk.web.QyWebCacheManager;
import cn.tellevel.qysdk.widgets.FLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 基础对话框类
 * 提供WebView相关功能，作为所有对话框的基类
 */
public abstract class BaseDialog extends Dialog implements DialogJavascriptHost {

    /**
     * 上下文环境
     */
    protected Context context;
    
    /**
     * WebView实例
     */
    protected WebView webView;
    
    /**
     * 错误视图
     */
    protected View errView;
    
    /**
     * 加载是否成功标记
     */
    protected boolean loadingSuccess = true;
    
    /**
     * 对话框宽度
     */
    protected int width = 0;
    
    /**
     * 对话框高度
     */
    protected int height = 0;
    
    /**
     * Set to true before the WebView is torn down and back to false for each new WebView, so
     * isWebViewActive rejects callbacks that arrive during or after cleanup.
     */
    private boolean webViewDestroyed = false;

    /**
     * 子类实现此方法加载URL
     */
    protected abstract void loadUrl();

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public BaseDialog(Context context) {
        // The style is looked up by resource name at runtime rather than through a generated R
        // constant.
        super(context, LwResUtils.getStyleRes("yqyx_dialog_style"));
        this.context = context;
        // Android requires window features to be requested before any content is set, and
        // setContentView only runs later in onCreate, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setParameters ends by calling the abstract setDialog from inside this constructor, so a
        // subclass's own field initializers have not run yet when setDialog executes; only base
        // fields such as width and height are safe to write there.
        setParameters();
        // Neither an outside touch nor the back key closes the dialog, so it closes only through
        // an explicit dismiss, such as dismissDialog from the page.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 设置对话框参数
     */
    private void setParameters() {
        // 清除FLAG_NOT_FOCUSABLE和FLAG_ALT_FOCUSABLE_IM,使其可以获取焦点并弹出输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // 设置软键盘显示方式：默认隐藏+输入法弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after the flags above so a subclass can still override gravity and size; width and
        // height written here are later read by createView to size the WebView frame.
        setDialog(getWindow());
    }

    /**
     * 子类实现此方法设置对话框样式
     *
     * @param window 对话框窗口
     */
    protected abstract void setDialog(Window window);

    /**
     * 对话框创建时调用
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built here rather than in the constructor, so the WebView only exists
        // once the dialog is first created.
        attachContentView();
    }

    /**
     * Hook called right after setContentView, when webView and errView are both set; subclasses
     * that do nothing can leave it empty.
     */
    protected void onDialogContentViewReady() {
        // 子类可在内容视图完成挂载后做自定义初始化
    }

    /**
     * Also reused by recreateDialogContentView, so each call builds a fresh WebView and error view
     * and replaces the whole content.
     */
    private void attachContentView() {
        setContentView(createView());
        onDialogContentViewReady();
    }

    /**
     * 创建对话框视图
     *
     * @return 对话框根视图
     */
    private View createView() {
        // 创建错误视图,默认不显示
        errView = new ErrorView(getContext()).creatErrView();

        // 中央布局容器
        FLinearLayout linearLayout = new FLinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout frameLayout = new FrameLayout(getContext());
        // Sized from width and height set in setDialog; with PayDialog's 300dp square the frame is
        // 300dp by 300dp in pixels, while a subclass leaving both at 0 gets MATCH_PARENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resolveDialogContentWidth(), resolveDialogContentHeight());
        frameLayout.setLayoutParams(layoutParams);

        //设置圆角
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(LwCommonUtils.dip2px(getContext(), 6f));

        frameLayout.setBackground(gradientDrawable);
        // Clipping to the background outline makes the WebView's own corners follow the 6dp
        // rounded background instead of drawing square over it.
        frameLayout.setClipToOutline(true); //切割

        // 按背景轮廓裁剪
        frameLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        // 创建新的WebView实例
        webView = new WebView(getContext());
        // Resetting the flag lets the newly created WebView pass isWebViewActive after an earlier
        // one was destroyed by recreateDialogContentView.
        webViewDestroyed = false;
        ViewGroup.LayoutParams webViewParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        webView.setBackgroundColor(Color.WHITE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 构建视图层次结构
        linearLayout.addView(frameLayout); // 主布局容器
        frameLayout.addView(webView); // 添加WebView框架
        // The error view is a sibling of the frame in the vertical layout rather than inside it;
        // onPageFinished toggles the two so that only one is visible.
        linearLayout.addView(errView); // 添加错误视图框架
        errView.setVisibility(View.GONE); // 默认隐藏错误视图

        // 配置WebView设置
        configureWebView(webView);

        // 配置WebView其他设置
        webViewSetting();

        // 设置用户代理
        String userAgent = QyStorage.getUserAgent();
        // Because configureWebView has already run, the default user-agent read here already
        // carries any custom suffix appended there; it is URL-encoded once and stored so later
        // dialogs reuse the stored value.
        if (userAgent.equals("")) {
            userAgent = webView.getSettings().getUserAgentString();
            try {
                userAgent = URLEncoder.encode(userAgent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            QyStorage.saveUserAgent(userAgent);
        }
        // Whether taken from storage or freshly built, the user-agent is published to the global
        // config each time a view is created.
        QuYouSdkConfig.getInstance().setUA(userAgent);
        return linearLayout;
    }

    private int resolveDialogContentWidth() {
        // Any non-positive width falls back to MATCH_PARENT, so 0 means fill the dialog window.
        return width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int resolveDialogContentHeight() {
        return height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Tears down the current WebView before attaching new content; callbacks still pending on the
     * old instance then fail the identity check in isWebViewActive.
     */
    protected final void recreateDialogContentView() {
        cleanupWebViewOnDismiss();
        attachContentView();
    }

    @Override
    public void dismiss() {
        // Cleanup runs before super.dismiss, while isShowing is still true, so webViewDestroyed is
        // what blocks late callbacks during teardown.
        cleanupWebViewOnDismiss();
        super.dismiss();
    }

    /**
     * Subclasses returning false keep the WebView alive across dismiss and
     * recreateDialogContentView; the default always cleans up.
     */
    protected boolean shouldCleanupWebViewOnDismiss() {
        return true;
    }

    /**
     * 对话框关闭时的清理操作
     */
    protected void cleanupWebViewOnDismiss() {
        if (!shouldCleanupWebViewOnDismiss()) {
            return;
        }
        try {
            final WebView webView = this.webView;
            if (webView != null) {
                // The flag is raised and the field cleared before any teardown call, so a callback
                // fired by stopLoading or onPause already sees the WebView as inactive.
                webViewDestroyed = true;
                this.webView = null;

                // 解除JS接口和客户端回调
                webView.removeJavascriptInterface("ws_android");
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);

                // 停止WebView加载内容
                webView.stopLoading();
                webView.onPause();
                webView.clearFocus();

                // 从父视图中移除WebView
                ViewGroup parent = null;
                if (webView.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) webView.getParent();
                }
                if (parent != null) {
                    parent.removeView(webView);
                }
                // The WebView is detached from its parent before destroy, which Android expects
                // for a WebView still in a view tree.
                webView.removeAllViews();

                // 在主线程销毁WebView
                new Handler(Looper.getMainLooper()).post(webView::destroy);
            }
        } catch (Exception e) {
            // Failures are only logged, so dismiss still reaches super.dismiss even if teardown
            // throws.
            FLogUtils.getInstance().e(getClass().getSimpleName() + ".cleanupWebViewOnDismiss error: " + e.getMessage());
        }
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Lets scripts call window.open without a user gesture; injectWindowOpenCompat later wraps
        // window.open so external schemes become normal navigations.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 优化：禁用不必要的视图特性，减少CPU和GPU消耗
        webSettings.setUseWideViewPort(false);         // 禁用宽视口（减少布局计算）
        webSettings.setLoadWithOverviewMode(false);    // 禁用概览模式（减少缩放计算）
        webSettings.setSupportZoom(false);             // 禁用缩放（提高性能）
        webSettings.setBuiltInZoomControls(false);     // 禁用内置缩放控件（减少UI开销）
        webSettings.setDisplayZoomControls(false);     // 禁用显示缩放控件（避免不必要的UI计算）
        webSettings.setSupportMultipleWindows(false);  // 禁用多窗口支持（避免额外的窗口管理开销）
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        // 保持DOM存储，避免重复加载
        webSettings.setDomStorageEnabled(true);

        // 重置文本缩放比例到默认值100%
        webSettings.setTextZoom(100);

        webSettings.setDatabaseEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        // HTTPS页面不加载HTTP内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The cache mode is decided by QyWebCacheManager after the settings above, so it can
        // override anything set earlier on webSettings.
        QyWebCacheManager.applyCachePolicy(webView, webSettings);

        String defaultUa = webSettings.getUserAgentString();
        String diyUa = QuYouSdkConfig.getInstance().getDiyUa();
        if (defaultUa == null) {
            defaultUa = "";
        }
        if (diyUa != null && !diyUa.isEmpty() && !defaultUa.contains(diyUa)) {
            // The custom UA is appended with a semicolon, for example default "Mozilla/5.0 ..."
            // plus "abc" becomes "Mozilla/5.0 ...;abc"; the contains check skips the append when
            // the text is already present, and an empty default becomes just "abc".
            defaultUa = defaultUa.isEmpty() ? diyUa : (defaultUa + ";" + diyUa);
            webSettings.setUserAgentString(defaultUa);
        }

        // Web content debugging only in a debuggable build
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The chrome client only mirrors page console output into the SDK log with its source and
        // line.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    FLogUtils.getInstance().d(getClass().getSimpleName() + ".console -> line="
                            + consoleMessage.lineNumber() + ", source=" + consoleMessage.sourceId()
                            + ", msg=" + consoleMessage.message());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void webViewSetting() {
        // Resetting loadingSuccess before retrying means the next onPageFinished shows the WebView
        // unless a new main-frame error arrives; a subclass returning true from
        // onErrorRetryRequested takes over the retry instead of loadUrl.
        errView.setOnClickListener(v -> {
            loadingSuccess = true;
            if (!onErrorRetryRequested()) {
                loadUrl();
            }
        });

        // 注册供页面调用的JS桥接对象
        webView.addJavascriptInterface(new AndroidJavascriptBridge(this), "ws_android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogUtils.getInstance().d(getClass().getSimpleName() + ".shouldOverrideUrlLoading oldApi -> url=" + url);
                // Both overloads pass fromPopupWindow=false, so ordinary http(s) links return
                // false and load in place.
                return BaseDialog.this.handleUrlLoading(view, url, false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    // A request with no URL is consumed so the WebView does not navigate.
                    return true;
                }
                String url = request.getUrl().toString();
                FLogUtils.getInstance().d(getClass().getSimpleName() + ".shouldOverrideUrlLoading -> mainFrame="
                        + request.isForMainFrame() + ", method=" + request.getMethod() + ", url=" + url);
                return BaseDialog.this.handleUrlLoading(view, url, false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FLogUtils.getInstance().d(getClass().getSimpleName() + ".onPageStarted -> url=" + url);
                // Events from a WebView that is not the current live one are logged but not
                // forwarded to subclass hooks.
                if (!isWebViewActive(view)) {
                    return;
                }
                BaseDialog.this.onMainFramePageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FLogUtils.getInstance().d(getClass().getSimpleName() + ".onPageFinished -> url=" + url
                        + ", active=" + isWebViewActive(view) + ", loadingSuccess=" + loadingSuccess);
                if (!isWebViewActive(view)) {
                    return;
                }
                // The patch is reinjected on every finished page because each navigation gets a
                // fresh window object.
                injectWindowOpenCompat(view);
                logWebRuntimeSnapshot(view, url);
                // loadingSuccess is set to false by onReceivedError or onReceivedHttpError, and
                // reset by the error view's retry click, so this picks which of the two views is
                // visible.
                if (loadingSuccess) {
                    webView.setVisibility(View.VISIBLE);
                    errView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    errView.setVisibility(View.VISIBLE);
                }
                BaseDialog.this.onMainFramePageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only the main
                // document marks the load as failed.
                if (request == null || !request.isForMainFrame()) {
                    return;
                }
                loadingSuccess = false;
                // -1 stands for no error object, since the platform may pass null.
                int errorCode = error == null ? -1 : error.getErrorCode();
                CharSequence errorDescription = error == null ? "" : error.getDescription();
                FLogUtils.getInstance().e(getClass().getSimpleName() + ".onReceivedError -> url="
                        + request.getUrl() + ", code=" + errorCode + ", desc=" + errorDescription);
                BaseDialog.this.onMainFrameReceivedError(view, request.getUrl().toString(), errorCode, errorDescription);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request == null || !request.isForMainFrame()) {
                    return;
                }
                int statusCode = errorResponse == null ? -1 : errorResponse.getStatusCode();
                String reason = errorResponse == null ? "" : errorResponse.getReasonPhrase();
                // Only statuses of 400 or more count as failure; a -1 from a missing response is
                // logged but leaves loadingSuccess untouched.
                if (statusCode >= 400) {
                    loadingSuccess = false;
                }
                FLogUtils.getInstance().e(getClass().getSimpleName() + ".onReceivedHttpError -> url="
                        + request.getUrl() + ", status=" + statusCode + ", reason=" + reason);
                BaseDialog.this.onMainFrameReceivedHttpError(view, request.getUrl().toString(), statusCode, reason);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    /**
     * Returns true when the navigation is consumed here and false when the WebView should load it
     * itself, checking schemes in order: weixin, alipay, tel, any other non-http scheme, then the
     * tenpay host.
     */
    private boolean handleUrlLoading(WebView view, String url, boolean fromPopupWindow) {
        if (!isWebViewActive(view) || TextUtils.isEmpty(url)) {
            // Empty URLs and URLs from an inactive WebView are swallowed so nothing navigates.
            return true;
        }
        FLogUtils.getInstance().d(getClass().getSimpleName() + ".handleUrlLoading -> fromPopupWindow="
                + fromPopupWindow + ", url=" + url);

        if (url.startsWith("weixin://")) {
            try {
                // External app schemes are handed to the system as a VIEW intent; if no app
                // handles it, the exception is logged and the URL is still consumed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                FLogUtils.getInstance().d(getClass().getSimpleName() + ".openWeixin success -> url=" + url);
            } catch (Exception e) {
                FLogUtils.getInstance().e(getClass().getSimpleName() + ".openWeixin failed: " + e.getMessage());
            }
            return true;
        }

        if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                FLogUtils.getInstance().e(getClass().getSimpleName() + ".openAlipay failed: " + e.getMessage());
            }
            return true;
        }

        if (url.startsWith("tel:")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                getContext().startActivity(intent);
            } catch (Exception e) {
                FLogUtils.getInstance().e(getClass().getSimpleName() + ".openDial failed: " + e.getMessage());
            }
            return true;
        }

        if (!url.startsWith("http") && !url.startsWith("https")) {
            FLogUtils.getInstance().e(getClass().getSimpleName() + ".consumeUnsupportedScheme url=" + url);
            return true;
        }

        if (url.contains("wx.tenpay.com")) {
            HashMap<String, String> extraHeaders = new HashMap<>(1);
            // The tenpay page is reloaded with a fixed Referer header, and true is returned to
            // cancel the original navigation, which would go out without that header.
            extraHeaders.put("Referer", "https://game.vendor.example");
            FLogUtils.getInstance().d(getClass().getSimpleName()
                    + ".loadWxTenpayWithReferer -> referer=https://game.vendor.example, url=" + url);
            view.loadUrl(url, extraHeaders);
            return true;
        }

        // With fromPopupWindow false, plain http(s) URLs return false so the WebView performs the
        // navigation itself.
        if (!fromPopupWindow) {
            return false;
        }

        // For popup sources the URL is loaded explicitly into this WebView instead.
        view.loadUrl(url);
        return true;
    }

    protected void onMainFramePageStarted(WebView view, String url) {
    }

    protected void onMainFramePageFinished(WebView view, String url) {
    }

    protected void onMainFrameReceivedError(WebView view, String url, int errorCode, CharSequence description) {
    }

    protected void onMainFrameReceivedHttpError(WebView view, String url, int statusCode, String reasonPhrase) {
    }

    /**
     * Called from the error view's click; returning true means the subclass handled the retry and
     * loadUrl is skipped.
     */
    protected boolean onErrorRetryRequested() {
        return false;
    }

    /**
     * 注入兼容脚本，将WebView内 window.open 的外链统一走外链消费分支。
     */
    private void injectWindowOpenCompat(WebView view) {
        if (!isWebViewActive(view)) {
            return;
        }
        // The script sets a window flag so it patches only once per page; external-scheme URLs
        // opened through window.open are turned into location changes, which then pass through
        // shouldOverrideUrlLoading and handleUrlLoading, while other URLs go to the saved original
        // open.
        String script = "(function(){try{"
                + "if(window.__qysdkWindowOpenCompatPatched){return 'skip';}"
                + "window.__qysdkWindowOpenCompatPatched=true;"
                + "var rawOpen=window.open;"
                + "window.open=function(url,target,features){"
                + "var str=String(url||'');"
                + "var lower=str.toLowerCase();"
                + "var isExternalScheme=lower.indexOf('weixin://')===0"
                + "|| lower.indexOf('alipays://')===0"
                + "|| lower.indexOf('alipay')===0"
                + "|| lower.indexOf('tel:')===0;"
                + "if(isExternalScheme){window.location.href=str;return null;}"
                + "if(typeof rawOpen==='function'){return rawOpen.call(window,url,target,features);}"
                + "return null;};"
                + "return 'patched';"
                + "}catch(e){return 'error:'+String(e);}})();";
        // The script's 'patched', 'skip' or error result is not used.
        view.evaluateJavascript(script, value -> {
        });
    }

    /**
     * 读取页面关键运行信息并解析返回的JSON，解析失败时输出日志。
     */
    private void logWebRuntimeSnapshot(WebView view, String url) {
        if (!isWebViewActive(view)) {
            return;
        }
        // Collects page size, pixel ratio, user-agent and whether the ws_android and QyAndroid
        // objects exist, always returning a JSON string, with an error field if reading them
        // throws.
        String script = "(function(){try{"
                + "return JSON.stringify({"
                + "href:String(location.href||''),"
                + "ua:String(navigator.userAgent||''),"
                + "innerWidth:Number(window.innerWidth||0),"
                + "innerHeight:Number(window.innerHeight||0),"
                + "dpr:Number(window.devicePixelRatio||0),"
                + "hasWsAndroid:typeof window.ws_android !== 'undefined',"
                + "hasQyAndroid:typeof window.QyAndroid !== 'undefined'"
                + "});"
                + "}catch(e){return JSON.stringify({error:String(e)})}})();";
        view.evaluateJavascript(script, value -> {
            // The callback runs asynchronously, so the dialog may have been dismissed or its
            // WebView replaced in the meantime.
            if (!isWebViewActive(view)) {
                return;
            }
            String tag = getClass().getSimpleName() + ".env";
            try {
                String raw = value == null ? "" : value;
                // evaluateJavascript hands back the script's string result JSON-encoded, so the
                // outer quotes are stripped and escapes undone, for example "{\"href\":\"a\"}"
                // becomes {"href":"a"}.
                if (raw.startsWith("\"") && raw.endsWith("\"") && raw.length() >= 2) {
                    raw = raw.substring(1, raw.length() - 1)
                            .replace("\\\\", "\\")
                            .replace("\\\"", "\"");
                }
                // The object is parsed only to check the result is valid JSON; a parse failure is
                // the one outcome that gets logged.
                new JSONObject(raw).has("error");
            } catch (Exception e) {
                FLogUtils.getInstance().e(tag + " -> parseError=" + e.getMessage());
            }
        });
    }

    @Override
    public void dispatchJsAction(String data, String action) {
        // The action is dropped with a log line when no Activity can be found behind the dialog's
        // context.
        Activity activity = scanForActivity(context);
        if (activity == null) {
            FLogUtils.getInstance().e("dispatchJsAction skipped: activity is null, method=" + action);
            return;
        }
        // A new executor runs each action on the Activity's UI thread, where WebView and view
        // calls are allowed.
        activity.runOnUiThread(() -> new AndroidJavascriptExecutor(this).execute(action, data));
    }

    @Override
    public Context getDialogContext() {
        return context;
    }

    @Override
    public Activity getDialogActivity() {
        return scanForActivity(context);
    }

    @Override
    public WebView getDialogWebView() {
        // Returns null after cleanup, since cleanupWebViewOnDismiss clears the field.
        return webView;
    }

    @Override
    public boolean isDialogWebViewActive() {
        return isWebViewActive(webView);
    }

    @Override
    public int getDialogWidth() {
        return width;
    }

    @Override
    public int getDialogHeight() {
        return height;
    }

    @Override
    public boolean isDialogLandscape() {
        // Orientation comes from the global SDK config, not from this dialog's window.
        return QuYouSdkConfig.getInstance().isLandScape();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Returning false means this dialog does not take over the privacy-agree action; subclasses
     * return true to handle it themselves.
     */
    protected boolean onPrivacyAgreeAction() {
        return false;
    }

    protected boolean onPrivacyRefuseAction() {
        return false;
    }

    @Override
    public boolean handlePrivacyAgreeOverride() {
        return onPrivacyAgreeAction();
    }

    @Override
    public boolean handlePrivacyRefuseOverride() {
        return onPrivacyRefuseAction();
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, for example a theme wrapper around
     * an Activity yields that Activity; a context such as the Application ends in null.
     */
    private static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private boolean isWebViewActive(WebView view) {
        // A WebView counts as active only if it is the current instance, has not been marked
        // destroyed and the dialog is still showing.
        return view != null && view == webView && !webViewDestroyed && isShowing();
    }
}
