/*
 * Picasso callback that hides the holder's loading indicator when the header image finishes, so
 * the indicator is hidden after a failed load as well as a successful one.
 */
package app.itemdetails;

import android.view.View;

import com.squareup.picasso.Callback;

import live.hatch.view.itemdetails.HeaderPageHolder;

public class HeaderImageCallback implements Callback {
    public final HeaderPageHolder holder;

    public HeaderImageCallback(HeaderPageHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onError(Exception e) {
        holder.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        holder.loadingIndicator.setVisibility(View.GONE);
    }
}
