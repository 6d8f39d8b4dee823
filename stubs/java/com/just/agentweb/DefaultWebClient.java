// Stand-in for the AgentWeb WebView helper library (not served in any build here).
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * How a link that another app handles is opened: ASK shows a dialog first.
     */
    public enum OpenOtherPageWays {
        ASK
    }
}
