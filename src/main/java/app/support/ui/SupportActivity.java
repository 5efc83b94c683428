package app.support.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

/**
 * The activity the help center opens in: it hosts the help center's fragment, whose arguments are
 * the config the app opened it with.
 */
public class SupportActivity extends AppCompatActivity {

    public static final String EXTRA_CONFIG = "support_config";

    /** Opens the help center over the activity with the config. */
    public static void show(Activity activity, Map<String, Object> config) {
        activity.startActivity(new Intent(activity, SupportActivity.class)
                .putExtra(EXTRA_CONFIG, ContactUsMode.toBundle(config)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.view.View.generateViewId());
        setContentView(content);
        if (savedInstanceState == null) {
            ConversationFragment host = new ConversationFragment();
            host.setArguments(getIntent().getBundleExtra(EXTRA_CONFIG));
            // Primary, so back pops the help center's own screens before it closes the activity.
            getSupportFragmentManager().beginTransaction().add(content.getId(), host).setPrimaryNavigationFragment(host).commit();
        }
    }
}
