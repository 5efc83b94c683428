package app.pairing;

import app.core.viewmodel.ViewContract;

/**
 * View contract that is told when pairing has finished.
 */
public interface PairingListener extends ViewContract {
    void onPairingComplete();
}
