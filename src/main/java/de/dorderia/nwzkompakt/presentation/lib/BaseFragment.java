/*
 * Base fragment that gives subclasses three things: a refresh hook with an empty default, a dialog
 * showing the trial record, and a helper that builds a section around a single web page.
 */
package de.dorderia.nwzkompakt.presentation.lib;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.TrialHelper;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Called by BaseActivity.notifyFragment when this fragment is back on top. Fragments that show
     * data reload it here; the default does nothing.
     */
    public void refresh() {
    }

    /**
     * Shows this device's trial record (device id, start, end) in a dialog, as TrialHelper reads
     * it from the trial store.
     */
    public void showTrialAlert() {
        // Posting to the main looper shows the dialog on the UI thread, whatever thread the
        // callback arrives on.
        TrialHelper.INSTANCE.getTrialInfo(trialInfo -> new Handler(Looper.getMainLooper()).post(() -> {
            // The fragment may be detached by the time the callback runs. Without a context,
            // requireContext would throw.
            if (getContext() == null) {
                return;
            }
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.trial_info_title)
                    .setMessage(trialInfo)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }));
    }

    /**
     * Inflates a section layout whose web view shows one page, with scripts and local storage on
     * (the Wordle, Abo and Gewinnspiele sections).
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected View inflateWebPage(LayoutInflater inflater, ViewGroup container, int layout, int webViewId, String url) {
        View view = inflater.inflate(layout, container, false);
        WebView webView = view.findViewById(webViewId);
        // A WebView has scripts and DOM storage off by default, so pages that need them would not
        // work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient, links tapped in the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts here, before the returned view is attached to the screen.
        webView.loadUrl(url);
        return view;
    }
}
