/*
 * Handles link, resource and page events for an article web view. A link that an installed app can
 * view is handed to that app instead of loading in place. On API 21 and later, sub-resources are
 * served from, or saved to, the app cache directory. When a page finishes, the search terms from
 * the host fragment's arguments are found in the article title and body, also after folding with
 * TextFolder. Each occurrence is wrapped in a coloured span, and a rebuilt ArticleDetail is handed
 * back to the host. The page callbacks cast the host to ArticleFragment.
 */
package app.support.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.helpshift.analytics.AnalyticsEventType;

import shared.support.rx.util.MessageBuilder;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.Sdk;
import app.sdk.util.MimeTypes;
import app.helpshift.sdk.state.SdkState;
import app.sdk.support.ArticleDetail;
import app.support.common.TextFolder;
import app.support.ui.ArticleFragment;
import app.helpshift.sdk.support.util.logging.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightWebViewClient extends WebViewClient {

    public static final String TAG = HighlightWebViewClient.class.getSimpleName();

    public final HighlightHost host;
    /**
     * Used only for its cache directory in loadCachedResource.
     */
    public Context context;

    public HighlightWebViewClient(Context context, HighlightHost host) {
        this.host = host;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This URL-only overload adds nothing, so caching happens only through the request
        // overload below.
        return super.shouldInterceptRequest(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Below API 24 this overload tries the external link; from API 24 the request overload
        // does it, and this guard keeps the attempt from being repeated on those levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (openExternalLink(view, url)) return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (openExternalLink(view, request.getUrl().toString())) return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView view,
            final WebResourceRequest request) {
        // A null from loadCachedResource, which includes the call that has just saved the file,
        // lets the WebView fetch the resource normally.
        WebResourceResponse response = loadCachedResource(request.getUrl().toString());
        if (response != null) return response;
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns true when some activity resolves an ACTION_VIEW intent for the trimmed URL, so the
     * WebView does not load it. A LINK_VIA_FAQ analytics event with the scheme under p and the URL
     * under u is recorded before the activity starts. Empty or null URLs, and URLs no activity can
     * handle, return false.
     */
    public final boolean openExternalLink(WebView view, String url) {
        final Context viewContext = view.getContext();
        if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                if (intent.resolveActivity(viewContext.getPackageManager()) != null) {
                    HashMap analyticsData = MessageBuilder.hashMapOf(
                            "p", uri.getScheme(),
                            "u", url);
                    ((Sdk) SdkState.sdk).analytics.recordEvent(AnalyticsEventType.LINK_VIA_FAQ, analyticsData);
                    viewContext.startActivity(intent);
                    return true;
                }
        }
        return false;
    }

    // Serves a resource from the app's cache directory if present; otherwise caches it for later loads.
    public final WebResourceResponse loadCachedResource(String urlString) {
        WebResourceResponse resourceResponse = null;
        File cacheDir = context.getCacheDir();
        URL url = null;
        try{
            url= new URL(urlString);
        } catch(MalformedURLException malformedURLException){
            LogUtils.logException(TAG, "MalformedURLException", malformedURLException, null);
        }
        if (url == null){
            return null;
        }
        // The file name is the whole URL with each slash replaced by an underscore, so a/b.png
        // becomes a_b.png and no subfolders are created.
        File cachedFile = new File(cacheDir, urlString.replace("/","_"));
        // A name whose canonical path does not lie strictly below the cache directory is neither
        // read nor written; null is returned and the WebView loads the URL itself.
        if (!isInsideDirectory(cacheDir, cachedFile)) {
            return null;
        }
        // An existing file is served from disk as is, with no check of its age.
        if (cachedFile.exists()) {
            try {
                resourceResponse = new WebResourceResponse("", "", new FileInputStream(cachedFile));
            } catch (FileNotFoundException e) {
                LogUtils.log(Log.INFO, TAG,
                        "FileNotFoundException",
                        new Throwable[]{e}, null);
            }
        }else if (MimeTypes.SUPPORTED_TYPES.contains(MimeTypes.getMimeType(url))) {
            // Reached only for URLs whose MIME type, as MimeTypes.getMimeType reports it, is in
            // SUPPORTED_TYPES; other URLs are not cached.
            InputStream resourceInputStream = null;
            try {
                resourceInputStream = FirebasePerfUrlConnection.openStream(url);
                // Store input stream into a file
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(cachedFile);
                    // Copies in 500-byte chunks until read returns -1 at end of stream; the
                    // finally block closes both streams even when a write fails.
                    byte[] data = new byte[500];
                    int count = 0;
                    while ((count = resourceInputStream.read(data, 0, 500)) >= 0) {
                        outputStream.write(data, 0, count);
                    }
                } finally {
                    if (outputStream != null) outputStream.close();
                    resourceInputStream.close();
                }
            } catch (Exception e) {
                // Deleting on any failure keeps a partly written file from being served by a later
                // load as if it were complete.
                cachedFile.delete();
                LogUtils.logException("b", "saveFile Exception :", e, null);
            }
        }
        return resourceResponse;
    }

    /**
     * Canonical paths resolve symbolic links and dot segments. The appended separator means
     * neither the directory itself nor a sibling such as /cache2 for a base of /cache counts as
     * inside. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the host's progress view, if it has one, and keeps the web view transparent while
        // the page loads.
        super.onPageStarted(view, url, favicon);
        ArticleFragment host = ((ArticleFragment) this.host);
        if (host.progressView != null) {
            host.progressView.setVisibility(View.VISIBLE);
        }
        host.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ArticleFragment host = ((ArticleFragment) this.host);
        // Once the host fragment is no longer visible nothing more is done, not even hiding the
        // progress view.
        if (!host.isVisible()) return;

        if (host.progressView != null) {
            host.progressView.setVisibility(View.GONE);
        }
        host.applyDetail(host.detail.tags);

        final ArticleDetail detail;
        // highlightApplied alternates across finished loads. When it is false the highlighting
        // below runs and the flag is set; when it is true nothing is highlighted and the flag is
        // cleared.
        if (host.highlightApplied) {
            detail = null;
            host.highlightApplied = false;
        } else {
            host.highlightApplied = true;
            // The host's arguments must be present here; a missing or empty searchTerms list means
            // no highlighted detail is built.
            ArrayList<String> searchTerms = host.getArguments().getStringArrayList("searchTerms");
            Context context = host.getContext();
            ArticleDetail articleDetail = host.detail;
            if (searchTerms != null && searchTerms.size() > 0) {
                // Sorting ascending and then reversing gives descending order, so a longer term
                // comes before any shorter term it starts with; for example, color and colors
                // become colors, color.
                Collections.sort(searchTerms);
                Collections.reverse(searchTerms);
                String title = articleDetail.title;
                String body = articleDetail.body;
                // A LinkedHashSet keeps each matched text once, in the order first found, which is
                // the order in which spans are applied below.
                Set<String> detected = new LinkedHashSet<>();
                String matchColor = LogUtils.getColorHex(context, ResourceIds.hs__searchHighlightColor);
                // Offsets are mapped back only when TextFolder.fold changes the title or the body;
                // otherwise the terms are used as given and the case-insensitive regex below finds
                // them.
                boolean foldChanged = !TextFolder.fold(title).equals(title) || !TextFolder.fold(body)
                        .equals(body);
                if (foldChanged) {
                    // Fold each character and remember, for every folded character, the offset of the
                    // original character it came from, so matches in the folded text map back to the original.
                    List<Integer> offsetsArray = new ArrayList<>();
                    String foldedString = "";
                    int len = title.length();
                    for (int i = 0; i < len; i++) {
                        String input = "" + title.charAt(i);
                        String output = TextFolder.fold(input);
                        for (int j = 0; j < output.length(); j++) foldedString = MessageBuilder.
                                builder(foldedString).append(
                                output.charAt(j)).toString();
                        // For example, if X in a title aXb folded to the two characters yz, the
                        // folded text ayzb would get offsets 0,1,1,2.
                        for (int j = 0; j < output.length(); j++) offsetsArray.add(i);
                    }
                    // Matches are searched in the lowercased folded title but cut from the
                    // untouched title through offsets, so the highlighted text keeps its original
                    // spelling and case.
                    String search = foldedString.toLowerCase();
                    final List<Integer> offsets = offsetsArray;
                    final String string = title;

                    TextFolder.fold(body);
                    offsetsArray = new ArrayList<>();
                    foldedString = "";
                    len = body.length();
                    // The body is folded the same way, with its own offset list.
                    for (int i = 0; i < len; i++) {
                        String input = "" + body.charAt(i);
                        String output = TextFolder.fold(input);
                        for (int j = 0; j < output.length(); j++) foldedString = MessageBuilder.
                                builder(foldedString).append(
                                output.charAt(j)).toString();
                        for (int j = 0; j < output.length(); j++) offsetsArray.add(i);
                    }
                    String search1 = foldedString.toLowerCase();
                    List<Integer> offsets1 = offsetsArray;
                    String string1 = body;
                    for (final String term : searchTerms) {
                        // Terms shorter than three characters are never highlighted, in either
                        // branch.
                        if (term.length() < 3) {
                            continue;
                        }
                        String termToFold = TextFolder.fold(term);
                        termToFold = termToFold.toLowerCase();
                        int index = TextUtils.indexOf(search, termToFold, 0);
                        while (index >= 0) {
                            // A match at folded index i with folded length n spans original
                            // characters offsets[i] through offsets[i+n-1]; with offsets 0,1,1,2,
                            // the match yzb at index 1 gives substring(1, 3), which is the
                            // original Xb.
                            int rangeStart = offsets.get(index);
                            int rangeEnd = offsets.get(index + termToFold.length() - 1) + 1;
                            String match = string.substring(rangeStart, rangeEnd);
                            detected.add(match);
                            // The next search starts after the end of the current match, so
                            // overlapping occurrences are not counted.
                            index = TextUtils.indexOf(search, termToFold, index + termToFold.length());
                        }
                        index = TextUtils.indexOf(search1, termToFold, 0);
                        while (index >= 0) {
                            int rangeStart = offsets1.get(index);
                            int rangeEnd = offsets1.get(index + termToFold.length() - 1) + 1;
                            String match = string1.substring(rangeStart, rangeEnd);
                            detected.add(match);
                            index = TextUtils.indexOf(search1, termToFold, index + termToFold.length());
                        }
                    }

                } else {
                    for (String term : searchTerms) {
                        if (term.length() < 3) {
                            continue;
                        }
                        detected.add(term);
                    }
                }
                // Wrapping both strings in > and < makes text at the very start and end look like
                // text between tags, so the pattern below matches it; the added characters are
                // stripped after highlighting.
                body = MessageBuilder.concat(">", body, "<");
                title = MessageBuilder.concat(">", title, "<");
                // The pattern matches runs of text between a > and the next <, so replacements
                // touch text content rather than the markup inside angle brackets.
                final Pattern pattern = Pattern.compile(">[^<]+<");
                final String prefix = "<span style=\"background-color: ";
                final String middle = "\">";
                final String postfix = "</span>";
                for (final String match : detected) {
                    //title
                    final Matcher matcher = pattern.matcher(title);
                    final String search = title;
                    while (matcher.find()) {
                        final String value = search.substring(matcher.start(), matcher.end());
                        // Pattern.quote makes every character of the match literal, (?i) ignores
                        // case, and $1 reinserts the text as found; for the match color, the text
                        // Color is wrapped in a highlight span but keeps its capital letter.
                        final String replacement = value.replaceAll(
                                MessageBuilder.concat("(?i)(", Pattern.quote(match), ")"),
                                prefix + matchColor + middle + "$1" + postfix);
                        // The matcher scans the unchanged copy held in search while title is
                        // rebuilt, so the replacements do not disturb the scan positions.
                        title = title.replace(value, replacement);
                    }
                    //body
                    final Matcher matcher1 = pattern.matcher(body);
                    final String search1 = body;
                    while (matcher1.find()) {
                        final String value = search1.substring(matcher1.start(), matcher1.end());
                        final String replacement = value.replaceAll(MessageBuilder.concat("(?i)(",
                                        Pattern.quote(match), ")"),
                                prefix + matchColor + middle + "$1" + postfix);
                        body = body.replace(value, replacement);
                    }
                }
                // Removes the > and < added before highlighting.
                title = title.substring(1, title.length() - 1);
                body = body.substring(1, body.length() - 1);
                // The rebuilt detail copies every other field from the original and carries the
                // highlighted title and body.
                detail = new ArticleDetail(1L,
                        articleDetail.sectionId,
                        articleDetail.faqId,
                        articleDetail.language,
                        articleDetail.lastUpdated,
                        title,
                        body,
                        articleDetail.tags,
                        articleDetail.attachments,
                        articleDetail.getCreatedAt(),
                        articleDetail.getAuthor());
            } else {
                detail = null;
            }
            if (detail != null) {
                host.showHighlightedDetail(detail);
            }
        }
        // The transparent background is set again whether or not highlighting ran.
        host.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public interface HighlightHost {}
}
