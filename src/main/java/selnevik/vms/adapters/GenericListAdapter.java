package selnevik.vms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import selnevik.vms.structs.StringClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import targeteveryone.teo.R;

/**
 * Rows of a searchable text picker (the store filter's country, state and city names): each
 * item's text in the row's text_view. filter narrows the rows to the items whose text contains
 * the search text. Subclasses choose the text and what else a row shows.
 */
public class GenericListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int rowLayout;
    private final List<T> allItems;
    private final List<T> shownItems = new ArrayList<>();

    public GenericListAdapter(Context context, int rowLayout, List<T> items) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.allItems = items != null ? items : new ArrayList<T>();
        shownItems.addAll(this.allItems);
    }

    /**
     * Shows the items whose row text, lower-cased, contains the given text; "" shows all.
     */
    public void filter(String lowerCaseText) {
        String text = lowerCaseText == null ? "" : lowerCaseText.trim();
        shownItems.clear();
        for (T item : allItems) {
            String rowText = getRowText(item);
            if (text.length() == 0 || rowText != null && rowText.toLowerCase(Locale.getDefault()).contains(text)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The text a row shows: a StringClass's text, else the item's string form.
     */
    protected String getRowText(T item) {
        return item instanceof StringClass ? ((StringClass) item).getText() : String.valueOf(item);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        ((TextView) row.findViewById(R.id.text_view)).setText(getRowText(getItem(position)));
        return row;
    }
}
