/*
 * Stateless Func1 that casts its argument to Boolean, passes it to NetworkRequestProxy.identity,
 * and returns the same value. A non-Boolean argument throws ClassCastException. The private
 * constructor leaves INSTANCE as the only instance.
 */
package app.videoedit;

import live.hatch.base.NetworkRequestProxy;

import rx.functions.Func1;

public final class VideoEditorFlagAction implements Func1 {
    @Override
    public final Object call(Object it) {
        Boolean flag = (Boolean) it;
        NetworkRequestProxy.identity(flag);
        return flag;
    }

    public static final VideoEditorFlagAction INSTANCE = new VideoEditorFlagAction();

    private VideoEditorFlagAction() {
    }
}
