package com.calravik.retail.android;

import java.io.Serializable;

/**
 * The component's configuration: where its event server is. A configuration hook
 * ({@link ConfigHookBroadcastReceiver}) may change it before it is applied.
 */
public class PlotConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The event server's base URL (scheme, host and port, no trailing slash) that new
     * configurations start with. Tests point it at their own server.
     */
    public static String defaultServerHost = "http://127.0.0.1:8085";

    private String serverHost;

    public PlotConfiguration() {
        this.serverHost = defaultServerHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlotConfiguration that = (PlotConfiguration) o;
        return serverHost != null ? serverHost.equals(that.serverHost) : that.serverHost == null;
    }

    @Override
    public int hashCode() {
        return serverHost != null ? serverHost.hashCode() : 0;
    }
}
