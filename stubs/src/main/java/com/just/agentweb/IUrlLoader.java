// Stands in for AgentWeb 4.x's IUrlLoader: loads a url.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);
}
