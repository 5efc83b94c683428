// Stand-in for Login with Amazon's AuthorizeRequest (Login with Amazon SDK): a sign-in to run in a
// request context; the stand-in grants no scopes, so they are not kept.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AuthorizeRequest {
    final RequestContext requestContext;

    public AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public void addScopes(Scope... scopes) {
    }
}
