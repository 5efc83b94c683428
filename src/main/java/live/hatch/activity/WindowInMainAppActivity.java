/*
 * Hosts one action screen of the main app, chosen by an int "view" extra. The static builders
 * store a LaunchedView's int value along with a hatch, comment or profile id. initViewModel reads
 * these back, creates an ItemActionsViewModel and makes one call on it for the chosen view. The
 * content is a FrameLayout made in code. Windows committed here skip the back stack, and popups
 * always get animationsDisabled false.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.activity.BaseActivity;
import app.activity.CloseableFragment;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import q.a.v3.overlay.BottomSheetFragment;
import app.viewmodel.ItemActionsViewModel;

public class WindowInMainAppActivity extends BaseActivity<ItemActionsViewModel> {
    public static final String LOG_TAG= "WindowInMainAA";

    /**
     * These extra keys are shared by the builders and initViewModel, so a value must be read back
     * under the same key it was written with.
     */
    public static final String VIEW_EXTRA= "view";
    public static final String HATCH_ID_EXTRA= "hatch-id";
    public static final String COMMENT_ID_EXTRA= "comment-id";
    public static final String PROFILE_ID_EXTRA= "profile-id";

    /**
     * This is created in onCreate and returned by getContentView, so it is null until onCreate
     * runs.
     */
    public ViewGroup rootLayout;

    /**
     * An edit intent carries both ids, and the HATCH_EDIT case reads both.
     */
    public static Intent newEditIntent(Context context, String hatchId, String commentId) {
        final Intent intent= newIntent(context, LaunchedView.HATCH_EDIT, hatchId);
        intent.putExtra(COMMENT_ID_EXTRA, commentId);
        return intent;
    }

    public static Intent newCommentsIntent(Context context, String hatchId) {
        return newIntent(context, LaunchedView.HATCH_COMMENTS, hatchId);
    }

    public static Intent newLikesIntent(Context context, String hatchId) { return newIntent(context, LaunchedView.HATCH_LIKES, hatchId); }
    /**
     * A report is keyed by profile id, not by hatch id.
     */
    public static Intent newReportIntent(Context context, String profileId) {
        final Intent intent= newViewIntent(context, LaunchedView.REPORT);
        intent.putExtra(PROFILE_ID_EXTRA, profileId);
        return intent;
    }
    public static Intent newSignInIntent(Context context) { return newViewIntent(context, LaunchedView.SIGN_IN); }

    /**
     * The likes, comments and edit builders share this path, which adds the hatch id to the view
     * value.
     */
    public static Intent newIntent(Context context, LaunchedView view, String hatchId) {
        final Intent intent= newViewIntent(context, view);
        intent.putExtra(HATCH_ID_EXTRA, hatchId);
        return  intent;
    }

    public static Intent newViewIntent(Context context, LaunchedView view) {
        final Intent intent= new Intent(context, WindowInMainAppActivity.class);
        // The enum is stored as its int value, and initViewModel turns it back into a constant
        // with LaunchedView.from.
        intent.putExtra(VIEW_EXTRA, view.getIntValue());
        return intent;
    }

    @Override public ViewGroup getContentView() { return rootLayout; }
    @Override public String getActivityName() { return "WindowInMainAppActivity"; }
    @Override public boolean isAnimated() { return false; }

    /* Windows opened here are never added to the back stack */
    @Override
    public void commitWindow(CloseableFragment<?> fragment, String tag, String backStackName,
            boolean addToBackStack, View transitionView, int windowEnterAnim,
            int windowExitAnim, boolean crossfadeActivity)
    {
        // addToBackStack is replaced with false, whatever the caller passes.
        super.commitWindow(fragment, tag, backStackName, false, transitionView, windowEnterAnim, windowExitAnim, crossfadeActivity);
    }

    /* Ignore animationsDisabled in the main app */
    @Override public void showPopup(BottomSheetFragment<?> sheetFragment, boolean animationsDisabled) {
        // The caller's flag is dropped and false is always passed.
        super.showPopup(sheetFragment, false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        bindViews();
    }

    @Override public void initViewModel() {
        final Intent intent= getIntent();
        // A missing extra reads as 0, which no LaunchedView carries.
        final LaunchedView launchedView= LaunchedView.from(intent.getIntExtra(VIEW_EXTRA, 0));

        // An unknown or missing view logs and finishes before any view model exists, so the switch
        // never runs.
        if (launchedView ==  null) {
            Log.e(LOG_TAG, "No action");
            finish();
            return;
        }

        // The view model must be set before the switch, because every case calls it.
        setViewModel(new ItemActionsViewModel(getErrorHandlerOrApp(), getHatchApp().getNavigator()));

        // The mapping is: likes to addItem(hatch id), comments to removeItem(hatch id), sign-in to
        // playItem(), report to updateItem(profile id), and edit to sendItemAction(hatch id,
        // comment id).
        switch (launchedView) {
            case HATCH_LIKES:
                viewModel.addItem(intent.getStringExtra(HATCH_ID_EXTRA));
                break;

            case HATCH_COMMENTS:
                viewModel.removeItem(intent.getStringExtra(HATCH_ID_EXTRA));
                break;

            case SIGN_IN:
                viewModel.playItem();
                break;

            case REPORT:
                viewModel.updateItem(intent.getStringExtra(PROFILE_ID_EXTRA));
                break;

            case HATCH_EDIT:
                viewModel.sendItemAction(intent.getStringExtra(HATCH_ID_EXTRA), intent.getStringExtra(COMMENT_ID_EXTRA));
                break;
        }
    }

    /**
     * The values 1 to 5 travel in intents; they must stay distinct and nonzero, because 0 is the
     * default for a missing extra.
     */
    public enum LaunchedView implements IntValueProvider {
        HATCH_LIKES(1),
        HATCH_COMMENTS(2),
        HATCH_EDIT(3),
        SIGN_IN(4),
        REPORT(5);

        public final int intValue;

        LaunchedView(int intValue) {
            this.intValue = intValue;
        }

        /**
         * null is passed as the fallback for values that match no constant.
         */
        public static LaunchedView from(int intValue) {
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }
}
