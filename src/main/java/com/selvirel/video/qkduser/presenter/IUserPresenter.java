package com.selvirel.video.qkduser.presenter;

public interface IUserPresenter {

    /** The login page's material (pairs of members chatting); answered by IUserView.showMaterialList. */
    void loadMaterialList();

    void onDestroy();
}
