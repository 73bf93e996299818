/*
 * Three categories that the module-code mapping and sample builders switch on.
 */
package selnevik.vms.util

public enum class WhichInfo {
    SERVICES,
    BRANDS,
    STORES
}
