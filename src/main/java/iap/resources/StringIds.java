/*
 * Holds the string resource ids for the texts the purchase screens show, such as the
 * authenticating toast and the titles and bodies of the environment-check dialogs. Each id must
 * match the app's generated resources, because getString throws Resources.NotFoundException for an
 * id that does not exist.
 */
package iap.resources;

public final class StringIds {

    public static final int dream_sapps_body_authenticating_ing;
    public static final int dream_sapps_body_contact_customer_service_to_complete_your_purchase;
    public static final int dream_sapps_body_your_purchase_is_complete;
    public static final int mids_sapps_body_waiting_ing = 2131952545;
    public static final int mids_sapps_header_samsung_in_app_purchase_abb;
    public static final int mids_sapps_header_update_galaxy_apps;
    public static final int mids_sapps_pop_a_new_version_is_available_galaxy_apps_will_be_updated_to_the_latest_version_to_complete_this_purchase;
    public static final int mids_sapps_pop_an_invalid_value_has_been_provided_for_samsung_in_app_purchase;
    public static final int mids_sapps_pop_payment_canceled;
    public static final int mids_sapps_pop_to_purchase_items_you_need_to_install_samsung_in_app_purchase_install_q = 2131952551;
    public static final int mids_sapps_pop_unable_to_open_samsung_in_app_purchase_msg;
    public static final int mids_sapps_pop_unknown_error_occurred;

    static {
        // These are assigned in this block rather than inline, so they are not compile-time
        // constants and callers read them at run time instead of inlining them.
        dream_sapps_body_authenticating_ing = 2131951997;
        dream_sapps_body_contact_customer_service_to_complete_your_purchase = 2131951998;
        dream_sapps_body_your_purchase_is_complete = 2131951999;
        mids_sapps_header_samsung_in_app_purchase_abb = 2131952546;
        mids_sapps_header_update_galaxy_apps = 2131952547;
        mids_sapps_pop_a_new_version_is_available_galaxy_apps_will_be_updated_to_the_latest_version_to_complete_this_purchase = 2131952548;
        mids_sapps_pop_an_invalid_value_has_been_provided_for_samsung_in_app_purchase = 2131952549;
        mids_sapps_pop_payment_canceled = 2131952550;
        mids_sapps_pop_unable_to_open_samsung_in_app_purchase_msg = 2131952552;
        mids_sapps_pop_unknown_error_occurred = 2131952553;
    }

}
