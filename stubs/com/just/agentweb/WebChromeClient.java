// Stand-in for AgentWeb (com.just.agentweb.WebChromeClient), which no registry serves: the
// platform WebChromeClient under the library's name.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
