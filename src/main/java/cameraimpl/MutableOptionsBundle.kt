/*
 * Collects option values by id, each with a priority; the private constructor leaves create as the
 * only way to make one.
 */
package cameraimpl

class MutableOptionsBundle private constructor() {
    val options = HashMap<String, Pair<Any?, OptionPriority>>()

    /**
     * insertOption always uses OPTIONAL, so it never overrides a value inserted as
     * HIGH_PRIORITY_REQUIRED.
     */
    fun insertOption(option: String, value: Any?) = insertOptionWithPriority(option, OptionPriority.OPTIONAL, value)

    fun insertOptionWithPriority(option: String, priority: OptionPriority, value: Any?) {
        val existing = options[option]
        // The lower ordinal wins: a value replaces one of equal or weaker priority, so equal
        // priorities keep the last write. E.g. k set to 1 as required, then insertOption k with 2,
        // leaves k at 1.
        if (existing == null || priority <= existing.second) {
            options[option] = Pair(value, priority)
        }
    }

    companion object {
        @JvmStatic
        fun create() = MutableOptionsBundle()
    }
}
