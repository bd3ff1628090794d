// Stands in for AgentWeb 4.x's WebCreator: gives the WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
