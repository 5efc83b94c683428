/*
 * Pairs a stream of DocomoAuthInitiation results with an attempt count; both are fixed at
 * construction, and equality is by reference because equals is not overridden.
 */
package app.auth.docomo;

import rx.Observable;

public class DocomoAuthInitiationHolder {

    public final Observable<DocomoAuthInitiation> initiation;
    public final int attempts;

    public DocomoAuthInitiationHolder(Observable<DocomoAuthInitiation> initiation, int attempts) {
        this.initiation = initiation;
        this.attempts = attempts;
    }

    public Observable<DocomoAuthInitiation> getInitiation() {
        return initiation;
    }

    public int getAttempts() {
        return attempts;
    }
}
