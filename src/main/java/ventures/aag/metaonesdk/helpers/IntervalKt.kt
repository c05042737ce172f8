@file:JvmName("IntervalKt")

package ventures.aag.metaonesdk.helpers

/**
 * Whole seconds since the epoch, truncated, so 1999 ms gives 1.
 */
fun currentTimeUnix(): Long {
  return System.currentTimeMillis() / 1000L
}
