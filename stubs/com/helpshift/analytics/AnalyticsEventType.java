// Stand-in for Helpshift's AnalyticsEventType (Helpshift support SDK, served only in a far older
// version): the kinds of analytics event the app records.
package com.helpshift.analytics;

public enum AnalyticsEventType {
    APP_START,
    DYNAMIC_FORM_OPEN,
    DYNAMIC_FORM_CLOSE,
    LINK_VIA_FAQ,
    REPORTED_ISSUE,
    ADMIN_MESSAGE_DEEPLINK_CLICKED
}
