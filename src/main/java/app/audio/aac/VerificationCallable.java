/*
 * Holds the arguments for the owner's startVerification and makes that call only when invoked,
 * returning its result unchanged.
 */
package app.audio.aac;

import com.sinch.verification.Verification;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Func0;
import rx.subjects.Subject;

/**
 * Returns the result of UserVerificationService.startVerification called with the captured
 * arguments.
 */
public final class VerificationCallable implements Func0 {
    public final AtomicLong attempts;
    public final Verification verification;
    public final AtomicReference pending;
    public final UserVerificationService owner;
    public final String phone;
    public final Subject subject;

    public VerificationCallable(UserVerificationService owner, AtomicLong attempts, Verification verification,
                                AtomicReference pending, String phone, Subject subject) {
        super();
        this.owner = owner;
        this.attempts = attempts;
        this.verification = verification;
        this.pending = pending;
        this.phone = phone;
        this.subject = subject;
    }

    /**
     * Every call passes the same AtomicLong, AtomicReference and Subject instances, so any changes
     * startVerification makes to them carry over to the next call.
     */
    @Override
    public final Object call() {
        return this.owner.startVerification(this.attempts, this.verification, this.pending,
                this.phone, this.subject);
    }
}
