// Stand-in for Tencent Tinker's ApplicationLike (hot-patch delegate type), which the served bugly
// upgrade library checks for in Beta.installTinker. The app's delegate is no tinker object here, so
// bugly logs "NOT tinker ApplicationLike object" and installs no patching.
package com.tencent.tinker.entry;

public abstract class ApplicationLike {
}
