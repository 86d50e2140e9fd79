/*
 * Holds a member's profile as parsed by Gson from the @SerializedName keys, together with menu,
 * loop picture, invite and binding data. getUserModel and setUserModel move the same eighteen
 * profile values between this object and a UserModel, one in each direction. Fields such as
 * careerId, outPlatform, inviteCode, loopPic, status, menu, member, tips, bindMenu, createTime and
 * teacherId are not moved either way. The three review flags are ints that isInfoAudit treats as
 * set only when equal to 1.
 */
package com.selvirel.sdk.user.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.account.AccountUtil;

import java.util.List;

/**
 * 网络请求回来的用户信息
 */
public class MemberInfo {

    /**
     * Defaults to 0 and is copied both ways by getUserModel and setUserModel; the implicit
     * no-argument constructor keeps this 0 when avatar_modified is absent from the JSON.
     */
    @SerializedName("avatar_modified")
    private int avatarModified = 0;

    /**
     * 已经审核通过
     */
    public static final int PROPERTY_STATUS_NORMAL = 0;

    /**
     * 用户信息正在审核中
     */
    public static final int PROPERTY_STATUS_IN_REVIEW = 1;


    @SerializedName("member_id")
    private String memberId;

    @SerializedName("career")
    private String career;

    @SerializedName("education")
    private String education;
    /**
     * 创建的时间
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("teacher_id")
    private String teacherId;

    @SerializedName("profile")
    private String profile;
    /**
     * 用户的性别
     */
    @SerializedName("sex")
    private int sex;

    @SerializedName("birth")
    private String birth;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Parsed as a list of MenuItem; toString prints it through the list's own toString.
     */
    @SerializedName("menu")
    private List<MenuItem> menu;

    /**
     * 签名开启审核
     */
    @SerializedName("is_profile_audit")
    private int isProfileAudit;

    /**
     * 昵称是否正在审核
     */
    @SerializedName("is_nickname_audit")
    private int isNicknameAudit;

    @SerializedName("career_id")
    private String careerId;

    @SerializedName("out_platform")
    private String outPlatform;

    @SerializedName("is_bind_wx")
    private int isBindWx;

    @SerializedName("nickname")
    private String nickname;

    /**
     * One of the three flags that isInfoAudit tests; only the value 1 makes that method return
     * true.
     */
    @SerializedName("is_avatar_audit")
    private int isAvatarAudit;

    @SerializedName("wx_nickname")
    private String wxNickname;

    @SerializedName("invite_code")
    private String inviteCode;

    /**
     * Parsed as a list of LoopPicItem, and null when loop_pic is missing from the JSON.
     */
    @SerializedName(value = "loop_pic")
    private List<LoopPicItem> loopPic;

    @SerializedName(value = "status")
    private String status;

    /**
     * Read from the key is_bind_tel; the accessors spell it isbindTel, matching the UserModel
     * accessors used in getUserModel and setUserModel.
     */
    @SerializedName(value = "is_bind_tel")
    private int isbindTel;

    /**
     * Nested member object parsed into FakeUserModel; it is not copied into or out of UserModel.
     */
    @SerializedName("member")
    private FakeUserModel member;

    @SerializedName("tips")
    private String tips;

    @SerializedName("bind_menu")
    private int bindMenu;

    @SerializedName("constellation")
    private String constellation;

