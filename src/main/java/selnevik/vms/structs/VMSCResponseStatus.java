/*
 * Names the response codes as int constants 1 to 7, each value distinct.
 */
package selnevik.vms.structs;

/**
 * The server's answer to a request, carried as VMSCParsedResponse.getResponseCode().
 */
public class VMSCResponseStatus {
    /**
     * None equals -1, the value VMSCParsedResponse gives responseCode at the start.
     */
    public static final int SUCCESS = 1;
    public static final int SUCCESS_WITH_NO_RECORD = 2;
    public static final int INTERNAL_ERROR = 3;
    public static final int USER_BLOCKED = 4;
    public static final int NOT_TB_EMPPLOYEE = 5;
    public static final int CONTACT_ID_EXISTS = 6;
    public static final int GCM_TOKEN_EXPIRED = 7;
}
