package de.dorderia.nwzkompakt.presentation.page.wordle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Wordle section: the puzzle page in a web view.
 */
public class WordleFragment extends BaseFragment {
    public static final String TAG = WordleFragment.class.getCanonicalName();

    public WordleFragment() {
        // Required empty public constructor
    }

    public static WordleFragment newInstance() {
        WordleFragment fragment = new WordleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wordle, container, false);
        WebView webView = view.findViewById(R.id.wordle_webview);
        // The puzzle is a script page that keeps its state in local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.WORDLE_URL);
        return view;
    }
}
