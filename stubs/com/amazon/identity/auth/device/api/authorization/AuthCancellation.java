// Stand-in for Login with Amazon's AuthCancellation (Login with Amazon SDK): a sign-in the user
// cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
