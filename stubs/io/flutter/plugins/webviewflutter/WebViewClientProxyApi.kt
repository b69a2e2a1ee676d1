// Stand-in for the Flutter web view plugin's client.
package io.flutter.plugins.webviewflutter

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

class WebViewClientProxyApi {
    class WebViewClientImpl {
        val requests = ArrayList<Any>()

        companion object {
            @JvmStatic
            fun recordRequest(client: WebViewClientImpl, view: WebView, request: WebResourceRequest) {
                client.requests.add(request.url)
            }

            @JvmStatic
            fun cancelCertRequest(client: WebViewClientImpl, view: WebView, request: ClientCertRequest) {
                request.cancel()
            }
        }
    }
}
