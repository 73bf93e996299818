package selnevik.vms.structs;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a location notification, read with gson from its JSON text: the URL of the page it
 * opens.
 */
public class PlotProjectGsonDataModel {

    @SerializedName("RawURL")
    private String rawURL = "";

    public String getRawURL() {
        return rawURL;
    }
}
