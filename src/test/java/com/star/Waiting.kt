package com.star

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (its clock too) until [done] holds, while network threads answer. */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}
