/*
 * Failure result holding an exception; its message defaults to the exception's localized message.
 */
package app.result2

class ErrorFailure(exception: Exception) : FailureResult(exception)
