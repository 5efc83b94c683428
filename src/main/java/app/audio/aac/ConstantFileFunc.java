/*
 * Maps any input, null included, to the same File given at construction, ignoring the argument.
 */
package app.audio.aac;

import java.io.File;

import rx.functions.Func1;

public final class ConstantFileFunc implements Func1<Object, File> {
    public final File file;

    public ConstantFileFunc(File file) {
        this.file = file;
    }

    @Override
    public File call(Object o) {
        return file;
    }
}
