package live.hatch.base.coroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import rx.Subscriber

/**
 * Retrieve only the first emission of the observable and unsubscribe.
 * */
suspend fun <T> awaitFirst(rx: Observable<T>)  = suspendCancellableCoroutine<T?> { cont ->
    val sub = rx.take(1).subscribe(object : Subscriber<T>() {

        // Completing without an item resumes with null, so an empty observable yields null.
        override fun onCompleted() {
            // Skips the completion that take(1) sends after its item, since that item already
            // resumed the continuation.
            if (cont.isActive) {
                cont.resume(null)
            }
        }

        override fun onError(e: Throwable) {
            if (cont.isActive) {
                cont.resumeWithException(e)
            }
        }

        override fun onNext(t: T?) {
            cont.resume(t)
        }

    })

    // Unsubscribing lets the upstream stop once the caller is no longer waiting.
    cont.invokeOnCancellation { // Need to free up resources on cancellation
        sub.unsubscribe()
    }

}
