/*
 * Abstract source of page count, per-page fragments and enablement, plus a release step.
 */
package app.ui.scroll;

import androidx.fragment.app.Fragment;

public abstract class FragmentProvider {

    public abstract int getCount();

    public boolean isPageEnabled(int position) {
        return true;
    }

    public abstract Fragment getFragment(int position);

    public abstract void release();
}
