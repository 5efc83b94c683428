// Stand-in for Login with Amazon's ScopeFactory (Login with Amazon SDK).
package com.amazon.identity.auth.device.api.authorization;

public class ScopeFactory {
    public static Scope scopeNamed(String name) {
        return () -> name;
    }
}
