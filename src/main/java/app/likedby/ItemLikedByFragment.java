/*
 * Fragment that lists the user profiles that liked an item, whose id is kept in the arguments
 * under ARG_ID. getViewModel reads that id and asks the chat service for a partial list of
 * profiles for it. It then wraps that list, together with the application's services, in a
 * UserProfilesViewModel.
 */
package app.likedby;

import android.os.Bundle;
import android.util.Log;

import live.hatch.HatchApplication;
import live.hatch.activity.social.LikedByFragment;

import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.viewmodel.UserProfilesViewModel;

public class ItemLikedByFragment extends LikedByFragment<UserProfilesViewModel> {
    public static final String ARG_ID = "item-id";
    public static final String TAG = "ItemLikedByF";

    public static ItemLikedByFragment newInstance(String id) {
        ItemLikedByFragment fragment = new ItemLikedByFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public UserProfilesViewModel getViewModel() {
        String itemId = getStringArgument(ARG_ID);
        // A missing id logs an error and yields a null model, so no request is made.
        if (itemId == null) {
            Log.e(TAG, "No item id");
            return null;
        }
        HatchApplication application = getHatchApplication();
        PartialList<UserProfile> likes = application.getChatService().getPopularItems(itemId);
        return new UserProfilesViewModel(getSafeContext(), getErrorHandler(), application.getUserDataService(), application.getDeepLinkRouter(), application.getUploadService(), application.getAccountService(),
                application.getSignOutService(), likes, application.getSessionStore());
    }
}
