package app.result2

/**
 * Generic structure for a Result.
 * The [FailureResult] class extends Result to get the failure template.
 */
open class Result<out T : Any>
