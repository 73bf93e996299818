package selnevik.vms.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.structs.Country;

import java.util.List;

import targeteveryone.teo.R;

/**
 * Rows of the country picker: "Name (+dial code)" in the row's text_view, whose tag is the
 * country's ISO code. filter matches that text, so the name or the dial code.
 */
public class CountryListAdapter extends GenericListAdapter<Country> {

    public CountryListAdapter(Context context, int rowLayout, List<Country> countries) {
        super(context, rowLayout, countries);
    }

    @Override
    protected String getRowText(Country country) {
        return country.getmCountryName() + " (+" + country.getmCountryCode() + ")";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.text_view).setTag(getItem(position).getmIsoCountryCode());
        return row;
    }
}
