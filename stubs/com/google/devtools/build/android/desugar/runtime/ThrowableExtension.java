// Stand-in for the desugar runtime's ThrowableExtension (Android build tooling, not served):
// only printStackTrace, which prints the throwable as the JVM does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
