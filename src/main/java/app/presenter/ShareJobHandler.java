/*
 * App component that is told when an export is done and shows an export result built from a type,
 * tagged text, two ints and a phone string.
 */
package app.presenter;

import app.links.model.TextWithTags;

public interface ShareJobHandler extends AppComponent {
    void onExportDone();

    void showExportResult(
            int type,
            TextWithTags bNew,
            int i,
            int env,
            String phone);
}
