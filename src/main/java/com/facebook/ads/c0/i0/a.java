/*
 * Contract between a host and these views. a$c calls f(true) after clearing its views, and the
 * nested a_2 callback receives string events such as the finish event sent from a$b.
 */
package com.facebook.ads.c0.i0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;

public interface a {
  void d(Bundle bundle);

  void e(Intent intent, Bundle bundle, AudienceNetworkActivity activity);

  void setListener(a.a_2 listener);

  void c(boolean flag);

  void f(boolean flag);

  void onDestroy();

  public interface a_2 {
    void b(String event);

    void c(String event);

    void f(String event, com.facebook.ads.internal.l.d_2 payload);

    void e(View view);

    void d(View view, int index);
  }
}
