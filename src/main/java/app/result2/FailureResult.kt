package app.result2

/**
 * Template class for all types of failure results.
 * The error message could be provided as given or exception's message or the error message set for that exception
 */
abstract class FailureResult(val exception: Exception, val message: String? = exception.localizedMessage) : Result<Nothing>()
