/*
 * One callback for finished pairing, on top of HatchCardsContract.
 */
package app.pairing;

import app.viewmodel.HatchCardsContract;

public interface PairingListener extends HatchCardsContract {
    void onPairingComplete();
}
