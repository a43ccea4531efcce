/*
 * Decides how an article WebView treats navigation and the page lifecycle, and hands each decision
 * to an ArticleViewWebInterface callback. Link requests reach handleUrl through the request-based
 * shouldOverrideUrlLoading. From there they go to mail, dialer, browser, login, gallery or in-app
 * article actions, or are left for the WebView to load. Page start shows progress, while page
 * finish, too many redirects and the error callbacks hide it. The same instance must also be
 * registered as the view's touch listener: a touch marks the next navigation as user-initiated,
 * and onPageFinished clears that mark and records the loaded URL.
 */
package de.dorderia.nwzkompakt.presentation.lib.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleViewWebInterface;

import timber.log.Timber;

public class CustomWebViewClient extends WebViewClient implements View.OnTouchListener {
	public static final String TAG = "de.dorderia.nwzkompakt.presentation.lib.web.CustomWebViewClient";

	/**
	 * Receives every UI action. The lifecycle callbacks check it for null, but handleUrl calls it
	 * without a check, so link handling requires a non-null interface.
	 */
	private final ArticleViewWebInterface articleViewWebInterface;
	/**
	 * Set on every touch-down and cleared when a page finishes loading, so it is true only between
	 * a user touch and the next finished load.
	 */
	boolean changedUrl = false;
	/**
	 * URL of the last finished page as the WebView reports it; null until the first
	 * onPageFinished.
	 */
	String currentUrl = null;

	public CustomWebViewClient(ArticleViewWebInterface webInterface) {
		this.articleViewWebInterface = webInterface;
	}

	/**
	 * This overload only defers to the default, so handleUrl is applied only when the
	 * request-based overload below is invoked.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// A request without a URL gets the default handling. Otherwise handleUrl decides: true
		// means the app has consumed the link, false lets the WebView load it.
		if (request != null && request.getUrl() != null) {
			Uri requestUri = request.getUrl();
			if (requestUri.toString() != null) {
				return handleUrl(requestUri.toString());
			}
		}

		return super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientShowProgress();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		// Tracking is reset here, so a later load that has no new touch is not treated as a click.
		pageHasBeenFinishedLoading(view);
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientHideProgress();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientHideProgress();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Timber.i("onReceivedError1: %s : %s (%s)", errorCode, description, failingUrl);
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientHideProgress();
			// Only this callback shows the error page; the request-based overload and HTTP errors
			// just hide progress.
			articleViewWebInterface.showErrorPage();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		Timber.i("onReceivedError2: %s : %s", error.getErrorCode(), error.getDescription());
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientHideProgress();
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		if (articleViewWebInterface != null) {
			articleViewWebInterface.webViewClientHideProgress();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// An untrusted certificate issued to the one listed common name cancels the load. Every
		// other SSL error, including untrusted certificates for other names, goes to the default
		// handler.
		if (error.hasError(SslError.SSL_UNTRUSTED)) {
			if (error.getCertificate().getIssuedTo().getCName().equals("www.newsmedia.example")) {
				handler.cancel();
			}
			else {
				super.onReceivedSslError(view, handler, error);
			}
		}
		else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * All links must be handled here.
	 */
	private boolean handleUrl(String urlStr) {
		// Branch order matters. Mail, phone and taboola links are settled first. On internal pages
		// every remaining link then goes through the click check, so the gallery and portal rules
		// below never apply there; a mailto: link on an internal page still opens the mail app.
		if (urlStr.startsWith("mailto:")) {
			articleViewWebInterface.handleMailToLink(urlStr);
			return true;
		}
		else if (urlStr.startsWith("tel:")) {
			articleViewWebInterface.handleDialerLink(urlStr);
			return true;
		}
		else if (urlStr.contains("taboola")) {
			articleViewWebInterface.openInBrowser(urlStr);
			return true;
		}
		else if (articleViewWebInterface.isInternUrl()) {
			if (pageHasBeenClicked(urlStr)) {
				articleViewWebInterface.openInBrowser(urlStr);
				return true;
			}

			return false;
		}

		else if (urlStr.contains("newsapp_bildergalerie")) {
			articleViewWebInterface.webViewClientOpenPictureGalleryFragment(urlStr);
			return true;
		}
		else if (urlStr.startsWith("nwznewsapp://") ||
				urlStr.contains("://mobile.newsportal.example") || // ignore all subpages
				urlStr.contains("://www.newsportal.example") || // ignore all subpages
				urlStr.contains("://click-de.plista.com") ||
				urlStr.startsWith("picturegallery_back") ||
				urlStr.contains("noamp=true") ||
				urlStr.contains("subscription.newsportal.example")) {

			// These are plain substring checks tried in order, so the first match wins. A portal
			// URL containing both sso/login and home opens the native login, and a portal URL
			// matching none of them opens as an in-app article.
			if (urlStr.contains("sso/login")) {
				articleViewWebInterface.openNativeLogin();
			}
			else if (urlStr.contains("sso/register")) {
				articleViewWebInterface.openInBrowser("https://mobile.newsportal.example/freischalten");
			}
			else if (urlStr.contains("home")) {
				articleViewWebInterface.openHome();
			}
			else if (urlStr.contains("abo/select")) {
				articleViewWebInterface.openInBrowser("");
			}
			else if (urlStr.contains("hidefloatingbutton")) {
				articleViewWebInterface.webViewClientHideFloatingButton();
			}
			else if (urlStr.contains("picturegallery_back")) {
				articleViewWebInterface.webViewClientOnBackPressed();
			}
			else {
				articleViewWebInterface.webViewClientOpenArticle(urlStr);
			}
			return true;
		}
		else if (urlStr.contains("agb") || urlStr.startsWith("https://api.cxense.com/")) {
			return false;
		}
		else {
			articleViewWebInterface.openInBrowser(urlStr);
			return true;
		}

	}

	/**
	 * This function looks at the given URL and compares it with the last loaded URL.
	 * It returns true if the user has clicked on a link
	 *
	 * @param urlStr the given url String
	 *
	 * @return true if page has been clicked by user, else false
	 */
	private boolean pageHasBeenClicked(String urlStr) {
		// Example: page A finishes, the user touches, then B is requested, which returns true. A
		// request for A itself, or for B with no touch since the load, returns false.
		if (changedUrl) {
			if (!urlStr.equals(currentUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * this will be called after a webpage has been finished loading
	 *
	 * @param webView the given webview
	 */
	private void pageHasBeenFinishedLoading(WebView webView) {
		changedUrl = false;
		// Becomes the baseline that pageHasBeenClicked compares later requests against.
		currentUrl = webView.getUrl();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press counts as a click. Returning false leaves the event to the view's own
		// handling, such as scrolling and link taps.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			changedUrl = true;
			v.performClick();
		}
		return false;
	}
}
