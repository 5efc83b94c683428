/*
 * Declares phone verification calls that return string results as Observables of Result, with the
 * code sent by flash call or by SMS.
 */
package live.hatch.service;

import app.rx.ResumableComponent;
import app.result.Result;

import rx.Observable;

public interface IUserVerificationService extends ResumableComponent {
    Observable<Result<String>> getVerificationId(String entryText);
    Observable<Result<String>> sendVerificationCode(String phoneNumber, VerificationMethod method, boolean requestId);
    enum VerificationMethod {
        FLASH_CALL,
        SMS
    }

}
