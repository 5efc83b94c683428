// Stand-in for Login with Amazon's AuthorizeRequest (Login with Amazon SDK): a sign-in to run in a
// request context.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthorizeRequest {
    final RequestContext requestContext;
    final List<Scope> scopes = new ArrayList<>();

    public AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public void addScopes(Scope... scopes) {
        Collections.addAll(this.scopes, scopes);
    }
}
