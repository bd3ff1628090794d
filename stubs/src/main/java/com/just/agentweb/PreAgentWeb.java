// Stands in for AgentWeb 4.x's PreAgentWeb: the built AgentWeb before its first url.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /**
     * This does nothing here, unlike AgentWeb, where ready() sets up the WebView.
     */
    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
        return agentWeb;
    }
}
