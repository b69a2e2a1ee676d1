/*
 * Pins the exact toString text of ControlledUrl: the prefix Ait, then code and URL with no spaces.
 */
package app.control

import org.junit.Assert.assertEquals
import org.junit.Test

class ControlledUrlTest {
    @Test
    fun printsCodeAndUrl() {
        // The example in Example.kt prints this same object.
        assertEquals("Ait(controlCode=3,url=https://a.test/x)", ControlledUrl(3, "https://a.test/x").toString())
    }
}
