// Stand-in for Login with Amazon's Scope (Login with Amazon SDK): a permission a sign-in asks for.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}
