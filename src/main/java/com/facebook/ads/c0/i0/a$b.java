/*
 * Builds a full-screen panel in three parts: a header with a close button pinned to the top, a
 * centered column, and a footer link pinned to the bottom. The column holds a round tinted icon, a
 * title, a description and a rounded action pill. All of these come from the c config passed to
 * the constructor, whose listener is kept in d. Both click handlers cast d to a$c$a and reach the
 * enclosing a$c through this$0. Closing sends a finish event through that a$c's a_2 callback, and
 * the footer records a journey step on it.
 */
package com.facebook.ads.c0.i0;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.c0.f0.a.j_2;
import com.facebook.ads.c0.f0.c.e_2;

import common.util.AdUtils;

public class a$b extends RelativeLayout {
  /**
   * Each size is a unit count multiplied by j_2.b and truncated to int once, at class load.
   */
  public static final int f = (int)(16.0F * j_2.b);
  public static final int o = (int)(12.0F * j_2.b);
  public static final int s = (int)(8.0F * j_2.b);
  public static final int t = (int)(44.0F * j_2.b);
  public static final int w = (int)(10.0F * j_2.b);
  /**
   * D and F are assigned in the static block below. D reads f and w, which is fine because static
   * initializers run in textual order and theirs come first.
   */
  public static final int D;
  public static final int E = (int)(75.0F * j_2.b);
  public static final int F;
  public static final int G = (int)(16.0F * j_2.b);
  /**
   * The click handlers cast this to a$c$a, so any other a$d implementation makes them throw
   * ClassCastException.
   */
  public final a$d d;

  private View getHeaderView() {
    ImageView closeView = new ImageView(this.getContext());
    closeView.setPadding(w, w, w, w);
    closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    closeView.setImageBitmap(AdUtils.getIconBitmap(com.facebook.ads.internal.s.b.b.INTERSTITIAL_CLOSE));
    closeView.setOnClickListener(new View.OnClickListener() {
      // Only ends the flow through the owning a$c's callback; no journey step is added here.
      @Override
      public void onClick(View view) {
        ((a$c$a) a$b.this.d).this$0.o.c("com.facebook.ads.adreporting.FINISH_AD_REPORTING_FLOW");
      }
    });
    LinearLayout header = new LinearLayout(this.getContext());
    header.setOrientation(0);
    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(t, t);
    // The margin D plus the icon padding w equals f, so the drawn close image sits f from the
    // header edges while its touch area stays t square.
    closeParams.setMargins(D, D, D, D);
    header.addView(closeView, closeParams);
    return header;
  }

