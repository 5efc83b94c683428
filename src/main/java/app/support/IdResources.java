/*
 * Collects the support screens' view ids from the generated R class as named constants, so support
 * code refers to them through this class. Each value is read from R.id when the class loads.
 */
package app.support;

import live.hatch.R;

/**
 * View ids of the support screens.
 */
public final class IdResources {

    public static final int details_fragment_container = R.id.details_fragment_container;
    /**
     * SupportController puts every screen it navigates to into this container, replacing the one
     * shown.
     */
    public static final int flow_fragment_container = R.id.flow_fragment_container;
    public static final int flow_list = R.id.flow_list;
    public static final int hs__option = R.id.hs__option;
    public static final int info_icon = R.id.info_icon;
    public static final int list_fragment_container = R.id.list_fragment_container;
    /**
     * Like every field here, this is an alias of the R.id field of the same name.
     */
    public static final int offline_error_view = R.id.offline_error_view;
    public static final int option_list_item_layout = R.id.option_list_item_layout;
    public static final int progress_description_text_view = R.id.progress_description_text_view;
    public static final int progressbar = R.id.progressbar;
    public static final int search_result = R.id.search_result;
    public static final int select_question_view = R.id.select_question_view;
    public static final int single_question_container = R.id.single_question_container;
    public static final int vertical_divider = R.id.vertical_divider;
}
