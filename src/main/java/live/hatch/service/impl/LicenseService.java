package live.hatch.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertController;

import de.psdev.licensesdialog.licenses.License;

import e.b.k.e_2;

import vendor.sdk.common.util.io.LogUtils;

import i.a.a.d_2;
import i.a.a.g_2;
import i.a.a.h_2;
import i.a.a.i_2;
import i.a.a.j_2;
import i.a.a.l_2;
import i.a.a.m_2;
import i.a.a.n.b;

import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.R;

import app.presenter.ActivityGateway;
import app.presenter.ScreenLifecycle;
import app.core.presenter.base.SessionComponent;
import app.util.DeviceInfo;

/**
 * Puts the bundled license types into g_2.a and shows the open-source notices dialog each time a
 * screen resets.
 */
public class LicenseService
        extends SessionComponent
        implements ScreenLifecycle
{
    /**
     * Process-wide and never reset, so registration runs at most once no matter how many instances
     * are created.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Object lock = new Object();
    public static final int TIMEOUT_MS = 10000;
    public static final int RETRY_COUNT = 10;

    public final Context context;
    public final ActivityGateway dataSource;

    public LicenseService(Context context, ActivityGateway dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Register the bundled licenses once per process
        if (!initialized.getAndSet(true)) {
            // getAndSet lets only the first constructor enter this block, even when instances are
            // constructed concurrently. Keys come from c(), so two licenses returning the same
            // name would keep only the one put last.
            synchronized (lock) {
                License bsdFacebookLicense = new BsdFacebookLicense();
                g_2.a.put(bsdFacebookLicense.c(), bsdFacebookLicense);
                License eclipse10License = new Eclipse10License();
                g_2.a.put(eclipse10License.c(), eclipse10License);
                License glslangBsdLicense = new GlslangBsdLicense();
                g_2.a.put(glslangBsdLicense.c(), glslangBsdLicense);
                License lz4BsdLicense = new Lz4BsdLicense();
                g_2.a.put(lz4BsdLicense.c(), lz4BsdLicense);
                License publicDomainLicense = new PublicDomainLicense();
                g_2.a.put(publicDomainLicense.c(), publicDomainLicense);
                License opusBsdLicense = new OpusBsdLicense();
                g_2.a.put(opusBsdLicense.c(), opusBsdLicense);
                License publicDomainSdbImage = new PublicDomainSdbImage();
                g_2.a.put(publicDomainSdbImage.c(), publicDomainSdbImage);
                License publicDomainSdbImageWrite = new PublicDomainSdbImageWrite();
                g_2.a.put(publicDomainSdbImageWrite.c(), publicDomainSdbImageWrite);
                License zstdBsdLicense = new ZstdBsdLicense();
                g_2.a.put(zstdBsdLicense.c(), zstdBsdLicense);
                License zlibStyleLicense = new ZlibStyleLicense();
                g_2.a.put(zlibStyleLicense.c(), zlibStyleLicense);
            }
        }
    }

    public static void showLicenses(Activity activity) {
        // TV devices show the notices without link targets in a plain WebView dialog
        if (DeviceInfo.isTv(activity)) {
            final b notices;
            // Only a raw resource is accepted. Any lookup or parse failure becomes an
            // IllegalStateException, so a missing or malformed notices file fails the call instead
            // of showing an empty dialog.
            try {
                final Resources resources = activity.getResources();
                final String resourceType = resources.getResourceTypeName(R.raw.open_source_software_notices);
                if (!"raw".equals(resourceType)) throw new IllegalStateException("not a raw resource");
                notices = LogUtils.parseNotices(resources.openRawResource(R.raw.open_source_software_notices));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            final String style = activity.getString(R.string.notices_default_style);
            final String html;
            try {
                notices.d.add(i_2.g);
                final j_2 builder = new j_2(activity);
                builder.f = false;
                builder.c = notices;
                builder.d = null;
                builder.e = style;
                html = builder.b();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Strips target="_blank" so links act as ordinary in-view navigations. This WebView
            // sets no chrome client and does not enable multiple windows.
            final String simpleNotices = html.replace("target=\"_blank\"", "");
            final m_2 dialogData = new m_2(activity, simpleNotices, R.style.AppDialogTheme);
            final Context dialogContext = dialogData.a;
            final WebView view = new WebView(dialogContext);
            view.setWebViewClient(new WebViewClient());
            // With a null base URL the HTML is loaded inline, and relative links in the notices
            // have nothing to resolve against.
            view.loadDataWithBaseURL(null, dialogData.b, "text/html", "utf-8", null);
            final e_2.a dialogBuilder;
            // A style id of 0 means no theme override, and the builder takes the context as is.
            // Any other id wraps the context in that style.
            if (dialogData.c != 0) {
                dialogBuilder = new e_2.a(new ContextThemeWrapper(dialogData.a, dialogData.c));
            } else {
                dialogBuilder = new e_2.a(dialogData.a);
            }
            final AlertController.b params = dialogBuilder.a;
            params.f = dialogData.d;
            params.t = view;
            params.s = 0;
            params.u = false;
            dialogBuilder.b(dialogData.e, d_2.d);
            final e_2 dialog = dialogBuilder.a();
            dialog.setOnDismissListener(dialogData::a);
            dialog.setOnShowListener(dialogInterface -> dialogData.b(dialog, dialogInterface));
            dialog.show();
        } else {
            // Unlike the TV branch, title, close label and style here come from l_2 resources, not
            // the app's R.
            final String title = activity.getString(l_2.notices_title);
            final String close = activity.getString(l_2.notices_close);
            final String style = activity.getString(l_2.notices_default_style);
            final Integer noticesResId = R.raw.open_source_software_notices;
            if (noticesResId == null) {
                throw new IllegalStateException("Notices have to be provided, see setNotices");
            }
            final int intValue = noticesResId;
            final b notices;
            try {
                final Resources resources = activity.getResources();
                final String resourceType = resources.getResourceTypeName(intValue);
                if (!"raw".equals(resourceType)) throw new IllegalStateException("not a raw resource");
                notices = LogUtils.parseNotices(resources.openRawResource(intValue));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

            final String html = ((i_2.a) null).a(activity, notices, false, true, style);
            final i_2 licensesDialog = new i_2(activity, html, title, close, 0, 0, null);
            final Context dialogContext = licensesDialog.a;
            final WebView view = new WebView(dialogContext);
            // Multiple-window support sends target="_blank" links, which this branch keeps, to the
            // chrome client's new-window callback instead of loading them in place.
            view.getSettings().setSupportMultipleWindows(true);
            view.setWebChromeClient(new h_2(dialogContext));
            view.loadDataWithBaseURL(null, licensesDialog.c, "text/html", "utf-8", null);
            final e_2.a dialogBuilder;
            // Same rule as the TV branch: 0 keeps the plain context, any other id adds a theme
            // wrapper.
            if (licensesDialog.e != 0) {
                dialogBuilder = new e_2.a(new ContextThemeWrapper(licensesDialog.a, licensesDialog.e));
            } else {
                dialogBuilder = new e_2.a(licensesDialog.a);
            }
            final AlertController.b params = dialogBuilder.a;
            params.f = licensesDialog.b;
            params.t = view;
            params.s = 0;
            params.u = false;
            dialogBuilder.b(licensesDialog.d, i_2::a);
            final e_2 dialog = dialogBuilder.a();
            dialog.setOnDismissListener(licensesDialog::b);
            dialog.setOnShowListener(dialogInterface -> licensesDialog.c(dialog, dialogInterface));
            dialog.show();
        }
    }

    @Override
    public void onScreenReset() {
        // Subscribes again on every screen reset. Every activity emitted by observeCreated() gets
        // its own notices dialog.
        delegate.subscribe(dataSource.observeCreated(), LicenseService::showLicenses);
    }

    /**
     * Every nested license follows one pattern. g and h pass the same raw resource to a(). c
     * returns the display name, which is also the key in g_2.a. e returns a link or an empty
     * string, and f returns an empty string.
     */
    public static class GlslangBsdLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_bsd_glslang);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_bsd_glslang);
        }

        @Override
        public String c() {
            return "glslang BSD License";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class Eclipse10License extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_eclipse_1_0);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_eclipse_1_0);
        }

        @Override
        public String c() {
            return "Eclipse Public License 1.0";
        }

        /**
         * Only this class and BsdFacebookLicense return a non-empty string from e(). The others
         * return an empty one.
         */
        @Override
        public String e() {
            return "https://www.eclipse.org/legal/epl-v10.html";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class OpusBsdLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.opus_bsd_license);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.opus_bsd_license);
        }

        @Override
        public String c() {
            return "Opus BSD License";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class PublicDomainLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_public_domain);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_public_domain);
        }

        @Override
        public String c() {
            return "Unlicense / Public Domain";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class PublicDomainSdbImageWrite extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_public_domain_stb_image_write);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_public_domain_stb_image_write);
        }

        @Override
        public String c() {
            return "Public Domain stb_image_write";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class PublicDomainSdbImage extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_public_domain_stb_image);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_public_domain_stb_image);
        }

        @Override
        public String c() {
            return "Public Domain stb_image";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class ZlibStyleLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_zlib_style);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_zlib_style);
        }

        @Override
        public String c() {
            return "zlib-style";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class ZstdBsdLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_bsd_zstd);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_bsd_zstd);
        }

        @Override
        public String c() {
            return "zstd BSD License";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class Lz4BsdLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_bsd_lz4);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_bsd_lz4);
        }

        @Override
        public String c() {
            return "LZ4 BSD License";
        }

        @Override
        public String e() {
            return "";
        }

        @Override
        public String f() {
            return "";
        }
    }

    public static class BsdFacebookLicense extends License {
        @Override
        public String g(Context context) {
            return a(context, R.raw.license_bsd_facebook);
        }

        @Override
        public String h(Context context) {
            return a(context, R.raw.license_bsd_facebook);
        }

        @Override
        public String c() {
            return "BSD License - Facebook";
        }

        @Override
        public String e() {
            return "https://github.com/facebook/stetho/blob/master/LICENSE";
        }

        @Override
        public String f() {
            return "";
        }
    }
}
