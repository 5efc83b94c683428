/*
 * On a touch release, launches AudienceNetworkActivity to play the controller's video fullscreen.
 * It passes the video URL or MPD, the client token, the seek position, the unique id and a bundle
 * of the reporter's progress and quality-test state. If the activity is not found, it falls back
 * to com.facebook.ads.m_2.
 */
package com.facebook.ads.c0.b0;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.c0.i0.m_2;
import com.facebook.ads.internal.view.g.c_2;

import java.util.ArrayList;

public class c implements View.OnTouchListener {
  public final a d;

  public c(a controller) {
    this.d = controller;
  }

  // Opens the video in the fullscreen activity, handing over its playback and logging state.
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Action 1 is MotionEvent.ACTION_UP; the method returns true in every case, so the touch is
    // consumed even when there is no video.
    if (this.d.f != null && event.getAction() == 1) {
      m_2 video = this.d.f;
      Context context = video.getContext();
      Intent intent = new Intent(context, AudienceNetworkActivity.class);
      // Both report fields must be set, as well as a URI or an MPD, or the touch throws
      // IllegalStateException.
      if (video.b0 == null || video.a0 == null)
        throw new IllegalStateException("Must setVideoReportUri first.");
      if (video.c0 == null && video.e0 == null)
        throw new IllegalStateException("Must setVideoURI or setVideoMPD first.");
      intent.putExtra("useNativeCtaButton", video.f0);
      intent.putExtra("viewType", com.facebook.ads.internal.settings.a$a.FULL_SCREEN_VIDEO);
      intent.putExtra("videoURL", video.c0 != null ? video.c0.toString() : null);
      String token = video.d0;
      // A null client token is sent as an empty string.
      if (token == null)
        token = "";
      intent.putExtra("clientToken", token);
      intent.putExtra("videoMPD", video.e0);
      intent.putExtra("predefinedOrientationKey", 13);
      intent.putExtra("videoSeekTime", video.getCurrentPositionInMillis());
      intent.putExtra("uniqueId", video.R);
      c_2 reporter = video.a0;
      int progress = reporter.g;
      // c() is called with the current progress for both arguments before the bundle reads g and h
      // from the reporter.
      reporter.c(progress, progress);
      Bundle bundle = new Bundle();
      bundle.putInt("lastProgressTimeMS", reporter.g);
      bundle.putInt("lastBoundaryTimeMS", reporter.h);
      com.facebook.ads.c0.n.a quality = reporter.f;
      Bundle qualityBundle = new Bundle();
      qualityBundle.putSerializable("STATISTICS", quality.c);
      // Each quality test becomes a bundle of its viewable and test statistics plus its ended,
      // passed and complete flags.
      ArrayList<Bundle> tests = new ArrayList<>(quality.b.size());
      for (com.facebook.ads.c0.n.c test : quality.b) {
        Bundle testBundle = new Bundle();
        testBundle.putSerializable("viewableStats", test.a);
        testBundle.putSerializable("testStats", test.b);
        testBundle.putBoolean("ended", test.d);
        testBundle.putBoolean("passed", test.e);
        testBundle.putBoolean("complete", test.f);
        tests.add(testBundle);
      }
      qualityBundle.putParcelableArrayList("TESTS", tests);
      bundle.putBundle("adQualityManager", qualityBundle);
      intent.putExtra("videoLogger", bundle);
      intent.putExtra("video_time_polling_interval", video.getVideoProgressReportIntervalMs());
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is
      // not an Activity.
      intent.addFlags(268435456);
      try {
        try {
          video.c(false);
          // The inline video is hidden (8 is View.GONE) before the fullscreen activity starts.
          video.setVisibility(8);
          context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
          intent.setClass(context, com.facebook.ads.m_2.class);
          context.startActivity(intent);
        }
      } catch (Exception exception) {
        // Any other failure while launching is logged instead of thrown.
        com.facebook.ads.c0.x.a.a(com.facebook.ads.internal.l.a.b(exception,
            "Error occurred while loading fullscreen video activity."));
      }
    }
    return true;
  }
}
