/*
 * Shows the support contact form in a WebView. Its address is built only after authentication
 * succeeds, from the device's serial, versions and build plus the phone model and the default
 * locale. When the page asks for a file, the Android file chooser callback is held while a system
 * content picker runs, and onActivityResult answers and clears it. Back first walks the WebView
 * history before leaving.
 */
package com.welratix.wear.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SubmitEnquiryActivity extends BaseCardActivity {

    /**
     * Request codes that route onActivityResult to the matching held callback.
     */
    private final static int REQUEST_SELECT_FILE = 1;
    private final static int FILE_CHOOSER_RESULT_CODE = 2;
    private WebView mWebView;
    /**
     * Single-URI callback answered under FILE_CHOOSER_RESULT_CODE and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser, held until REQUEST_SELECT_FILE returns.
     */
    private ValueCallback<Uri[]> mUploadMessagePreLollipop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setToolbarTitle(getString(R.string.menu_support_title));

        overridePendingTransition(0, 0);
    }

    @Override
    protected View getContent(ViewGroup container) {

        // A plain WebViewClient keeps link navigation inside this view. The chrome client adds
        // file upload, and JavaScript is enabled for the form.
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new FileChooserChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The page loads only when authentication succeeds and supplies a device. Until then the
        // returned WebView stays blank.
        getAuthManager()
                .with(this)
                .onSuccess((user, device) -> {
                    try {
                        mWebView.loadUrl(generateUrl(device));
                    } catch (MalformedURLException e) {
                        Logger.e("getContent::MalformedURLException", e);
                    }
                })
                .soft()
                .authenticate();

        return mWebView;
    }


    @Override
    public void onBackPressed() {
        // Back moves through the web history first, and leaves the activity only when there is
        // none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The host depends on the watch edition. The path is <uriLang>/smartwatch/contact-us, personal
     * fields are sent empty, and verify turns null device values into empty strings. Example: a
     * French locale gives path fr/smartwatch/contact-us and Language=fr.
     */
    private String generateUrl(Device device) throws MalformedURLException {
        String uriLang = getUriLang();
        String contactLang = getContactLans();

        Uri.Builder builder = new Uri.Builder();
        String urlString = device.getEditionFromFingerprint() == Edition.CHINA ? "https://www.watchbrand-cn.example" : "https://www.watchbrand.example";
        // java.net.URL is used only to split the host string into scheme and authority. A
        // malformed string throws to the caller, which logs it and loads nothing.
        URL url = new URL(urlString);
        builder.scheme(url.getProtocol())
                .encodedAuthority(url.getAuthority())
                .appendPath(uriLang)
                .appendPath("smartwatch")
                .appendPath("contact-us")
                .appendQueryParameter("Embedded", "1")
                .appendQueryParameter("FirstName", "")
                .appendQueryParameter("Surname", "")
                .appendQueryParameter("Email", "")
                .appendQueryParameter("WatchSerial", verify(device.getSerialNumber()))
                .appendQueryParameter("TechnicalPhoneModel", verify(Build.MODEL))
                .appendQueryParameter("PhoneOsFamiliy", "Android")
                .appendQueryParameter("PhoneOsVersion", verify(Build.VERSION.RELEASE))
                .appendQueryParameter("WFAppVersion", verify(device.getVersionName()))
                .appendQueryParameter("MicroAppVersion", "")
                .appendQueryParameter("BuildNumber", verify(device.getBuildInfo()))
                .appendQueryParameter("Language", contactLang);
        String result = builder.build().toString();
        Logger.w("FRESHDESK URL : \n" + result);

        return result;
    }

    /**
     * The listed languages get an empty path segment. Portuguese uses "pt" in the path but "pt-pt"
     * as the contact language. Everything else reuses getContactLans, so an unknown language gets
     * "en".
     */
    private String getUriLang() {
        switch (Locale.getDefault().getLanguage()) {
            case "en":
            case "in":
            case "th":
            case "pl":
                return "";
            case "pt":
                return "pt";
            default:
                return getContactLans();
        }
    }

    private String getContactLans() {
        switch (Locale.getDefault().getLanguage()) {
            case "fr":
                return "fr";
            case "de":
                return "de";
            case "it":
                return "it";
            case "es":
                return "es";
            case "ja":
                return "ja";
            case "ko":
                return "ko";
            case "zh":
                // Only a default locale whose toString is exactly "zh_TW" gets the traditional
                // form. Any other Chinese locale gets "zh-hans".
                return Locale.getDefault().toString().equals("zh_TW") ? "zh-hant" : "zh-hans";
            case "ru":
                return "ru";
            case "pt":
                return "pt-pt";
            default:
                return "en";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SELECT_FILE) {
            // parseResult yields null on cancel. The callback is answered once and cleared so a
            // later chooser request starts fresh.
            if (mUploadMessagePreLollipop == null)
                return;
            mUploadMessagePreLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessagePreLollipop = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadMessage == null)
                return;
            // Null is delivered when the picker was cancelled or returned no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    private String verify(String item) {
        return item == null ? "" : item;
    }

    /**
     * Before holding a new callback, any pending one is answered with null so the page is not left
     * waiting. If no picker activity exists, the callback is cleared and false is returned.
     */
    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
// Callback used for Android 5.0 and more
            if (mUploadMessagePreLollipop != null) {
                mUploadMessagePreLollipop.onReceiveValue(null);
                mUploadMessagePreLollipop = null;
            }
            mUploadMessagePreLollipop = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                Logger.e("onShowFileChooser::ActivityNotFoundException", e);
                mUploadMessagePreLollipop = null;
                return false;
            }
            return true;
        }
    }
}