    /**
     * Being an int, age stays 0 when the key is missing, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("age")
    private int age;

    /**
     * 用户是否绑定过手机号
     */
    public int getIsbindTel() {
        return isbindTel;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getCareer() {
        return career;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBirth() {
        return birth;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setMenu(List<MenuItem> menu) {
        this.menu = menu;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public void setIsProfileAudit(int isProfileAudit) {
        this.isProfileAudit = isProfileAudit;
    }

    public int getIsProfileAudit() {
        return isProfileAudit;
    }

    public void setIsNicknameAudit(int isNicknameAudit) {
        this.isNicknameAudit = isNicknameAudit;
    }

    public int getIsNicknameAudit() {
        return isNicknameAudit;
    }

    public void setCareerId(String careerId) {
        this.careerId = careerId;
    }

    public String getCareerId() {
        return careerId;
    }

    public void setOutPlatform(String outPlatform) {
        this.outPlatform = outPlatform;
    }

    public String getOutPlatform() {
        return outPlatform;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setIsAvatarAudit(int isAvatarAudit) {
        this.isAvatarAudit = isAvatarAudit;
    }

    public int getIsAvatarAudit() {
        return isAvatarAudit;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getWxNickname() {
        return wxNickname;
    }


    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setLoopPic(List<LoopPicItem> loopPic) {
        this.loopPic = loopPic;
    }

    public List<LoopPicItem> getLoopPic() {
        return loopPic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getInviteCodeNoEmpty() {
        // Never returns null: a null inviteCode becomes an empty string, and any other value is
        // returned unchanged.
        return TextUtils.isEmpty(inviteCode) ? "" : inviteCode;
    }

    public UserModel getUserModel() {
        // Starts from the UserModel that AccountUtil.getInstance().getUserModel() returns and
        // overwrites its fields in place, so the result is that same instance; any of its fields
        // not set below keep their earlier values.
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        userModel.setAvatar(getAvatar());
        userModel.setNickname(getNickname());
        userModel.setBirth(getBirth());
        userModel.setMemberId(getMemberId());
        userModel.setSex(getSex());
        userModel.setTelephone(getTelephone());
        userModel.setCareer(getCareer());
        userModel.setEducation(getEducation());
        userModel.setWxNickname(getWxNickname());
        userModel.setProfile(getProfile());
        // The audit and binding flags change names between the two classes: isNicknameAudit maps
        // to NickNameReviewStatus, isAvatarAudit to AvatarReviewStatus, isProfileAudit to
        // ProfileReviewStatus and isBindWx to IsBindWX.
        userModel.setNickNameReviewStatus(getIsNicknameAudit());
        userModel.setAvatarReviewStatus(getIsAvatarAudit());
        userModel.setProfileReviewStatus(getIsProfileAudit());
        userModel.setIsBindWX(getIsBindWx());
        userModel.setIsbindTel(getIsbindTel());
        userModel.setConstellation(getConstellation());
        userModel.setAge(getAge());
        userModel.setAvatarModified(getAvatarModified());
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        // Reverse of getUserModel over the same eighteen values; a null userModel throws
        // NullPointerException on this first call, before any field changes.
        setAvatar(userModel.getAvatar());
        setSex(userModel.getSex());
        setNickname(userModel.getNickname());
        // 用户的其他属性
        setBirth(userModel.getBirth());
        setMemberId(userModel.getMemberId());
        setTelephone(userModel.getTelephone());
        setCareer(userModel.getCareer());
        setEducation(userModel.getEducation());
        setWxNickname(userModel.getWxNickname());
        setProfile(userModel.getProfile());
        // The review statuses are read back into the audit flags, so isInfoAudit afterwards
        // reflects the UserModel's review state.
        setIsNicknameAudit(userModel.getNickNameReviewStatus());
        setIsAvatarAudit(userModel.getAvatarReviewStatus());
        setIsProfileAudit(userModel.getProfileReviewStatus());
        setIsBindWx(userModel.getIsBindWX());
        setIsbindTel(userModel.getIsbindTel());
        setConstellation(userModel.getConstellation());
        setAge(userModel.getAge());
        setAvatarModified(userModel.getAvatarModified());
    }

    public FakeUserModel getMember() {
        return member;
    }

    public void setMember(FakeUserModel member) {
        this.member = member;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getBindMenu() {
        return bindMenu;
    }

    public void setBindMenu(int bindMenu) {
        this.bindMenu = bindMenu;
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


    public void setAvatarModified(int avatarModified) {
        this.avatarModified = avatarModified;
    }

    public int getAvatarModified() {
        return avatarModified;
    }

    /**
     * 本地计算是否正在审核中
     */
    public boolean isInfoAudit() {
        // True when any one of the three flags equals 1. For example, avatar 0, nickname 1 and
        // profile 0 gives true, while a value such as 2 never counts.
        return isAvatarAudit == 1 || isNicknameAudit == 1 || isProfileAudit == 1;
    }

    @Override
    public String toString() {
        // Uses the JSON key names as labels and leaves out member, tips, bindMenu, constellation
        // and age.
        return "MemberInfo{" +
                "member_id = '" + memberId + '\'' +
                ",career = '" + career + '\'' +
                ",education = '" + education + '\'' +
                ",create_time = '" + createTime + '\'' +
                ",teacher_id = '" + teacherId + '\'' +
                ",profile = '" + profile + '\'' +
                ",sex = '" + sex + '\'' +
                ",birth = '" + birth + '\'' +
                ",telephone = '" + telephone + '\'' +
                ",avatar = '" + avatar + '\'' +
                ",menu = '" + menu + '\'' +
                ",is_profile_audit = '" + isProfileAudit + '\'' +
                ",is_nickname_audit = '" + isNicknameAudit + '\'' +
                ",career_id = '" + careerId + '\'' +
                ",out_platform = '" + outPlatform + '\'' +
                ",is_bind_wx = '" + isBindWx + '\'' +
                ",nickname = '" + nickname + '\'' +
                ",is_avatar_audit = '" + isAvatarAudit + '\'' +
                ",wx_nickname = '" + wxNickname + '\'' +
                ",invite_code = '" + inviteCode + '\'' +
                ",loop_pic = '" + loopPic + '\'' +
                ",status = '" + status + '\'' +
                ",isbindTel = '" + isbindTel + '\'' +
                ",avatarModified = '" + avatarModified + '\'' +
                '}';
    }
}
