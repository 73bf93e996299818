package selnevik.vms.clientCertificate;

import java.io.InputStream;

/**
 * What Api needs to authenticate at the voucher host: the client certificate (a PKCS#12 file)
 * and its password.
 */
public class AuthenticationParameters {

    private InputStream certStream = null;
    private String clientCertificatePassword = "";

    public InputStream getCertStream() {
        return certStream;
    }

    public void setCertStream(InputStream certStream) {
        this.certStream = certStream;
    }

    public String getClientCertificatePassword() {
        return clientCertificatePassword;
    }

    public void setClientCertificatePassword(String clientCertificatePassword) {
        this.clientCertificatePassword = clientCertificatePassword;
    }
}
