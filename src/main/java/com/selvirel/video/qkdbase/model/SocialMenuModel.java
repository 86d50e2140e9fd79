package com.selvirel.video.qkdbase.model;

/**
 * One top tab of the social and chat pages: its type (which page it shows) and its title.
 */
public class SocialMenuModel {
    private int menuType;
    private String menuName;

    public static SocialMenuModel newInstance(int menuType, String menuName) {
        SocialMenuModel model = new SocialMenuModel();
        model.menuType = menuType;
        model.menuName = menuName;
        return model;
    }

    public int getMenuType() {
        return menuType;
    }

    public String getMenuName() {
        return menuName;
    }
}
