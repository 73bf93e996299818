package selnevik.vms.staggeredview;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import targeteveryone.teo.R;

/**
 * Loads a picture from its URL into an ImageView in the background (list thumbnails, store
 * pictures), with the default icon while it loads and when it fails.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.trim().length() == 0) {
            imageView.setImageResource(R.drawable.default_icon);
            return;
        }
        Picasso.with(context).load(url.trim()).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(imageView);
    }
}
