package app.ludo.core;

import java.io.File;

import ge.k_2;
import pe.l_2;
import qe.h_2;

public final class MakeDirectory extends h_2 implements l_2 {
    public static final MakeDirectory instance = new MakeDirectory();

    public MakeDirectory() {
        super(1);
    }

    @Override
    public Object g(Object value) {
        File file = (File) value;

        Object result;
        try {
            // Creates only this one directory, not parents; an existing path returns k_2.a, not a
            // Boolean.
            result = (!file.exists()) ? Boolean.valueOf(file.mkdir()) : k_2.a;
        } catch (Exception e) {
            // Any exception while checking or creating gives that same k_2.a result.
            result = k_2.a;
        }

        return result;
    }
}
