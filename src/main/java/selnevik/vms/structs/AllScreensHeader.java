package selnevik.vms.structs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import targeteveryone.teo.R;

/**
 * The title bar at the top of a screen: the app's name on the app colour. The TO apps hide it on
 * the login screen.
 */
public class AllScreensHeader extends LinearLayout {

    public AllScreensHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.app_color));
        setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        addView(title);
    }
}
