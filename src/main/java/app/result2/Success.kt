package app.result2

/**
 * Template class for success result.
 * It provides the generic data
 */
class Success<out T : Any>(val data: T) : Result<T>()
