// Stand-in for the desugar runtime's ThrowableExtension (added by the Android build's desugaring).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
