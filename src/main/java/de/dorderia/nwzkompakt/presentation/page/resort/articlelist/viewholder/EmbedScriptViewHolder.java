/*
 * Sets up one WebView per row, once, in the constructor, so each bind only has to load the embed's
 * script into it.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;

/**
 * Row that runs an embed card's HTML script in a WebView.
 */
public class EmbedScriptViewHolder extends RecyclerView.ViewHolder {

    public final WebView webView;

    public EmbedScriptViewHolder(View view, Context context) {
        super(view);
        webView = view.findViewById(R.id.embed_webview);
        // A plain WebViewClient keeps page navigation inside this WebView rather than passing it
        // to another app. The chrome client gives the page's browser-UI callbacks a handler.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // Embed code runs as script and may use local storage, so both JavaScript and DOM storage
        // are turned on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Scrollbars are hidden so the embed sits in the row without scroll chrome.
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
