/*
 * Fills the public view fields of a HeaderAndContentViews from a given root view, and clears them
 * again in unbind. Each lookup has its own strictness. Two lookups are required and throw when the
 * id is missing. blurView and headerAreaView are optional but type-checked. The remaining four use
 * raw findViewById and are left null when absent.
 */
package live.hatch.activity.headercontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;

public class HeaderAndContentViews_ViewBinding implements Unbinder {

    public HeaderAndContentViews target;

    public HeaderAndContentViews_ViewBinding(HeaderAndContentViews target, View view) {
        this.target = target;

        // Optional lookup: a missing view gives null instead of an exception, but a view of the
        // wrong type still fails.
        target.blurView = Utils.findOptionalViewAsType(view, R.id.header_and_content_page_blur, "field 'blurView'", BlurView.class);
        target.upNavigationView = view.findViewById(R.id.header_and_content_page_navigation_up);
        // Required lookup: throws if the layout lacks this id, naming the field in the message.
        target.headerTextView = Utils.findRequiredViewAsType(view, R.id.header_and_content_page_header_text, "field 'headerTextView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(view, R.id.header_and_content_page_content, "field 'contentView'", ViewGroup.class);
        target.addView = view.findViewById(R.id.header_and_content_page_add);
        target.editView = view.findViewById(R.id.header_and_content_page_edit);
        target.clearView = view.findViewById(R.id.header_and_content_page_clear);
        // findViewById may return null, which castView passes through; only a view of the wrong
        // type makes it throw.
        target.headerAreaView = Utils.castView(view.findViewById(R.id.header_and_content_page_header_area), R.id.header_and_content_page_header_area, "field 'headerAreaView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        HeaderAndContentViews target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is detached before its fields are nulled, so any later unbind hits the check
        // above.
        this.target = null;

        target.blurView = null;
        target.upNavigationView = null;
        target.headerTextView = null;
        target.contentView = null;
        target.addView = null;
        target.editView = null;
        target.clearView = null;
        target.headerAreaView = null;
    }
}
