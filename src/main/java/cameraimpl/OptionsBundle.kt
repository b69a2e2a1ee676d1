/*
 * A read-only snapshot of a MutableOptionsBundle's values without priorities; mapValues copies the
 * map, so later inserts into the mutable bundle don't show.
 */
package cameraimpl

import java.util.Collections

class OptionsBundle private constructor(val values: Map<String, Any?>) {
    companion object {
        @JvmStatic
        fun from(bundle: MutableOptionsBundle) = OptionsBundle(Collections.unmodifiableMap(bundle.options.mapValues { it.value.first }))
    }
}
