/*
 * Declares how presenters follow an Android Activity: streams for its creation, destruction,
 * readiness, active state, permission results and activity results, plus calls to show a
 * permission rationale, dismiss a dialog, schedule a tick and check whether the activity is
 * finishing. It brings together the visibility, activity-source and resumable-component contracts.
 * The two nested value classes carry what arrives through onActivityResult, observeActivityResults
 * and observePermissions.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;

import rx.Observable;
import app.rx.ResumableComponent;

public interface ActivityGateway extends VisibilityListener, ActivitySource, ResumableComponent {
    Observable<Activity> observeCreated();

    Observable<Activity> observeDestroyed();

    Observable<Boolean> observeReady();

    Observable<Boolean> observeActive();

    Observable<PermissionResult> observePermissions();

    void showPermissionRationale(PermissionResult result);

    void dismissDialog();

    Observable<?> scheduleTick(long start, boolean longAnimation);

    class ActivityResult {
        public final Intent data;
        public final int requestCode;
        public final int resultCode;

        public ActivityResult(Intent data, int requestCode, int resultCode) {
            // A non-null Intent is copied with Intent's copy constructor, so later changes to the
            // caller's Intent do not reach this result; a null Intent stays null.
            this.data = (data == null) ? null : new Intent(data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }

        public Intent getData() {
            return data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        @Override
        public String toString() {
            // The data field is labelled intent in the output, for example
            // ActivityResult{intent=null, requestCode=1, resultCode=0}.
            return "ActivityResult{" +
                    "intent=" + data +
                    ", requestCode=" + requestCode +
                    ", resultCode=" + resultCode +
                    '}';
        }
    }

    /**
     * Keeps the caller's arrays by reference, so the getters return those same arrays and any
     * change to them shows through.
     */
    class PermissionResult {
        public final String[] permissions;
        public final int requestCode;
        public final int[] grantResults;

        /**
         * Takes the request code first, while ActivityResult's constructor takes the data first.
         */
        public PermissionResult(int code, String[] permissions, int[] grantResults) {
            this.requestCode = code;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }

        public int[] getGrantResults() {
            return grantResults;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    Observable<ActivityResult> observeActivityResults();

    boolean isFinishing();

    void onActivityResult(ActivityResult data);

    Activity getActivity();

}
