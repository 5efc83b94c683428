/*
 * A row of star views whose count comes from the first RatingView styleable attribute. A tap
 * reports the zero-based star index to a listener, and setRating activates every star up to a
 * given index.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;


import rx.functions.Action1;

public class RatingView extends LinearLayout {

    public static final String LOG_TAG = "RatingView";
    /**
     * Holds the icon child of each star, in the same order as the stars in the row.
     */
    public final List<View> starIcons = new ArrayList<>(5);
    public Action1<Integer> onRatingClick;

    public RatingView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Stars are created only when XML attributes are present, with a count of 1 if the
        // attribute is absent. A RatingView built in code has no stars, so setRating then logs
        // every rating as bad.
        if (attrs != null) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatingView, defStyleAttr, defStyleRes);
            try {
                int starCount = styledAttributes.getInteger(0, 1);
                createStars(starCount);
            } finally {
                styledAttributes.recycle();
            }
        }

        if (isInEditMode()) {
            setRating(2);
        }
    }

    private void createStars(int starCount) {
        // Clearing the list and the children first keeps repeated calls from adding stars twice.
        starIcons.clear();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < starCount; i++) {
            View star = inflater.inflate(R.layout.rating_star, this, false);
            addView(star);
            // The listener receives this zero-based index, the same scale that setRating takes.
            final int position = i;
            star.setOnClickListener(view -> {
                if (onRatingClick != null) {
                    onRatingClick.call(position);
                }
            });

            View starIcon = star.findViewById(R.id.rating_star_icon);
            starIcons.add(starIcon);
        }
    }

    public void setOnRatingClickListener(Action1<Integer> listener) {
        this.onRatingClick = listener;
    }

    public void setRating(int rating) {
        // The rating is zero-based and inclusive: with 5 stars, rating 2 activates the first three
        // stars and deactivates the rest. A negative rating, or one equal to or greater than the
        // star count, is only logged and leaves the stars as they were.
        if (rating >= 0 && rating < starIcons.size()) {
            for (int i = 0; i < starIcons.size(); i += 1) {
                View starIcon = starIcons.get(i);
                starIcon.setActivated(i <= rating);
            }
        } else {
            Log.e(LOG_TAG, "Bad rating: " + rating);
        }
    }
}
