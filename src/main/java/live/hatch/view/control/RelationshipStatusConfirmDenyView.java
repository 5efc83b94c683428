/*
 * Inflates a two-button layout into itself and lets the owner attach one callback to each button.
 * Each constructor inflates and binds the same way, so both button fields are set before
 * setActions is called.
 */
package live.hatch.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.functions.Action0;

public class RelationshipStatusConfirmDenyView extends FrameLayout {
    @BindView(R.id.relationship_status_confirm_deny_confirm) public View confirmView;
    @BindView(R.id.relationship_status_confirm_deny_deny) public View denyView;

    public RelationshipStatusConfirmDenyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing true attaches the layout's root as a child of this frame. Binding must come
        // after inflation because the views are looked up among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.relationship_status_confirm_deny, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Replaces any earlier listeners, so after repeated calls only the latest pair is active. Each
     * action runs with no arguments on click.
     */
    public void setActions(final Action0 confirmAction, final Action0 denyAction) {
        confirmView.setOnClickListener(v -> confirmAction.call());
        denyView.setOnClickListener(v -> denyAction.call());
    }

    public RelationshipStatusConfirmDenyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RelationshipStatusConfirmDenyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RelationshipStatusConfirmDenyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
