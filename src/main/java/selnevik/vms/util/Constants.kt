/*
 * Maps each WhichInfo value to a numeric module code held as a string and back, and exposes a
 * fixed false flag.
 */
package selnevik.vms.util

public fun getModuleFromWhichInfo(whichInfo: WhichInfo): String {
    return when(whichInfo) {
        WhichInfo.STORES -> 1.toString()
        WhichInfo.BRANDS -> 2.toString()
        WhichInfo.SERVICES -> 3.toString()
    }
}

/**
 * Any code outside 1 to 3, such as 0 or 7, falls back to STORES.
 */
public fun getWhichInfoFromModule(module: Int): WhichInfo {
    return when(module) {
        1 -> WhichInfo.STORES
        2 -> WhichInfo.BRANDS
        3 -> WhichInfo.SERVICES
        else -> WhichInfo.STORES
    }
}

private val isAssumingData = false
public fun isAssumingData() : Boolean {
    return isAssumingData
}
