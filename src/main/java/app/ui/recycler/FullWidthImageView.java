/*
 * Image view that loads the drawable resource fitSrc through Picasso once it has been laid out,
 * scaling it to the view's width. The resource id is read from the FullWidthImageView styleable,
 * and setFitSrc registers a new one-shot layout listener so the new image loads on the next
 * layout.
 */
package app.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import live.hatch.R;

public class FullWidthImageView extends AppCompatImageView {


    public int fitSrc;

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView, 0, 0);
        try {
            // Index 0 is the first attribute of the styleable; the default 0 means no image, which
            // makes the layout listener clear the drawable.
            fitSrc = a.getResourceId(0, 0);
            init();
        } finally {
            a.recycle();
        }
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that each registration fires only once;
                // setFitSrc adds a fresh one for every change.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (fitSrc == 0) {
                    setImageDrawable(null);
                } else {
                    RequestCreator request = Picasso.get().load(fitSrc);
                    // A height of 0 makes Picasso keep the aspect ratio while matching the width;
                    // for example, a 200x100 image in a 400px-wide view becomes 400x200.
                    request.resize(getWidth(), 0);
                    request.into(FullWidthImageView.this, null);
                }
            }
        });
    }

    public int getFitSrc() {
        return fitSrc;
    }

    public void setFitSrc(int fitSrc) {
        this.fitSrc = fitSrc;
        invalidate();
        init();
    }
}
