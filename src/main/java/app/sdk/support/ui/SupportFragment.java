package app.sdk.support.ui;

import com.helpshift.support.fragments.HSMenuItemType;

import java.util.EnumMap;
import java.util.Map;

import app.support.ui.BaseSupportFragment;
import app.support.ui.FlowMarker;

/**
 * The help center's host as its screens see it: which toolbar items show, and closing the help
 * center.
 */
public abstract class SupportFragment extends BaseSupportFragment implements FlowMarker {

    public final Map<HSMenuItemType, Boolean> menuItemVisibility = new EnumMap<>(HSMenuItemType.class);

    public void setMenuItemVisibility(HSMenuItemType item, boolean visible) {
        menuItemVisibility.put(item, visible);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** Leaves the help center: the activity it fills ends. */
    public void closeSupport() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
