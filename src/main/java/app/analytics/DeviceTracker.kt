/*
 * Keeps a process-wide anonymous identifier and starts one background send, with each entry point
 * returning early when CrashGuard disables the object and passing any Throwable to CrashGuard.
 */
package app.analytics

import android.hardware.SensorManager
import androidx.appcompat.widget.w0_2
import guard.CrashGuard
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import runtime.ExecutorHolder

object DeviceTracker {
    private val firstRun = AtomicBoolean(true)
    private val initialized = AtomicBoolean(false)
    @Volatile
    private var sending = false
    private var anonymousId: String? = null
    var sensorListener: BoardView2? = null
    var sensorManager: SensorManager? = null
    val helper = PathSegment()

    @JvmStatic
    fun getAnonymousId(): String? {
        if (CrashGuard.isDisabled(DeviceTracker::class.java)) {
            return null
        }
        try {
            // The random UUID is made on first use, and the same string is returned on every later
            // call.
            if (this.anonymousId == null) {
                this.anonymousId = UUID.randomUUID().toString()
            }
            return this.anonymousId as String
        } catch (th: Throwable) {
            CrashGuard.handle(th, DeviceTracker::class.java)
            return null
        }
    }

    fun sendAsync(str: String) {
        if (CrashGuard.isDisabled(this)) {
            return
        }
        try {
            // Only the first call queues work on the shared executor; nothing here clears the
            // flag, so later calls stop at this check.
            if (sending) {
                return
            }
            sending = true
            ExecutorHolder.getExecutor().execute(w0_2(str, 4))
        } catch (th: Throwable) {
            CrashGuard.handle(th, this)
        }
    }
}
