/*
 * Opens URIs and formats values for URLs.
 */
package app.view.measure

import android.app.Activity
import android.content.Intent
import android.net.Uri
import timber.log.Timber

class LinkHelper
{
  companion object
  {
    fun openUri(activity: Activity, uri: Uri)
    {
      val intent = Intent(Intent.ACTION_VIEW, uri)
      try
      {
        // Any launch failure, such as no app that can view the URI, is logged, not thrown.
        activity.startActivity(intent)
      } catch (ex: Exception)
      {
        Timber.e(ex, "Could not launch browser")
      }
    }

    // Masks off alpha and prefixes the URL-encoded '#': 0xFF336699 gives %23336699.
    fun hexColor(color: Int): String = "%%23%06X".format(0xFFFFFF and color)

    fun toUri(urlString: String?): Uri? = if (urlString == null) null else Uri.parse(urlString)
  }
}
