package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A route being built: extras, flags and request code, then go (start the Activity) or
 * getFragment (make the Fragment).
 */
public interface IRouter {

    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    void go(Context context);

    void go(Fragment fragment);

    Object getFragment(Context context);
}
