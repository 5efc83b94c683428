package app.metrics

import kotlin.math.roundToLong

/**
 * Class to record values and compute metrics over them
 */
class LongSamples {

    val values = mutableListOf<Long>()

    fun add(value: Long) = values.add(value)

    // metrics below

    fun max(): Long {
        // An empty list gives Long.MIN_VALUE here and Long.MAX_VALUE from min().
        return values.maxOrNull() ?: Long.MIN_VALUE
    }

    fun min(): Long {
        return values.minOrNull() ?: Long.MAX_VALUE
    }

    fun size(): Int {
        return values.size
    }

    fun average(): Long {
        // Example: samples 3, 4, -1 average to 4 (3.5 rounds up).
        return if (countNonNegative() > 0) {
            // for average, only consider non negative values (negative values are considered error values)
            values.filter { it >= 0 }.average().roundToLong()
        } else NO_VALUE
    }

    fun countNegative(): Int {
        // for error analysis following method is provided
        return values.filter { it < 0 }.size
    }

    fun countNonNegative(): Int {
        return values.filter { it >= 0 }.size
    }

    companion object {
        const val NO_VALUE = -1L
    }
}
