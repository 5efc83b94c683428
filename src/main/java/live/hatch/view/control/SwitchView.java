/*
 * Exposes a switch's checked state as an Rx stream. A checked-change listener pushes each new
 * state into a BehaviorSubject, which replays the latest value to new subscribers. setToggleActive
 * changes the state without emitting, by removing the listener around setChecked.
 */
package live.hatch.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class SwitchView extends Switch {
    /**
     * Created with no initial value, so subscribers receive nothing until the first change.
     */
    public final BehaviorSubject<Boolean> valueSubject = BehaviorSubject.create();
    public Observable<Boolean> valueChanges;


    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // The checked-change listener only emits when the user actually changes the state.
        valueChanges = valueSubject.asObservable();
        registerListener();
    }

    private void registerListener() {
        setOnCheckedChangeListener((buttonView, isChecked) -> valueSubject.onNext(isChecked));
    }

    private void unregisterListener() {
        setOnCheckedChangeListener(null);
    }

    public boolean isOn() {
        return isChecked();
    }

    public Observable<Boolean> getToggleActive() {
        return valueChanges;
    }

    public void setToggleActive(final boolean active) {
        // Already in that state: no change and no listener swap.
        if (isChecked() == active) return;

        // Without removing the listener, the programmatic change would be emitted as if the user
        // had made it.
        unregisterListener();
        setChecked(active);
        registerListener();
    }
}
