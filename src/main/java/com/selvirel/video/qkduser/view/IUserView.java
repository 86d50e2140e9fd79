package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.MaterialListModel;

import java.util.List;

/**
 * A page that shows what UserPresenter loads.
 */
public interface IUserView {

    void showMaterialList(MaterialListModel materialListModel);

    void showHistoryVideos(List<HistoryVideoModel> list);
}
