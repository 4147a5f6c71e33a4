/*
 * Builds a WebView in code and fills it from three string extras: the title, whether JavaScript
 * runs, and the page.
 */
package jp.ne.veltenia.Panecal

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows the page in the URL extra, with JavaScript on when JAVASCRIPT is "true", under the TITLE extra. */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("TITLE")
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = intent.getStringExtra("JAVASCRIPT") == "true"
        setContentView(webView)
        // With no URL extra, onCreate returns before loading and leaves an empty view.
        webView.loadUrl(intent.getStringExtra("URL") ?: return)
    }
}
