package selnevik.vms.structs;

/**
 * One key and its value, as the profile's hashtags are stored (JSON in the preferences).
 */
public class KeyValuePairs {

    private String key = "";
    private String value = "";

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