  /**
   * Returns a centered horizontal row of a settings icon and a label, both tinted with the same
   * color value as the action pill; the whole row takes the click.
   */
  private View getFooterView() {
    ImageView settingsIcon = new ImageView(this.getContext());
    settingsIcon.setImageBitmap(AdUtils.getIconBitmap(com.facebook.ads.internal.s.b.b.SETTINGS));
    settingsIcon.setColorFilter(-13272859);
    LinearLayout.LayoutParams settingsIconParams = new LinearLayout.LayoutParams(G, G);
    settingsIconParams.gravity = 17;
    TextView label = new TextView(this.getContext());
    j_2.g(label, false, 16);
    label.setTextColor(-13272859);
    label.setPadding(s, s, s, s);
    label.setText(com.facebook.ads.c0.o.a.f(this.getContext()).a("manage_ad_preferences", "Manage ad preferences"));
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
    labelParams.gravity = 17;
    LinearLayout footer = new LinearLayout(this.getContext());
    footer.setOrientation(0);
    footer.setGravity(17);
    footer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        a$c$a target = (a$c$a) a$b.this.d;
        // Opens the ad preferences page only when a URI is configured.
        if (!TextUtils.isEmpty(com.facebook.ads.c0.o.a.f(target.this$0.getContext()).a("manage_ad_preferences_uri", ""))) {
          // Uses the owning a$c's context and its placement id s.
          e_2.c(new e_2(), target.this$0.getContext(),
              Uri.parse(com.facebook.ads.c0.o.a.f(target.this$0.getContext()).a("manage_ad_preferences_uri", "")),
              target.this$0.s);
        }
        // Added whether or not a URI was opened, so the tap always shows in the journey; it is
        // sent only when a$c.d() later runs.
        target.this$0.t.a.add("manage_ad_preferences");
      }
    });
    footer.addView(settingsIcon, settingsIconParams);
    footer.addView(label, labelParams);
    return footer;
  }

  /**
   * Only config.a and config.b are set by c's constructor. The caller must fill c, d, e (the three
   * texts), f (the icon) and g (the circle color) before this runs.
   */
  public a$b(c config, a$b$a callback) {
    super(config.a);
    this.d = config.b;
    j_2.b(this, -1);
    // Being clickable, the panel consumes taps on its empty areas instead of letting them reach
    // views beneath.
    this.setClickable(true);
    View header = this.getHeaderView();
    ImageView iconView = new ImageView(this.getContext());
    iconView.setPadding(F, F, F, F);
    iconView.setImageBitmap(AdUtils.getIconBitmap(config.f));
    iconView.setColorFilter(-1);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(E, E);
    GradientDrawable iconDrawable = new GradientDrawable();
    // Shape 1 is an oval, and the icon params are E by E, so the icon sits on a circle of color
    // config.g.
    iconDrawable.setShape(1);
    iconDrawable.setColor(config.g);
    iconView.setBackground(iconDrawable);
    iconParams.gravity = 17;
    iconParams.setMargins(f, 0, f, f);
    TextView titleView = new TextView(this.getContext());
    j_2.g(titleView, true, 20);
    titleView.setTextColor(-14934495);
    titleView.setText(config.c);
    titleView.setGravity(17);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
    titleParams.setMargins(f, 0, f, f);
    TextView descriptionView = new TextView(this.getContext());
    j_2.g(descriptionView, false, 16);
    descriptionView.setTextColor(-10459280);
    descriptionView.setText(config.d);
    descriptionView.setGravity(17);
    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(-1, -2);
    descriptionParams.setMargins(f, 0, f, f);
    ImageView actionIcon = new ImageView(this.getContext());
    actionIcon.setImageBitmap(AdUtils.getIconBitmap(com.facebook.ads.internal.s.b.b.CHECKMARK));
    actionIcon.setColorFilter(-1);
    LinearLayout.LayoutParams actionIconParams = new LinearLayout.LayoutParams(G, G);
    actionIconParams.gravity = 17;
    TextView actionText = new TextView(this.getContext());
    actionText.setText(config.e);
    actionText.setPadding(s, 0, 0, 0);
    actionText.setTextColor(-1);
    j_2.g(actionText, false, 16);
    LinearLayout.LayoutParams actionTextParams = new LinearLayout.LayoutParams(-2, -2);
    LinearLayout actionLayout = new LinearLayout(this.getContext());
    actionLayout.setOrientation(0);
    actionLayout.setPadding(f, o, f, o);
    GradientDrawable actionShape = new GradientDrawable();
    actionShape.setShape(0);
    actionShape.setColor(-13272859);
    actionShape.setCornerRadius(100.0F);
    actionLayout.setBackground(actionShape);
    LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    actionLayoutParams.gravity = 17;
    actionLayoutParams.setMargins(f, 0, f, 0);
    actionLayout.addView(actionIcon, actionIconParams);
    actionLayout.addView(actionText, actionTextParams);
    LinearLayout content = new LinearLayout(this.getContext());
    content.setOrientation(1);
    content.setGravity(17);
    content.addView(iconView, iconParams);
    content.addView(titleView, titleParams);
    content.addView(descriptionView, descriptionParams);
    content.addView(actionLayout, actionLayoutParams);
    View footer = this.getFooterView();
    // The content rules below read header.getId() and footer.getId() at the moment they are built,
    // so the header and footer must be set up before that.
    j_2.a(header);
    j_2.a(content);
    j_2.a(footer);
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, -2);
    headerParams.addRule(10);
    // With BELOW the header and ABOVE the footer, the content fills the space between them and is
    // centered there.
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
    contentParams.addRule(13);
    contentParams.addRule(3, header.getId());
    contentParams.addRule(2, footer.getId());
    RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(-1, -2);
    footerParams.addRule(12);
    footerParams.setMargins(f, 0, f, f);
    this.addView(header, headerParams);
    this.addView(content, contentParams);
    this.addView(footer, footerParams);
  }

  static {
    // For example, with j_2.b of 2, f is 32 and w is 20, so D is 12.
    D = f - w;
    // F pads the icon inside its E-sized circle; with j_2.b of 2, E is 150 and F is 50, which
    // leaves a 50-pixel image.
    F = (int)(25.0F * j_2.b);
  }

  /**
   * Mutable input holder for a$b; fields not set by the constructor stay null or 0 until the
   * caller assigns them.
   */
  public static class c {
    public int g;
    public Context a;
    public com.facebook.ads.internal.s.b.b f;
    public String c;
    public String d;
    public String e;
    public a$d b;

    public c(Context context, a$d listener) {
      this.a = context;
      this.b = listener;
    }
  }
}
