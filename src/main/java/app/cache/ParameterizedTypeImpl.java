/*
 * A minimal ParameterizedType with exactly one type argument and no owner, used to ask Gson for a
 * generic type built at runtime, such as a List of a given element type.
 */
package app.cache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    public final Type rawType, argument;

    public ParameterizedTypeImpl(Type rawType, Type argument) {
        this.rawType = rawType;
        this.argument = argument;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{argument};
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
