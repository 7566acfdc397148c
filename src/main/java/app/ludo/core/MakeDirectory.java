/*
 * Creates a directory for a File when it is missing and returns mkdir's Boolean result, or Unit
 * when the directory already exists or the check throws.
 */
package app.ludo.core;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MakeDirectory extends Lambda<Object> implements Function1<Object, Object> {
    public static final MakeDirectory instance = new MakeDirectory();

    public MakeDirectory() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        File file = (File) value;

        Object result;
        try {
            // mkdir makes only one level, so a missing parent directory gives false.
            result = (!file.exists()) ? Boolean.valueOf(file.mkdir()) : Unit.INSTANCE;
        } catch (Exception e) {
            result = Unit.INSTANCE;
        }

        return result;
    }
}
