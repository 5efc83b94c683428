package live.hatch.activity.hatchedit;

import android.os.Bundle;

import live.hatch.data.Orientation;

/**
 * Class that allows us to have different orientations for different {@link PostActivity} instances
 */
public class PostActivityPortrait extends PostActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Locks the screen to portrait after the base onCreate has run.
    super.onCreate(savedInstanceState);
    applyOrientation2(Orientation.PORTRAIT);
  }
}
