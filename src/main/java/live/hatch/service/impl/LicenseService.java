/*
 * Registers ten bundled license definitions with LicenseResolver once per process. It then shows
 * the open-source notices dialog for each Activity that the ActivityGateway reports as created
 * after a screen reset. showLicenses reads R.raw.open_source_software_notices and takes one of two
 * paths. On TV it builds the HTML itself and shows it in a WebView inside an AlertDialog;
 * elsewhere it hands the resource to LicensesDialog. Each nested License class pairs one raw text
 * resource with the name LicenseResolver stores it under.
 */
package live.hatch.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notices;

import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.R;

import app.presenter.ActivityGateway;
import app.presenter.ScreenLifecycle;
import app.audio.aac.DelegatingLifecycle;
import app.util.DeviceInfo;

/**
 * Registers the bundled license types with LicenseResolver and shows the open-source notices dialog each time a
 * screen resets.
 */
public class LicenseService
        extends DelegatingLifecycle
        implements ScreenLifecycle
{
    /**
     * Static, so every instance in the process shares it. Nothing in this class sets it back to
     * false, so registration runs at most once.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Also static; it guards only the registration block in the constructor.
     */
    public static final Object lock = new Object();
    public static final int TIMEOUT_MS = 10000;
    public static final int RETRY_COUNT = 10;

    public final Context context;
    /**
     * Supplies the stream of created activities that onScreenReset turns into dialogs.
     */
    public final ActivityGateway dataSource;

    /**
     * getAndSet flips the flag before registration runs. A constructor that loses the race returns
     * at once and does not wait for the first one to finish registering.
     */
    public LicenseService(Context context, ActivityGateway dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Register the bundled licenses once per process
        if (!initialized.getAndSet(true)) {
            // getAndSet lets only the first constructor enter this block, even when instances are
            // constructed concurrently. Keys come from getName(), so two licenses returning the same
            // name would keep only the one put last.
            synchronized (lock) {
                // One instance of each nested class is registered, ten in all. All ten names are
                // distinct, so no registration here replaces another.
                License bsdFacebookLicense = new BsdFacebookLicense();
                LicenseResolver.registerLicense(bsdFacebookLicense);
                License eclipse10License = new Eclipse10License();
                LicenseResolver.registerLicense(eclipse10License);
                License glslangBsdLicense = new GlslangBsdLicense();
                LicenseResolver.registerLicense(glslangBsdLicense);
                License lz4BsdLicense = new Lz4BsdLicense();
                LicenseResolver.registerLicense(lz4BsdLicense);
                License publicDomainLicense = new PublicDomainLicense();
                LicenseResolver.registerLicense(publicDomainLicense);
                License opusBsdLicense = new OpusBsdLicense();
                LicenseResolver.registerLicense(opusBsdLicense);
                License publicDomainSdbImage = new PublicDomainSdbImage();
                LicenseResolver.registerLicense(publicDomainSdbImage);
                License publicDomainSdbImageWrite = new PublicDomainSdbImageWrite();
                LicenseResolver.registerLicense(publicDomainSdbImageWrite);
                License zstdBsdLicense = new ZstdBsdLicense();
                LicenseResolver.registerLicense(zstdBsdLicense);
                License zlibStyleLicense = new ZlibStyleLicense();
                LicenseResolver.registerLicense(zlibStyleLicense);
            }
        }
    }

    /**
     * Static and taking the Activity as its only argument, so it fits the method reference in
     * onScreenReset. The TV path throws IllegalStateException on any read or build failure rather
     * than showing a partial dialog.
     */
    public static void showLicenses(Activity activity) {
        // TV devices show the notices without link targets in a plain WebView dialog
        if (DeviceInfo.isTv(activity)) {
            final Notices notices;
            try {
                final Resources resources = activity.getResources();
                // Checking the type name first means an id that points at something other than a
                // raw file fails here, not inside openRawResource. That IllegalStateException is
                // caught just below and wrapped, so the caller sees one nested inside another.
                final String resourceType = resources.getResourceTypeName(R.raw.open_source_software_notices);
                if (!"raw".equals(resourceType)) throw new IllegalStateException("not a raw resource");
                notices = NoticesXmlParser.parse(resources.openRawResource(R.raw.open_source_software_notices));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            final String style = activity.getString(R.string.notices_default_style);
            final String html;
            try {
                // Adds the library's own notice to the list, matching setIncludeOwnLicense(true)
                // in the other branch. It changes only the Notices parsed on this call, so
                // repeated calls do not pile it up.
                notices.addNotice(LicensesDialog.LICENSES_DIALOG_NOTICE);
                // With full text off, the builder uses each license's summary. For the nested
                // classes here, that is the same resource as the full text.
                html = NoticesHtmlBuilder.create(activity).setShowFullLicenseText(false).setNotices(notices)
                        .setStyle(style).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only the exact double-quoted attribute is removed. For example, <a href="x"
            // target="_blank"> becomes <a href="x" >, while a single-quoted target stays as it
            // was.
            final String simpleNotices = html.replace("target=\"_blank\"", "");
            final WebView view = new WebView(activity);
            // A plain WebViewClient makes the WebView load followed links itself instead of
            // handing them to another app.
            view.setWebViewClient(new WebViewClient());
            // The HTML is passed as a string with a null base URL, so relative links have no base
            // to resolve against.
            view.loadDataWithBaseURL(null, simpleNotices, "text/html", "utf-8", null);
            // ContextThemeWrapper applies AppDialogTheme to this dialog only and leaves the
            // Activity's own theme unchanged.
            final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppDialogTheme))
                    .setTitle(R.string.notices_title)
                    .setView(view)
                    .setPositiveButton(R.string.notices_close, (d, which) -> d.dismiss())
                    .create();
            dialog.show();
        } else {
            // Unlike the TV branch, title, close label and style here are the library's own, and
            // target="_blank" links go to the dialog's chrome client.
            new LicensesDialog.Builder(activity).setNotices(R.raw.open_source_software_notices)
                    .setIncludeOwnLicense(true).build().show();
        }
    }

    @Override
    public void onScreenReset() {
        // Each reset attaches a new subscription through delegate. The dialog appears when
        // observeCreated emits an Activity, not at the moment of the reset call.
        delegate.attachObservable(dataSource.observeCreated(), LicenseService::showLicenses);
    }

    /**
     * Every nested license follows one pattern. Both read methods pass the same raw resource to
     * getContent(). getName returns the display name, which is also the key in LicenseResolver.
     * getUrl returns a link or an empty string, and getVersion returns an empty string.
     */
    public static class GlslangBsdLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            // getContent is inherited from License, and nothing here caches its result, so each
            // read pulls the resource again.
            return getContent(context, R.raw.license_bsd_glslang);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_glslang);
        }

        @Override
        public String getName() {
            // LicenseResolver files this instance under this exact string, so a lookup must match
            // it character for character.
            return "glslang BSD License";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class Eclipse10License extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_eclipse_1_0);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_eclipse_1_0);
        }

        @Override
        public String getName() {
            // The name carries the version number, while getVersion still returns an empty string.
            return "Eclipse Public License 1.0";
        }

        /**
         * Only this class and BsdFacebookLicense return a non-empty string from getUrl(). The others
         * return an empty one.
         */
        @Override
        public String getUrl() {
            return "https://www.eclipse.org/legal/epl-v10.html";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class OpusBsdLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.opus_bsd_license);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.opus_bsd_license);
        }

        @Override
        public String getName() {
            return "Opus BSD License";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class PublicDomainLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_public_domain);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_public_domain);
        }

        @Override
        public String getName() {
            // The slash and spaces are part of the key a lookup must match.
            return "Unlicense / Public Domain";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class PublicDomainSdbImageWrite extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            // Reads the _write resource, which is separate from the one PublicDomainSdbImage
            // reads.
            return getContent(context, R.raw.license_public_domain_stb_image_write);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_public_domain_stb_image_write);
        }

        @Override
        public String getName() {
            return "Public Domain stb_image_write";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    /**
     * Registered just before PublicDomainSdbImageWrite; the two names differ only by the _write
     * suffix.
     */
    public static class PublicDomainSdbImage extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_public_domain_stb_image);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_public_domain_stb_image);
        }

        @Override
        public String getName() {
            return "Public Domain stb_image";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class ZlibStyleLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_zlib_style);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_zlib_style);
        }

        @Override
        public String getName() {
            return "zlib-style";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class ZstdBsdLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_zstd);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_zstd);
        }

        @Override
        public String getName() {
            return "zstd BSD License";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    public static class Lz4BsdLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_lz4);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_lz4);
        }

        @Override
        public String getName() {
            // Written as upper-case LZ4, unlike the lower-case zstd and zlib names, and lookups
            // must match that case.
            return "LZ4 BSD License";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }

    /**
     * Registered first in the constructor, but since all names differ, the order has no effect on
     * lookups.
     */
    public static class BsdFacebookLicense extends License {
        @Override
        public String readFullTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_facebook);
        }

        @Override
        public String readSummaryTextFromResources(Context context) {
            return getContent(context, R.raw.license_bsd_facebook);
        }

        @Override
        public String getName() {
            return "BSD License - Facebook";
        }

        @Override
        public String getUrl() {
            return "https://github.com/facebook/stetho/blob/master/LICENSE";
        }

        @Override
        public String getVersion() {
            return "";
        }
    }
}
