// Stand-in for Leanplum's LeanplumPushService (com.leanplum:leanplum-push); no Leanplum push
// arrives here, so the app's notification customizer is never called.
package com.leanplum;

public class LeanplumPushService {
    public static void setCustomizer(LeanplumPushNotificationCustomizer customizer, boolean useNotificationBuilderCustomizer) {
    }
}
