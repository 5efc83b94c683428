/*
 * Single call that streams a Result-wrapped File for an integer request id, marked @TargetApi(21).
 */
package app.presenter;

import android.annotation.TargetApi;

import java.io.File;

import app.result.Result;

import rx.Observable;

public interface FileDownloader {

    @TargetApi(21)
    Observable<Result<File>> downloadFileAt(int requestId);
}
