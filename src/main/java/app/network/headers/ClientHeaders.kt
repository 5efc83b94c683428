/*
 * Interceptor adding fixed client, device, flavour and app id headers plus per-request extras: the
 * default locale's language tag and, when available, a campaign header.
 */
package app.network.headers

import android.content.Context
import app.audio.aac.CampaignInfoProvider
import java.util.Locale

open class ClientHeaders(
  val context: Context,
  clientType: String,
  deviceType: String,
  appId: String,
  flavor: String
) : HeaderInterceptor(
  mapOf(
    HEADER_CLIENT to clientType,
    HEADER_DEVICE_TYPE to deviceType,
    HEADER_FLAVOUR to flavor,
    HEADER_APP_ID to appId
  )
) {

  override fun extraHeaders(): Map<String, String> {
    // Rebuilt on each request, so a locale change shows up on the next call, e.g. en-US.
    return mutableMapOf<String, String>(
      Accept_Language to Locale.getDefault().toLanguageTag()
    ).apply {
      CampaignInfoProvider(context).getInstallReferrer()?.apply {
        // Added only when both the install referrer and its campaign are non-null.
        campaign?.let { put("x-hatch-campaign", it) }
      }
    }
  }

  companion object {
    const val HEADER_CLIENT = "x-hatch-client"
    const val HEADER_DEVICE_TYPE = "x-hatch-device-type"
    const val HEADER_FLAVOUR = "x-hatch-flavour"
    const val HEADER_APP_ID = "x-hatch-app-id"
    const val Accept_Language = "Accept-Language"
  }
}
