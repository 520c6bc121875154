// Stands in for AgentWeb (com.just.agentweb): a WebView holder whose lifecycle passes the host's
// resume, pause and destroy on to the WebView.
package com.just.agentweb

import android.webkit.WebView

class AgentWeb(private val webView: WebView) {
    val webLifeCycle = object : WebLifeCycle {
        override fun onResume() = webView.onResume()
        override fun onPause() = webView.onPause()
        override fun onDestroy() = webView.destroy()
    }

    interface WebLifeCycle {
        fun onResume()
        fun onPause()
        fun onDestroy()
    }
}
