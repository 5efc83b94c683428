/*
 * Interceptor sending the version as a decimal header (42 becomes "42") and invoking the optional
 * callback on a 465 response.
 */
package app.network.headers

import okhttp3.Interceptor
import okhttp3.Response
import rx.functions.Action0

class VersionHeaders(version: Int, private val callback: Action0?) :
  HeaderInterceptor(mapOf(HEADER_VERSION to version.toString())) {
  override fun intercept(chain: Interceptor.Chain): Response {
    val response = super.intercept(chain)
    val responseCode = response.code
    val isVersionInvalid = responseCode == 465

    if (isVersionInvalid) {
      callback?.call()
    }

    // The response passes through unchanged either way.
    return response
  }

  companion object {
    const val HEADER_VERSION = "X-Hatch-Version"
  }
}
