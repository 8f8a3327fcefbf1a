/*
 * Checks that app resources resolve under Robolectric by reading the splash background color.
 */
package ai.selravex

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun colorResolves() {
        val context = RuntimeEnvironment.getApplication()
        // toInt turns the opaque ARGB literal into the signed Int that getColor returns.
        assertEquals(0xFF101014.toInt(), context.getColor(R.color.bootsplash_background))
    }
}
