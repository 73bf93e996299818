/*
 * Lists the supported languages as single-choice rows and switches the app language on a tap. The
 * codes and names lists are filled in step, so one row position indexes both. onCreateView
 * rebuilds the lists each time the view is created. A tap on a language other than the current one
 * stores it and sends a local broadcast.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The language setting (drawer module 10, and LaunchFromStoreDetailActivity's view 12): the
 * languages the app supports, the app's language checked. Choosing one makes it the app's
 * language and tells the open screens ("filter.changelanguage"), which show their texts again.
 */
public class LanguageSetting extends BaseFragment {

    /**
     * Parallel to names: entry i of each list is the same language.
     */
    private final List<String> codes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.language_setting, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Language Setting");
        // The fragment keeps these lists across view recreation, so without clearing them first
        // the languages would repeat.
        codes.clear();
        names.clear();
        addLanguage("en", R.string.language_english);
        if (AppBasedFunctions.isSupportingNorwegian()) {
            addLanguage("nb", R.string.language_norwegian);
        }
        if (AppBasedFunctions.isSupportingDutch()) {
            addLanguage("nl", R.string.language_dutch);
        }
        ListView list = (ListView) screenView.findViewById(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // -1 when the stored language is not in the list, in which case no row is checked.
        int current = codes.indexOf(PreferenceUtility.getAppLocalLanguage(getActivity()));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = codes.get(position);
                // Tapping the language already in use stores and broadcasts nothing.
                if (!code.equals(PreferenceUtility.getAppLocalLanguage(getActivity()))) {
                    // The screen's and the app's resources both take the new language.
                    PreferenceUtility.setAppLocalLanguage(getActivity(), code);
                    PreferenceUtility.setAppLocalLanguage(getActivity().getApplicationContext(), code);
                    UtilityFuncsKt.sendLocalBroadcast(getActivity(), new Intent("filter.changelanguage"));
                }
            }
        });
        return screenView;
    }

    private void addLanguage(String code, int name) {
        codes.add(code);
        // getString resolves the name in the current language, so the names follow the language
        // active when the view is built.
        names.add(getString(name));
    }
}
