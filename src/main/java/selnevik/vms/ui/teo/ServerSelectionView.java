package selnevik.vms.ui.teo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.log.LogUploader;

import java.util.ArrayList;

import targeteveryone.teo.R;

/**
 * The hidden server choice of the login screen: one radio button per server, above the layout's
 * own fields (the user token). Picking one sets VMSConstants.teo_serverAddress, teoWhichServer
 * and TEO_GCM_SENDER_ID, which LoginActivity.selectServer then saves. The server in use is
 * checked at start, and listed first when it is none of the known ones.
 */
public class ServerSelectionView extends LinearLayout {

    /**
     * A server to choose: its label, base address, number (1 DEV, 2 TEST, 3 PREPROD, 4 live,
     * anything else unlabelled) and push sender id.
     */
    private static class Server {
        final String label;
        final String address;
        final int whichServer;
        final String gcmSenderId;

        Server(String label, String address, int whichServer, String gcmSenderId) {
            this.label = label;
            this.address = address;
            this.whichServer = whichServer;
            this.gcmSenderId = gcmSenderId;
        }
    }

    private String TAG = ServerSelectionView.class.getSimpleName();
    private final ArrayList<Server> servers = new ArrayList<>();

    public ServerSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The replacement server on this machine, and the address in use when it is another.
        servers.add(new Server(context.getString(R.string.server_local), "http://127.0.0.1:8085", 0, ""));
        boolean currentListed = false;
        for (Server server : servers) {
            currentListed |= server.address.equalsIgnoreCase(VMSConstants.teo_serverAddress);
        }
        if (!currentListed) {
            servers.add(0, new Server(context.getString(R.string.server_current), VMSConstants.teo_serverAddress,
                    VMSConstants.teoWhichServer, VMSConstants.TEO_GCM_SENDER_ID));
        }

        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < servers.size(); i++) {
            Server server = servers.get(i);
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(server.label + "\n" + server.address);
            group.addView(button);
            if (server.address.equalsIgnoreCase(VMSConstants.teo_serverAddress)) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Server server = servers.get(checkedId - 1);
                VMSConstants.teo_serverAddress = server.address;
                VMSConstants.teoWhichServer = server.whichServer;
                VMSConstants.TEO_GCM_SENDER_ID = server.gcmSenderId;
                LogUploader.addLog(TAG, "server selected: " + server.address);
            }
        });
        addView(group);
    }
}
