// Stand-in for AgentWeb (com.just.agentweb.WebViewClient), which no registry serves: the platform
// WebViewClient under the library's name.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
