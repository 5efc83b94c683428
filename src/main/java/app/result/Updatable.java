/*
 * Declares a method-only annotation kept at runtime, with one boolean flag, listenUpdates, that
 * defaults to true.
 */
package app.result;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Updatable {
    boolean listenUpdates() default true;
}
