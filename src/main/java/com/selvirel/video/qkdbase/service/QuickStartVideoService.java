/*
 * Runs a Quick Settings tile that keeps a video label from string resources, opens MainActivity
 * with a "type" extra of "video" when tapped, and reports tile add, remove and click events
 * through ReportUtil. The system drives it through the TileService callbacks. The tile from
 * getQsTile() is only changed when it is non-null, and each change is pushed to the system with
 * updateTile().
 */
package com.selvirel.video.qkdbase.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;

import statistic.report.ReportUtil;

/**
 * 快速开启视频的快捷设置磁贴服务
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickStartVideoService extends TileService {

    public static final String LOG_TAG = "QuickStartVideoService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onDestroy");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Log.d(LOG_TAG, "onStartListening");
        // getQsTile() may return null, so the label update is skipped in that case.
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
            // Changes made to the Tile object are not shown until updateTile() pushes them.
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Log.d(LOG_TAG, "onStopListening");
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        Log.d(LOG_TAG, "onTileAdded");
        Tile tile = getQsTile();
        if (tile != null) {
            Log.d(LOG_TAG, "getQsTile");
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
            // A new tile starts inactive, and onClick sets the same state, so no path in this
            // class leaves the tile active.
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
        // The three lifecycle reports differ only in their action code: "0" here, "1" on removal
        // and "2" on click. The type is "0" in all three.
        ReportUtil.reportTileAction(ReportInfo.newInstance().setAction("0").setType("0"));
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        Log.d(LOG_TAG, "onTileRemoved");
        ReportUtil.reportTileAction(ReportInfo.newInstance().setAction("1").setType("0"));
    }

    @Override
    public void onClick() {
        super.onClick();
        Log.d(LOG_TAG, "onClick");
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
            Bundle bundle = new Bundle();
            bundle.putString("type", "video");
            Intent intent = new Intent();
            intent.setClass(ContextUtil.getContext(), MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            // startActivityAndCollapse launches the activity and closes the notification shade in
            // one call.
            startActivityAndCollapse(intent);
        }
        // The click is reported even when the tile was null and no activity was launched.
        ReportUtil.reportTileAction(ReportInfo.newInstance().setAction("2").setType("0"));
    }
}
