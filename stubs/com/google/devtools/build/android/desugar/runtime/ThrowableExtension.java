// Stand-in for the desugar runtime's ThrowableExtension (try-with-resources backport helper).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
