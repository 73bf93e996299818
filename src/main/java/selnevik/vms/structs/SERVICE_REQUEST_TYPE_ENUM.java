package selnevik.vms.structs;

/**
 * The kind of a service request: maintenance, repair or damage.
 */
public enum SERVICE_REQUEST_TYPE_ENUM {
    MAINTENANCE,
    REPAIR,
    DAMAGE
}
