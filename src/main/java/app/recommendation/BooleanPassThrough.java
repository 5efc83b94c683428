/*
 * Adapts RecommendationGridRow.passThrough to an Rx Func1 by casting the argument to Boolean, so
 * as a filter it lets only true values through.
 */
package app.recommendation;

import rx.functions.Func1;

public final class BooleanPassThrough implements Func1 {

    public static final BooleanPassThrough INSTANCE = new BooleanPassThrough();

    private BooleanPassThrough() {

    }

    @Override
    public final Object call(Object v) {
        final Boolean title = (Boolean) v;
        return RecommendationGridRow.passThrough(title);
    }
}
