package app.presenter;

import rx.Observable;

/**
 * Measures the app's requests once started, and emits the measurements.
 */
public interface MeasurementSource {

    Observable<?> getMeasurements();

    void start();
}
