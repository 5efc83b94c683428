/*
 * Combines the Feed and ResumableComponent contracts with an application-wide initialize call that
 * takes the Application, plus a handler that receives a deep link string and its source string.
 */
package app.presenter;

import android.app.Application;

import app.data.source.Feed;
import app.rx.ResumableComponent;

public interface AppLifecycleHandler extends Feed, ResumableComponent {
    void initialize(final Application app);

    void onDeepLink(String deepLink, String deepLinkSource);
}
