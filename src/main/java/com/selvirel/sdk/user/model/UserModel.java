/*
 * Room entity whose fields are stored one-to-one as columns of user_info, each under its own name
 * except avatarModified, which @ColumnInfo stores as avatar_modified. UserInfoDao_Impl writes
 * every field by position and reads every column by name. Adding, renaming or retyping a field
 * here must be matched in both places there. Beyond plain accessors, getMemberName picks a display
 * name and hasAvatarModified turns the int flag into a boolean.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The signed-in member, kept in account.db (table user_info) so that it survives a restart.
 */
@Entity(tableName = "user_info")
public class UserModel {
    /**
     * This is the primary key. Because the DAO inserts with REPLACE, saving a second model with
     * the same memberId overwrites the first instead of adding a row.
     */
    @PrimaryKey
    @NonNull
    private String memberId = "";
    /**
     * Like every String field, it is written as SQL NULL when null and read back as null by
     * getUser.
     */
    private String token;
    private String nickname;
    private int sex;
    private String avatar;
    private String tag;
    private String birth;
    private String telephone;
    private String education;
    private String career;
    /**
     * Int fields such as this one go through bindLong and getInt in the DAO. An unset one is
     * stored as 0.
     */
    private int isBindWX;
    private int isbindTel;
    private String wxNickname;
    private String loginUserName;
    private String profile;
    private int isBindZfb;
    private String zfbNickname;
    private int nickNameReviewStatus;
    private int avatarReviewStatus;
    private int profileReviewStatus;
    private String tips;
    private int isFirst;
    /**
     * The only floating-point field. The DAO writes it with bindDouble and reads it with
     * getDouble.
     */
    private double amount;
    private String uid;
    private String constellation;
    private int age;
    private String randNickname;
    private int infoComplete;
    private int isLoginFromWx;
    /**
     * The only field whose column name differs from its Java name. The DAO's insert list and
     * getUser both use avatar_modified.
     */
    @ColumnInfo(name = "avatar_modified")
    private int avatarModified;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public int getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public int getIsbindTel() {
        return isbindTel;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getIsBindZfb() {
        return isBindZfb;
    }

    public void setIsBindZfb(int isBindZfb) {
        this.isBindZfb = isBindZfb;
    }

    public String getZfbNickname() {
        return zfbNickname;
    }

    public void setZfbNickname(String zfbNickname) {
        this.zfbNickname = zfbNickname;
    }

    public int getNickNameReviewStatus() {
        return nickNameReviewStatus;
    }

    public void setNickNameReviewStatus(int nickNameReviewStatus) {
        this.nickNameReviewStatus = nickNameReviewStatus;
    }

    public int getAvatarReviewStatus() {
        return avatarReviewStatus;
    }

    public void setAvatarReviewStatus(int avatarReviewStatus) {
        this.avatarReviewStatus = avatarReviewStatus;
    }

    public int getProfileReviewStatus() {
        return profileReviewStatus;
    }

    public void setProfileReviewStatus(int profileReviewStatus) {
        this.profileReviewStatus = profileReviewStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRandNickname() {
        return randNickname;
    }

    public void setRandNickname(String randNickname) {
        this.randNickname = randNickname;
    }

    public int getInfoComplete() {
        return infoComplete;
    }

    public void setInfoComplete(int infoComplete) {
        this.infoComplete = infoComplete;
    }

    public int getIsLoginFromWx() {
        return isLoginFromWx;
    }

    public void setIsLoginFromWx(int isLoginFromWx) {
        this.isLoginFromWx = isLoginFromWx;
    }

    public int getAvatarModified() {
        return avatarModified;
    }

    public void setAvatarModified(int avatarModified) {
        this.avatarModified = avatarModified;
    }

    /** The name shown for the member: the nickname, else the login name. */
    public String getMemberName() {
        // An empty nickname counts as missing. Nickname "" with loginUserName "abc" gives "abc",
        // nickname "Moon" gives "Moon", and both null gives null.
        return nickname != null && nickname.length() > 0 ? nickname : loginUserName;
    }

    public boolean hasAvatarModified() {
        // Only the exact value 1 counts: 1 gives true, while 0 or 2 gives false.
        return avatarModified == 1;
    }
}
