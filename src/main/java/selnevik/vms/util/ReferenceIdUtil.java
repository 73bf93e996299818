package selnevik.vms.util;

import selnevik.vms.structs.ReferenceId;

/**
 * Reads a request's reference chain, where each value node is followed by its label node.
 */
public class ReferenceIdUtil {

    /**
     * The value whose label is the given one, or "" when the chain has no such label.
     */
    public static String getIdFromRef(ReferenceId chain, String label) {
        for (ReferenceId node = chain; node != null; node = node.getParentId()) {
            ReferenceId next = node.getParentId();
            if (next != null && label.equals(next.getId())) {
                return node.getId();
            }
        }
        return "";
    }

    /**
     * True when any node of the chain has this id.
     */
    public static boolean isIdPresentInRefrenceId(ReferenceId chain, String id) {
        for (ReferenceId node = chain; node != null; node = node.getParentId()) {
            if (id.equals(node.getId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMatchingReferenceId(ReferenceId chain, String id) {
        return isIdPresentInRefrenceId(chain, id);
    }

    /**
     * The user's contact id carried by the chain.
     */
    public static String getAuthIdFromReferenceId(ReferenceId chain) {
        return getIdFromRef(chain, "uniqueRegisteredId");
    }
}
