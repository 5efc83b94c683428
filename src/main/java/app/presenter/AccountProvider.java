/*
 * Contract for a component that holds a replaceable NotificationSettings selection and OwnProfile
 * mode, along with title, subtitle, visibility and enable controls.
 */
package app.presenter;

import app.linking.token.NotificationSettings;
import app.linking.token.OwnProfile;

public interface AccountProvider extends AppComponent {

    NotificationSettings getSelectedItem();

    OwnProfile getMode();

    String getTitle();

    String getSubtitle();

    void setSelectedItem(NotificationSettings notificationSettings);

    void setEnabled(boolean enabled);

    void setMode(OwnProfile ownProfile);

    boolean isVisible();
}
