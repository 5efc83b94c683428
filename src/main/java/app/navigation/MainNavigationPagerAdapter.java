/*
 * Backs the main navigation pager with one fragment per Room taken from a room stream. Each new,
 * unequal list replaces rooms, clears the cached fragments and notifies the pager. getItem then
 * picks the fragment class from the room's type. Lifecycle calls are forwarded to a
 * DestructionContext, the same context the room stream was attached to.
 */
package app.navigation;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.List;

import live.hatch.activity.RecentHatchesFragment;
import live.hatch.activity.RecentItemsFragment;
import live.hatch.activity.RecommendationsFragment;
import live.hatch.data.item.Room;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.ui.scroll.BaseFragmentPagerAdapter;

import rx.Observable;

public class MainNavigationPagerAdapter extends BaseFragmentPagerAdapter implements ResumableComponent {
    public static final String TAG = "MainNavigationP";

    public final DestructionContext lifecycle = new DestructionContext();

    public List<Room> rooms = Collections.emptyList();

    public MainNavigationPagerAdapter(@NonNull FragmentManager fm, @NonNull Observable<List<Room>> roomsStream) {
        super(fm);

        // An equal room list is ignored so fragments are not rebuilt. On change, cached fragments
        // are cleared before notifyDataSetChanged() is called.
        lifecycle.attachObservable(roomsStream, rooms -> {
            if (this.rooms.equals(rooms)) return;
            this.rooms = rooms;
            clearFragments();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the room at that position, so position must be below getCount().
        return rooms.get(position).getName();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int pos) {
        final Room room = rooms.get(pos);
        try {

            Room.Type type = room.getType();

            // A room without a type is shown as a plain recommendations page.
            if (type == null) {
                type = Room.Type.ROOM;
            }
            // Each fragment receives the room and its position. An unknown type is logged and
            // falls through to the null return, and so does any exception thrown while building
            // the fragment.
            switch (type) {
                case ROOM:
                    return RecommendationsFragment.newInstance(room, pos);
                case RECENT_HATCHES:
                    return RecentHatchesFragment.newInstance(room, pos);
                case RECENT_ITEMS:
                    return RecentItemsFragment.newInstance(room, pos);
                default:
                    Log.e("NavigationPagerFade", "Unknown page type: " + type);
            }
        } catch (Exception e) {
            Log.e("###", "Fragment error", e);
            return null;
        }
        return null;
    }

    @Override
    public void onStart() {
        lifecycle.onStart();
    }

    @Override
    public void destroy() {
        lifecycle.destroy();
    }

    @Override
    public void onStop() {
        lifecycle.onStop();
    }

    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }


}
