/*
 * Runs an action repeatedly at a fixed rate on its own background thread between start and stop.
 * It also provides currentTimeUnix, which gives whole seconds since the epoch.
 */
package ventures.aag.metaonesdk.helpers

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class Interval(
  private val initialDelayMillis: Long = 0L,
  private val intervalMillis: Long,
  private val action: () -> Unit
) {

  private var executor: ScheduledExecutorService? = null

  fun start() {
    val runnable = Runnable { action() }
    // Each start creates a new executor and overwrites the field, so stop can shut down only the
    // most recent one. A fixed-rate task that throws gets no further runs.
    executor = Executors.newSingleThreadScheduledExecutor()
    executor?.scheduleAtFixedRate(
      runnable,
      initialDelayMillis,
      intervalMillis,
      TimeUnit.MILLISECONDS
    )
  }

  fun stop() {
    // shutdown lets a run already in progress finish but starts no new runs.
    executor?.shutdown()
    executor = null
  }
}

fun currentTimeUnix(): Long {
  // Integer division truncates, so 1999 ms gives 1.
  return System.currentTimeMillis() / 1000L
}
