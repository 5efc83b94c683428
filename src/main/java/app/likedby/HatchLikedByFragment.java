/*
 * Fragment that lists the users who liked a hatch, whose id string is kept in its arguments under
 * ARG_ID. newInstance and createLaunchIntent both build that bundle through createArguments, so
 * the fragment and the launched window read the id under the same key. getViewModel later reads
 * the id back and builds the list's view model from the application's services.
 */
package app.likedby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import live.hatch.HatchApplication;
import live.hatch.activity.MainActivity;
import live.hatch.activity.WindowType;
import live.hatch.activity.social.LikedByFragment;

import app.viewmodel.BaseListViewModel;
import app.viewmodel.SharedContentViewModelFactory;

import rx.functions.Action1;

public class HatchLikedByFragment extends LikedByFragment {
    public static final String ARG_ID = "hatch-id";
    public static final String TAG = "HatchLikedByF";

    public static HatchLikedByFragment newInstance(String id) {
        HatchLikedByFragment fragment = new HatchLikedByFragment();
        fragment.setArguments(createArguments(id));
        return fragment;
    }

    public static Bundle createArguments(String hatchId) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, hatchId);
        return args;
    }

    /**
     * Routes through MainActivity with the HATCH_LIKED_BY window type, carrying the same argument
     * bundle; post is passed on unchanged.
     */
    public static PendingIntent createLaunchIntent(Action1<Intent> post, Context context, String hatchId) {
        return MainActivity.createPendingIntentWithWindow(context, WindowType.HATCH_LIKED_BY, createArguments(hatchId), post, null);
    }

    @Override
    public BaseListViewModel getViewModel() {
        String hatchId = getStringArgument(ARG_ID);
        // Without an id no model is built: the error is logged and null is returned.
        if (hatchId == null) {
            Log.e(TAG, "No Hatch id");
            return null;
        }
        HatchApplication application = getHatchApplication();
        return new SharedContentViewModelFactory(getSafeContext(), getErrorHandler(), application.getContentService(), application.getUserDataService(), application.getDeepLinkRouter(), application.getUploadService(),
                application.getAccountService(), application.getSignOutService(), application.getSessionStore(), hatchId);
    }
}
