/*
 * Declares the request builders of the social module; every method returns an EMRequest and the
 * methods differ only in the arguments they take, such as integer method and device ids, a
 * SocialType, strings, numbers, an object or a flag. The later methods form families named
 * secondary through septenary, each with variants taking none, one or two strings. Which endpoint
 * a builder targets and how it packs its arguments into the request is left to the implementing
 * class, so callers only get an EMRequest back and decide when to send it.
 */
package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;

public interface ISocialApi {

    EMRequest requestByIds(int methodId, int devId);

    /**
     * Takes two extra integers bounding a range of ids alongside the method and device ids;
     * whether the bounds are inclusive is decided by the implementation.
     */
    EMRequest requestByIdRange(int methodId, int devId, int fromId, int toId);

    EMRequest requestByIdAndText(int methodId, int devId, String text);

    EMRequest requestByIdAndTexts(int methodId, int devId, String text1, String text2);

    EMRequest requestByIdTexts(int methodId, int devId, String text1, String text2, int i);

    EMRequest requestByIntAndText(int methodId, String text);

    EMRequest requestBySocialType(SocialType socialType, String text);

    EMRequest requestBySocialTypeAndPage(SocialType socialType, String text1, int i, String text2);

    EMRequest requestBySocialTypeAndCount(SocialType socialType, String text1, String text2, int i);

    EMRequest requestBySocialTypeFields(SocialType socialType, String text1, String text2, String text3, String text4);

    EMRequest requestSocialMessage(SocialType socialType, String text1, String text2, String text3, String text4, String text5, String text6, int i);

    EMRequest requestSocialMessageDetail(SocialType socialType, String text1, String text2, String text3, String text4, String text5, String text6, int i1, int i2, String text7);

    EMRequest requestByText(String text);

    EMRequest requestByTextAndInt(String text, int i);

    EMRequest requestByTextAndInts(String text, int i1, int i2);

    EMRequest requestByTextIntFlag(String text, int i, boolean b);

    EMRequest requestByTextAndLong(String text, long l);

    EMRequest requestByTextAndObject(String text, Object o);

    EMRequest requestByTexts(String text1, String text2);

    EMRequest requestByTextsAndInt(String text1, String text2, int i);

    EMRequest requestByThreeTexts(String text1, String text2, String text3);

    EMRequest requestByFourTextsInt(String text1, String text2, String text3, String text4, int i);

    EMRequest requestByFiveTexts(String text1, String text2, String text3, String text4, String text5);

    /**
     * Besides five strings, this builder also receives a SendQuickMsgResponseData object.
     */
    EMRequest sendQuickMessage(String text1, String text2, String text3, String text4, String text5, SendQuickMsgResponseData data);

    /**
     * Every parameter here is named: the app version string and version code, the friend id, the
     * message text, the social type and history id as strings, the sid, and the boolean
     * requestTestVers flag.
     */
    EMRequest requestSendMessage(String appVersion, String friendId, String text, String socType, String historyId, String sid, int versionCode, boolean requestTestVers);

    /**
     * The no-argument members of the secondary to septenary families take no input, so everything
     * they place in the request comes from the implementer.
     */
    EMRequest requestSecondary();

    EMRequest requestSecondaryByIds(int methodId, int devId, String adTraceParam);

    EMRequest requestSecondaryByIdTexts(int methodId, int devId, String adTraceParam, String text3);

    EMRequest requestSecondaryBySocialType(SocialType socialType, String adTraceParam);

    EMRequest requestSecondaryByText(String text);

    EMRequest requestSecondaryByTexts(String text1, String text2);

    EMRequest requestTertiary();

    EMRequest requestTertiaryByText(String text);

    EMRequest requestTertiaryByTexts(String text1, String text2);

    EMRequest requestQuaternary();

    EMRequest requestQuaternaryByText(String text);

    EMRequest requestQuaternaryByTexts(String text1, String text2);

    EMRequest requestQuinary();

    EMRequest requestQuinaryByText(String text);

    EMRequest requestQuinaryByTexts(String text1, String text2);

    EMRequest requestSenary();

    EMRequest requestSenaryByTexts(String text1, String text2);
    EMRequest requestSeptenary();

    /** The member's collected videos (VideoListResponse), posted under 221. */
    EMRequest requestCollectVideos(int page, int pageSize);
}
