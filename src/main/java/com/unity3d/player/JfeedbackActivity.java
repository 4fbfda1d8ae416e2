/*
 * Shows a full-screen WebView page chosen by the launching Intent: privacy, terms, about, or a
 * feedback form whose address carries package, distinct id, version and language. The page talks
 * back through closeInfoMessageAction, which is exposed to JavaScript and either logs shortcut
 * events or reports the submitted form and closes the screen. shortCutsChannel, read from the
 * Intent in onCreate, selects both the feedback address and the path closeInfoMessageAction takes.
 * mStartLoadUrlTime, set when the feedback page starts loading, lets the report compute time
 * spent. Without a network the WebView is hidden and a localized error text is shown instead.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.adstore.DeviceInfo;
import app.adstore.EventBuilder;
import localization.LocalizedStrings;
import localization.StringSet;
import remoteconfig.GameTrafficRequest;

import com.dortara.datareport.core.api.GlDataManager;
import com.nebula.mahjongtile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JfeedbackActivity extends Activity{
    private final static String TAG="JfeedbackActivity";
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    WebView webView;
    private String webUrl;
    /**
     * 1 marks an entry from the shortcut channel; any other value, including the default 0 when
     * the extra is absent, takes the regular feedback path.
     */
    private int shortCutsChannel = 0;
    /**
     * The debug readout fires on every ninth title tap, that is taps 9, 18, 27 and so on.
     */
    private int clickTitleCountMax = 9;
    private int clickTitleCount = 0;
    private boolean isCommandDebugMode;

    /**
     * Attaches a listener only when debug mode is on. Each ninth tap prints the distinct id
     * Base64-encoded twice, so the second pass also encodes the line break that Base64.DEFAULT
     * appends.
     */
    private void clickTitle(TextView titleView){
        if (titleView == null || !isCommandDebugMode){
            return;
        }
        titleView.setOnClickListener(view -> {
            clickTitleCount ++;
            if (clickTitleCount % clickTitleCountMax == 0){
                String distinctId = GlDataManager.thinking.distinctId();
                distinctId = Base64.encodeToString(distinctId.getBytes(), Base64.DEFAULT);
                String encodeStr = Base64.encodeToString(distinctId.getBytes(), Base64.DEFAULT);
                System.out.println("FeedbackActivity："+ encodeStr);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_feedback_layout);

        String type="";
        Intent intent = this.getIntent();
        TextView titleView = this.findViewById(R.id.title);
        View title_bar=findViewById(R.id.title_bar);

        StringSet strings = LocalizedStrings.getStrings();
        if (intent != null) {
            type = intent.getStringExtra("type");
            this.shortCutsChannel = intent.getIntExtra("channel", 0);
            // A type outside these three cases leaves webUrl unset here; the feedback case is
            // built further down, once the network check passes.
            switch (type){
                case "privacy":
                    titleView.setText(strings.getPrivacyTitle());
                    webUrl="https://www.studio.example/privacy-policy";
                    break;
                case "terms":
                    titleView.setText(strings.getTermsTitle());
                    webUrl="https://www.studio.example/term-service";
                    break;
                case "aboutUs":
                    titleView.setText("About Us");
                    webUrl="https://www.studio.example";
                    break;
            }
        }

        clickTitle(titleView);

        View close=this.findViewById(R.id.btn_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JfeedbackActivity.this.finish();
            }
        });

        webView= this.findViewById(R.id.j_feedback_web);
        // All WebView setup and the page load happen only when a network is reported; otherwise
        // the view is hidden and nothing is loaded.
        boolean isNetworkAvailable = isNetworkAvailable();
        if (isNetworkAvailable) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setAlpha(1.0F);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Page scripts reach this activity's @JavascriptInterface methods under the name
            // closeInfoMessage.
            webView.addJavascriptInterface(this, "closeInfoMessage");

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs on every finished page load, including later navigations, so a shortcut
                    // session can log several load events.
                    if (getShortCutsChannel(JfeedbackActivity.this) == 1){
                        EventBuilder builder = new EventBuilder();
                        builder.putString("action_type", "load");
                        GlDataManager.thinking.eventTracking("s_short_cut_upload", builder.build());
                    }
                }
            });
            webView.getSettings().setCacheMode(1);

            // Feedback hides the native title bar and builds the address here, replacing any value
            // set above; channel 1 adds the game version and a channels flag.
            if ("feedback".equals(type)) {
                title_bar.setVisibility(View.GONE);

                String bid = DeviceInfo.getPackageName(this);
                String distinctId = GlDataManager.thinking.distinctId();
                String version = DeviceInfo.getVersionName(this);

                if (shortCutsChannel == 1) {
                    webUrl = String.format("https://support.studio.example/feedback?bid=%s&distinct_id=%s&version=%s&game_version=%s&language=%s&channels=1", bid, distinctId, version, GameTrafficRequest.getGameVersion(), LocalizedStrings.getSystemLanguage());
                } else {
                    webUrl = String.format("https://support.studio.example/feedback?bid=%s&distinct_id=%s&version=%s&language=%s", bid, distinctId, version, LocalizedStrings.getSystemLanguage());
                }
                EventBuilder builder = new EventBuilder();
                builder.putInt("operation_type", 1);
                GlDataManager.HSData.hseventTracking("game_user_feedback", builder.build());
                // Start time for cost_time in feedbackTrackReport. For other page types it stays
                // 0, so that difference would be the whole elapsed time since boot.
                mStartLoadUrlTime = SystemClock.elapsedRealtime();
            }
            webView.loadUrl(webUrl);
        }else {
            webView.setVisibility(View.GONE);

            TextView constraintLayout= this.findViewById(R.id.no_network);
            constraintLayout.setText(strings.getNetworkErrorMessage());
            constraintLayout.setVisibility(View.VISIBLE);
        }
        SDKBridge.InVisibleBanner();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private long mStartLoadUrlTime;

    @JavascriptInterface
    public void closeInfoMessageAction(String msg) {
        try {
            if (shortCutsChannel == 1) {
                JSONObject jSONObject = new JSONObject(msg);
                if (jSONObject.has("info")) {
                    JSONObject jSONObject1 = jSONObject.getJSONObject("info");
                    // getString throws if msg is absent, which lands in the catch and finishes the
                    // activity.
                    String msg1 = jSONObject1.getString("msg");
                    boolean message = jSONObject1.has("message");
                    if ("info".equals(msg1)) {
                        if (message) {
                            EventBuilder builder = new EventBuilder();
                            builder.putString("action_type", "commit");
                            GlDataManager.thinking.eventTracking("s_short_cut_upload", builder.build());
                        }
                    } else if ("close".equals(msg1)) {
                        finish();
                    }
                }

                return;
            }

            // This is a plain substring test, so close inside any field value also triggers
            // parsing and finishing.
            if (msg.contains("close")) {
                JSONObject jSONObject = new JSONObject(msg);
                if (jSONObject.has("info")) {
                    JSONObject jSONObject1 = jSONObject.getJSONObject("info");
                    feedbackTrackReport(jSONObject1);
                }
                this.finish();
            }
        } catch (JSONException e) {
            // Malformed JSON closes the screen rather than leaving it open.
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * Needs name, mailbox, category and message in the info object; if any is missing, the
     * exception is swallowed and neither tracker gets an event.
     */
    private void feedbackTrackReport(JSONObject jSONObject) {
        try {
            String subject = jSONObject.getString("name");
            String from = jSONObject.getString("mailbox");
            String category = jSONObject.getString("category");
            String connect = jSONObject.getString("message");

            EventBuilder builder = new EventBuilder();
            builder.putInt("operation_type", 2);
            builder.putString("category", category);
            builder.putString("subject", subject);
            builder.putString("content", connect);
            builder.putString("from", from);
            // Milliseconds since the feedback page started loading; for example, a start at 10000
            // and a submit at 70000 gives 60000.
            builder.putLong("cost_time", SystemClock.elapsedRealtime() - mStartLoadUrlTime);

            // For this exact message text only, the event also carries the installer package and
            // an MD5 of the app signature. A failure there skips those fields, but the event is
            // still sent.
            if ("5537-77753-2018-1324-77".equals(connect)) {
                try {
                    PackageManager manager = this.getPackageManager();
                    String packageName = manager.getInstallerPackageName(this.getPackageName());
                    builder.putString("pkg_name", packageName);

                    byte[] src = app.util.DeviceInfo.getAppSignature(this);
                    /**
                     * string 签名数据 md5加密
                     */
                    String s_signature_md5 = app.util.DeviceInfo.md5Hex(src);
                    builder.putString("s_signature_md5", s_signature_md5);
                } catch (Exception exception) {
                    // ignored
                }
            }
            GlDataManager.HSData.hseventTracking("game_user_feedback", builder.build());
            GlDataManager.thinking.eventTracking("ui_setting_moresetting_feedback", builder.build());
        } catch (Exception exception) {
            // ignored
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * connectivity service counts as offline.
     */
    public  boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down only. It steps back in WebView history if possible,
        // otherwise closes the screen, and is consumed either way; other keys get default
        // handling.
        if (event.getAction() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 对外开放外部快捷入口的当前页面的渠道
     */
    static int getShortCutsChannel(JfeedbackActivity shortCutsChannel) {
        return shortCutsChannel.shortCutsChannel;
    }
}
