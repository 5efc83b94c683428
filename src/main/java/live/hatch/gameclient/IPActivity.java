/*
 * Collects connection settings typed by the user and starts GameActivity with them as intent
 * extras. onCreate inflates the layout, then builds one ConfigField per input, pairing its
 * EditText with a display label and an extra key. On a button click the listener reads every
 * field's current text, puts it into the intent under its key, shows all label and value pairs in
 * one toast and starts GameActivity. GameLaunchActivity subclasses this activity and uses
 * EXTRA_GAME_ID for its game id.
 */
package live.hatch.gameclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import live.hatch.R;

public class IPActivity extends Activity {

    public static final String EXTRA_GAME_ID = "game-id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_address_activity);

        // Must run after setContentView, because each ConfigField constructor calls findViewById
        // on this activity's layout.
        final ConfigField[] configFields = new ConfigField[] {
                new ConfigField("IP", R.id.editTextIP, "SERVER_IP"),
                new ConfigField("Port", R.id.editTextPort, "SERVER_PORT"),
                new ConfigField("Client", R.id.editTextClient, "CLIENT_ID"),
                new ConfigField("Session", R.id.editTextSession, "SESSION_ID"),
        };

        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), GameActivity.class);
                // The separator is added only before the second and later entries, so two fields
                // give "IP: x", a line break, then "Port: y", with no leading blank line.
                String display = "";
                for (ConfigField field : configFields) {
                    // Read at click time, so edits made after onCreate are sent; an empty input is
                    // sent as an empty string.
                    final String value = field.editText.getText().toString();
                    if (!display.isEmpty()) {
                        display += "\n";
                    }
                    display += field.label + ": " + value;
                    i.putExtra(field.key, value);
                }
                Toast.makeText(IPActivity.this, display, Toast.LENGTH_LONG).show();
                startActivity(i);
            }
        });
    }

    /**
     * An inner, not static, class because its constructor calls the enclosing activity's
     * findViewById.
     */
    public class ConfigField {
        public EditText editText;
        public String label, key;

        public ConfigField(String label, int viewId, String key) {
            this.label = label;
            this.editText = (EditText) findViewById(viewId);
            this.key = key;
        }
    }
}
