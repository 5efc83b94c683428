/*
 * OkHttp interceptor stamping a fixed header map, plus subclass-supplied extras, onto every
 * request.
 */
package app.network.headers

import okhttp3.Interceptor
import okhttp3.Response

open class HeaderInterceptor(private val headers: Map<String, String>) :
  Interceptor {

  open fun extraHeaders(): Map<String, String> {
    return mapOf()
  }

  // Fixed headers are set first, then the per-request extra headers.
  override fun intercept(chain: Interceptor.Chain): Response {
    val builder = chain.request().newBuilder()
    // header() replaces same-named values, so these override the request's own and extras override
    // these.
    headers.forEach { (name, value) -> builder.header(name, value) }
    extraHeaders().forEach { (name, value) -> builder.header(name, value) }
    return chain.proceed(builder.build())
  }
}
