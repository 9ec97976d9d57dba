/*
 * Fragment that shows a local HTML page in a WebView. newInstance stores the page name in the
 * arguments, and onCreateView turns that name into an asset URL.
 */
package com.welvenia.bbm;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows one of the pages shipped in the assets: "about", "policy" or "terms" (assets/NAME.html).
 */
public class ShowWebviewFragment extends Fragment {
    private static final String ARG_PAGE = "page";
    private static final String ARG_PARAM2 = "param2";

    public ShowWebviewFragment() {
        // Required empty public constructor
    }

    public static ShowWebviewFragment newInstance(String page, String param2) {
        ShowWebviewFragment fragment = new ShowWebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_webview, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.webview_page);
        webView.loadUrl("file:///android_asset/" + getArguments().getString(ARG_PAGE) + ".html");
        return rootView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
