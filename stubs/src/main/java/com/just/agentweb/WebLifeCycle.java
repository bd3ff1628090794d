// Stands in for AgentWeb 4.x's WebLifeCycle: pauses and resumes the WebView with the activity.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();
}
