/*
 * Holds one header page view and its image URL. It binds the image and loading-indicator views,
 * then loads the image once the image view's width is known. The fetch goes through Picasso,
 * fitted to the view's measured size and cropped from the left and top edges, with a
 * HeaderImageCallback that receives this holder.
 */
package live.hatch.view.itemdetails;

import live.hatch.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import live.hatch.util.image.FitTransformation;

import app.util.ViewUtil;
import app.itemdetails.HeaderImageCallback;

public class HeaderPageHolder {

    public final String imageUrl;
    public final View view;

    @BindView(R.id.item_details_header_page_image_container)
    public ImageView imageView;

    @BindView(R.id.item_details_header_page_image_loading_indicator)
    public View loadingIndicator;

    public HeaderPageHolder(View view, String imageUrl) {
        this.view = view;
        this.imageUrl = imageUrl;

        ButterKnife.bind(this, view);

        // Waiting for the width avoids handing FitTransformation zero dimensions, which a view
        // reports before its first layout.
        ViewUtil.runWhenWidthKnown(imageView, () -> {
            RequestCreator builder = Picasso.get().load(imageUrl);
            builder.transform(
                    new FitTransformation(
                            imageView.getWidth(), imageView.getHeight(), FitTransformation.HorizontalCropType.LEFT, FitTransformation.VerticalCropType.TOP, FitTransformation.FitType.FILL));
            builder.into(imageView, new HeaderImageCallback(this));
        });
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public View getView() {
        return view;
    }
}
