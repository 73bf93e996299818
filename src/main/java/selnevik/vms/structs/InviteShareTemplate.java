package selnevik.vms.structs;

import android.content.Context;

/**
 * The template that invites to the app are shared with. One built on the device (this
 * constructor) is a local default; only a template from the server counts as from the server.
 */
public class InviteShareTemplate {

    private boolean fromServer = false;

    /**
     * The local default template.
     */
    public InviteShareTemplate(Context context) {
    }

    public boolean isFromServer() {
        return fromServer;
    }
}
