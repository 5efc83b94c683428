// Stand-in for Sinch's ConfigBuilder (com.sinch.verification); nothing is sent to the endpoint,
// so the values are not kept.
package com.sinch.verification;

import android.content.Context;

public class ConfigBuilder {
    public ConfigBuilder applicationKey(String applicationKey) {
        return this;
    }

    public ConfigBuilder environmentHost(String environmentHost) {
        return this;
    }

    public ConfigBuilder context(Context context) {
        return this;
    }

    public ConfigBuilder appHash(String appHash) {
        return this;
    }

    public Config build() {
        return new Config();
    }
}
