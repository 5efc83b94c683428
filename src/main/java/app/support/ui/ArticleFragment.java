/*
 * Shows one FAQ article in a web view, with a centered progress bar over it. newInstance stores
 * the arguments and display options. onCreateView builds the views and installs a
 * HighlightWebViewClient with this fragment as its HighlightHost. onViewCreated scans the "/faqs/"
 * list for the entry whose publish_id matches the argument, builds the detail from its fields and
 * shows it. showHighlightedDetail renders any given detail the same way, and onResume titles the
 * toolbar once a detail exists.
 */
package app.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.helpshift.network.SupportServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.sdk.support.ArticleDetail;
import app.support.webview.HighlightWebViewClient;

/**
 * A FAQ article (argument "questionPublishId", from the support service's route "/faqs/") in a web
 * view, with the search terms it was found by highlighted.
 */
public class ArticleFragment extends BaseSupportFragment implements HighlightWebViewClient.HighlightHost {

    /** Told about the article's events by whoever opened it. */
    public interface Listener {
    }

    public WebView webView;
    public View progressView;
    public ArticleDetail detail;
    public boolean highlightApplied;
    public int source;
    public boolean singleQuestionMode;
    public Listener listener;

    public static ArticleFragment newInstance(Bundle arguments, int source, boolean singleQuestionMode, Listener listener) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(arguments);
        fragment.source = source;
        fragment.singleQuestionMode = singleQuestionMode;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new HighlightWebViewClient(inflater.getContext(), this));
        root.addView(webView);
        progressView = new ProgressBar(inflater.getContext());
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments newInstance sets; the id is compared with each entry's publish_id.
        String publishId = getArguments().getString("questionPublishId");
        for (Map<String, String> faq : SupportServer.get("/faqs/")) {
            // Entries with no publish_id are skipped, and the first match wins. With no match,
            // detail stays null, the web view stays blank and onResume leaves the title alone.
            if (faq.get("publish_id") != null && faq.get("publish_id").equals(publishId)) {
                // Tags come from a comma split with no trimming, so "a,b" gives [a, b], and a
                // missing tags value gives an empty list. created_at is passed both as text and
                // parsed to a long, so a missing or non-numeric created_at or id throws here.
                detail = new ArticleDetail(Long.valueOf(faq.get("id")), faq.get("section_publish_id"), publishId,
                        faq.get("language"), faq.get("created_at"), faq.get("title"), faq.get("body"),
                        faq.get("tags") == null ? new ArrayList<String>() : Arrays.asList(faq.get("tags").split(",")),
                        new ArrayList<String>(), Long.parseLong(faq.get("created_at")), faq.get("author"));
                show(detail);
                break;
            }
        }
        // Hidden whether or not a match was found.
        progressView.setVisibility(View.GONE);
    }

    private void show(ArticleDetail article) {
        // The title and body are put into the page as HTML, so the body's markup renders as it is.
        webView.loadDataWithBaseURL(null, "<html><body><h2>" + article.title + "</h2>" + article.body + "</body></html>",
                "text/html", "utf-8", null);
    }

    /** Keeps the shown article's tags in the arguments, for a contact form opened from here. */
    public void applyDetail(List<String> tags) {
        // Copies the tags under faq_tags, replacing any earlier list; this needs the fragment to
        // have arguments.
        getArguments().putStringArrayList("faq_tags", new ArrayList<>(tags));
    }

    public void showHighlightedDetail(ArticleDetail highlighted) {
        show(highlighted);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detail != null) {
            // Runs on each resume, so coming back to the article restores its title.
            setToolbarTitle(detail.title);
        }
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}
