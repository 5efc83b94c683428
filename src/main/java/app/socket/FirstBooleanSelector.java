/*
 * combineLatest selector that returns the network flag and drops the error, so each error item
 * re-emits the current flag.
 */
package app.socket;

import rx.functions.Func2;

public final class FirstBooleanSelector implements Func2<Boolean, Throwable, Boolean> {

  public static final FirstBooleanSelector INSTANCE = new FirstBooleanSelector();

  private FirstBooleanSelector() {
  }

  @Override
  public final Boolean call(Boolean networkConnected, Throwable error) {
    return networkConnected;
  }
}
