package selnevik.vms.structs;

/**
 * How a request went on the network, carried as VMSCParsedResponse.getErrorCode().
 */
public class NetworkStatus {
    public static final int NO_ERROR = 0;
    public static final int SERVER_BAD_RESPONSE = 1;
    public static final int SERVER_RESPONSE_EQUAL_TO_404 = 2;
}
