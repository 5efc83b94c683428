/*
 * Interceptor that sends five carrier and SIM/network code headers, then calls the optional
 * callback when the response status is 480.
 */
package app.network.headers

import okhttp3.Interceptor
import okhttp3.Response
import rx.functions.Action0

/**
 * Null arguments become empty strings, so all five headers are always sent.
 */
open class SimHeaders(
  private val callback: Action0?,
  carrierCountry: String?,
  simMcc: String?,
  simMnc: String?,
  networkMcc: String?,
  networkMnc: String?
) : HeaderInterceptor(
  mapOf(
    HEADER_CARRIER_COUNTRY_CODE to (carrierCountry ?: ""),
    HEADER_SIM_MCC to (simMcc ?: ""),
    HEADER_SIM_MNC to (simMnc ?: ""),
    HEADER_NETWORK_MCC to (networkMcc ?: ""),
    HEADER_NETWORK_MNC to (networkMnc ?: "")
  )
) {
  override fun intercept(chain: Interceptor.Chain): Response {
    // The parent adds the headers and runs the request; the response is returned unchanged whether
    // or not the callback fires.
    val response = super.intercept(chain)
    val responseCode = response.code
    val isValid = responseCode == 480

    if (isValid) {
      callback?.call()
    }

    return response
  }

  companion object {
    const val HEADER_CARRIER_COUNTRY_CODE = "x-hatch-carrier-country-code"
    const val HEADER_SIM_MCC = "x-hatch-sim-mcc"
    const val HEADER_SIM_MNC = "x-hatch-sim-mnc"
    const val HEADER_NETWORK_MCC = "x-hatch-network-mcc"
    const val HEADER_NETWORK_MNC = "x-hatch-network-mnc"
  }
}
