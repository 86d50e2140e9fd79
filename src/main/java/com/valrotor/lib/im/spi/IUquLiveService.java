/*
 * Contract for a live service: setup with the Application, attaching a context, opening a room by
 * id, stopping, and choosing an environment by integer.
 */
package com.valrotor.lib.im.spi;

import android.app.Application;
import android.content.Context;

public interface IUquLiveService {

    void init(Application context);

    void attachContext(Context context);

    void openRoom(Context context, String roomId, String extra);

    void stop(Context context);

    void setEnvironment(int env);
}
