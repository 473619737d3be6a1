package com.mirodor.classmate.yjt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that zooms by pinching only, without the zoom buttons.
 */
public class WebViewNoZoomControls extends WebView {
    public WebViewNoZoomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDisplayZoomControls(false);
    }
}
