// Stand-in for Login with Amazon's WorkflowActivity (Login with Amazon SDK): the activity that the
// Amazon sign-in page's redirect back to the app opens (amzn://<package>?access_token=...). It
// hands the account's token to the pending sign-in, which completes when the app resumes, and ends.
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;

public class WorkflowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri redirect = getIntent().getData();
        AuthorizationManager.runAccessToken = redirect == null ? null : redirect.getQueryParameter("access_token");
        finish();
    }
}
