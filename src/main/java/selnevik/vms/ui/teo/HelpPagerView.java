/*
 * Builds a swipeable help pager. getTagsAndInflate filters the requested page numbers into the
 * pages list and installs a fresh adapter. The adapter builds each page's view on demand through
 * inflatePage and removes the view when the pager drops it. The pages list is shared by the filter
 * and the adapter, so it is filled before setAdapter is called.
 */
package selnevik.vms.ui.teo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import targeteveryone.teo.R;

/**
 * The help pages shown at the first start: one swipeable page per page number the home screen
 * passes (1 the offers inbox, 2 the menu, 3 stores, 4 cards, 5 scanning), each with the app logo
 * and its help text.
 */
public class HelpPagerView extends ViewPager {

    /** help text of page 1 to 5 */
    private static final int[] PAGE_TEXTS = {R.string.help_page_1, R.string.help_page_2,
            R.string.help_page_3, R.string.help_page_4, R.string.help_page_5};

    /**
     * Page numbers from 1 to 5 in display order; adapter positions index this list, so position 0
     * shows its first entry. Duplicates are kept and shown twice.
     */
    private final ArrayList<Integer> pages = new ArrayList<>();

    public HelpPagerView(Context context) {
        super(context);
    }

    public HelpPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given pages in the given order; numbers outside 1 to 5 are left out.
     */
    public void getTagsAndInflate(ArrayList<Integer> pageNumbers) {
        pages.clear();
        for (Integer page : pageNumbers) {
            // Null and out-of-range numbers are dropped here so that PAGE_TEXTS[page - 1] in
            // inflatePage stays in bounds; for example [2, 0, 6, 5] becomes [2, 5].
            if (page != null && page >= 1 && page <= PAGE_TEXTS.length) {
                pages.add(page);
            }
        }
        // A new adapter on each call makes the pager read getCount again after the list changed.
        setAdapter(new HelpPagesAdapter());
    }

    private View inflatePage(int page) {
        Context context = getContext();
        // 24 dp converted to pixels for this screen's density, for example 72 px at density 3.0;
        // used for the frame and for the gap above the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.logo);
        layout.addView(logo);

        TextView text = new TextView(context);
        // Page numbers start at 1 and the array at 0, so page 3 reads PAGE_TEXTS[2].
        text.setText(PAGE_TEXTS[page - 1]);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setPadding(0, padding, 0, 0);
        layout.addView(text);
        return layout;
    }

    private class HelpPagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = inflatePage(pages.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem added, so removing it undoes that call.
            container.removeView((View) object);
        }
    }
}
