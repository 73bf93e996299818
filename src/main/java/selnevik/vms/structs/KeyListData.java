package selnevik.vms.structs;

import java.util.ArrayList;

/**
 * A list of KeyValuePairs, stored as JSON in the preferences.
 */
public class KeyListData {

    private ArrayList<KeyValuePairs> listData = new ArrayList<>();

    public ArrayList<KeyValuePairs> getListData() {
        return listData;
    }
}
