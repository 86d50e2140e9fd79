// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

public class UserInfo {
    private final String userId;
    private final String nickname;
    private final String avatar;
    private final String ext;

    public UserInfo(String userId, String nickname, String avatar, String ext) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.ext = ext;
    }

    public String getUserId() { return userId; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
}
