package selnevik.vms.clientCertificate;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.GiftCardDataModel;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.ReferenceIdUtil;

/**
 * The client of the gift card's voucher host: a GET over TLS with the app's client certificate,
 * asking for the card of the request chain ("giftcardmetadata"); the XML reply is read into a
 * GiftCardDataModel.
 */
public class Api {

    private static final String TAG = "Api";

    /**
     * The voucher host to use instead of the one in the URLs given ("scheme://host:port"), set
     * from the run's settings; null keeps the given host.
     */
    public static String voucherHostAddress = null;

    private final SSLSocketFactory socketFactory;
    private int lastResponseCode = -1;

    /**
     * Reads the client certificate; fails when it cannot be read with the password.
     */
    public Api(AuthenticationParameters parameters) throws Exception {
        char[] password = parameters.getClientCertificatePassword().toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(parameters.getCertStream(), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        socketFactory = sslContext.getSocketFactory();
    }

    /**
     * The HTTP status of the last doGet.
     */
    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * Asks the voucher host for the card of refId. The response carries refId; its data is the
     * card when the host answered 200. Network failures are thrown.
     */
    public VMSCParsedResponse doGet(Context context, String url, ReferenceId refId) throws Exception {
        String cardId = ReferenceIdUtil.getIdFromRef(refId, "giftcardmetadata");
        URL target = new URL(onVoucherHost(url) + (url.contains("?") ? "&" : "?") + "CardId=" + URLEncoder.encode(cardId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            lastResponseCode = connection.getResponseCode();
            LogUploader.addLog(TAG, "Voucher host answered " + lastResponseCode);
            VMSCParsedResponse response = new VMSCParsedResponse();
            response.setReqId(refId);
            if (lastResponseCode == 200) {
                try (InputStream in = connection.getInputStream()) {
                    response.setData(readCard(in));
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String onVoucherHost(String url) throws Exception {
        if (voucherHostAddress == null || voucherHostAddress.trim().length() <= 0) {
            return url;
        }
        URL given = new URL(url);
        String rest = given.getFile();
        return voucherHostAddress.trim().replaceAll("/+$", "") + rest;
    }

    private static GiftCardDataModel readCard(InputStream in) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        GiftCardDataModel card = new GiftCardDataModel();
        card.setCardId(text(doc, "CardId"));
        String errorCode = text(doc, "ErrorCode");
        card.setErrorCode(errorCode.length() > 0 ? Integer.parseInt(errorCode) : -1);
        card.setMessage(text(doc, "Message"));
        card.setActivationsLeft(text(doc, "ActivationsLeft"));
        card.setLastDateForActivation(text(doc, "LastDateForActivation"));
        card.setMaxActivationAmount(text(doc, "MaxActivationAmount"));
        card.setAmountAvailable(text(doc, "AmountAvailable"));
        card.setAmountExpDate(text(doc, "AmountExpDate"));
        card.setCurrenyCode(text(doc, "CurrencyCode"));
        card.setServiceActivateYes(text(doc, "ServiceActivateYes"));
        card.setServiceIncreaseBalance(text(doc, "ServiceIncreaseBalance"));
        card.setServiceDecreaseBalance(text(doc, "ServiceDecreaseBalance"));
        card.setAmountBlocked(text(doc, "AmountBlocked"));
        return card;
    }

    /**
     * The text of the first element of that name, "" when there is none.
     */
    private static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
