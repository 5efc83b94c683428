/*
 * Adds no behavior of its own; onCreate only hands creation to the shared interstitial ad
 * activity.
 */
package live.hatch.activity.ads;

import android.os.Bundle;

import tv.ads.GameInterstitialAdActivity;

public class GameInterstitialAdActivityLandscape extends GameInterstitialAdActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
