/*
 * A second failure result that wraps an exception, built the same way as ErrorFailure.
 */
package app.result2

class ExceptionFailure(exception: Exception) : FailureResult(exception)
