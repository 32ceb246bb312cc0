/*
 * Builds the request parameters for the user-centre endpoints: image upload, profile read and
 * edit, phone and password changes, feedback, search and category lists, favourites, system
 * messages, comments, regions and the account-cancellation list. Each method fills a fresh HashMap
 * and calls one of BaseNetworkUtils' post methods, choosing the list variants where the endpoint
 * returns several items and passing a model class when the response should be read into one.
 * Replies come back only through the two BiConsumer callbacks, with the returned Call left to the
 * caller. Key spelling is set per endpoint (userID or user_id, pageSize or page_size), so keys
 * cannot be unified without breaking requests.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.activity.user.CancelAccountInfo;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.model.RegionInfo;
import com.ralnodor.changdian.model.SearchInfo;
import com.ralnodor.changdian.model.SortInfo;
import com.ralnodor.changdian.model.SystemInfo;
import com.ralnodor.changdian.model.UserInfo;
import com.ralnodor.changdian.model.UserUploadImgInfo;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 描述:用户中心接口管理类
 */
public class UserDataManager {

    /**
     * 上传图片到服务器
     *
     * @param uploadSource 图片参数标识类型
     * @param files        图片
     */
    public static Call<String> uploadPicture(final String uploadSource, Map<String, String> files,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        // Only source_type goes in params; the files map is handed to postRequestWithFileForList
        // separately, and each uploaded image is read as one UserUploadImgInfo in a list.
        Map<String, String> params = new HashMap<>();
        params.put("source_type", uploadSource);
        return BaseNetworkUtils.postRequestWithFileForList(UserUploadImgInfo.class, "useruploadimgmultiplesheets",
                params, files, biConsumer, throwableBiConsumer);
    }

    /**
     * 获取个人中心
     *
     * @param userId 用户id
     */
    public static Call<String> userCenter(final String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // userCenter and userInfo send the same single userID key and both read into UserInfo;
        // they differ only in endpoint name.
        return BaseNetworkUtils.postRequest(UserInfo.class, "usercenter", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 获取个人信息
     *
     * @param userId 用户id
     */
    public static Call<String> userInfo(final String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        return BaseNetworkUtils.postRequest(UserInfo.class, "userpersonaldata", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 修改手机号
     *
     * @param userId         用户id
     * @param verifyCode     验证码
     * @param newLoginname    手机号
     */
    public static Call<String> editPhone(String userId, String verifyCode, String newLoginname,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> param = new HashMap<>();
        param.put("userID", userId);
        param.put("verifyCode", verifyCode);
        // The key is newLoginName with a capital N even though the parameter is spelled
        // newLoginname.
        param.put("newLoginName", newLoginname);
        return BaseNetworkUtils.postRequest("useeditloginname", param, biConsumer, throwableBiConsumer);
    }

    /**
     * 修改个人信息
     *
     * @param userId 用户id
     * @param type   修改类型
     */
    public static Call<String> editUserInfo(String userId, String type, String editValue,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // The caller's type goes out under the key mark, and editValue holds the new value for
        // whichever field mark selects.
        params.put("mark", type);
        params.put("editValue", editValue);
        return BaseNetworkUtils.postRequest("useedit", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 修改登录密码
     *
     * @param userId  用户id
     * @param verifyCode      验证码
     * @param newLoginPwd     新密码
     */
    public static Call<String> editPwd(String userId, String verifyCode, String newLoginPwd,
                                       BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("verifyCode", verifyCode);
        // Uses the same double MD5 as LoginDataManager, so a password changed here matches what
        // login later sends.
        newLoginPwd = HHEncryptUtils.encodeMD5_32(newLoginPwd);
        newLoginPwd = HHEncryptUtils.encodeMD5_32(newLoginPwd);
        params.put("newLoginPwd", newLoginPwd);
        return BaseNetworkUtils.postRequest("edituserloginpwd", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 添加意见反馈
     *
     * @param userId              用户id
     * @param feedBackContent     反馈内容
     * @param feedBackType        反馈类型
     * @param telPhone            手机号
     * @param feedBackImageString 反馈图片Url
     */
    public static Call<String> feedbackInfo(String userId, String feedBackContent, String feedBackType,
                                            String telPhone, String feedBackImageString,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("feed_back_content", feedBackContent);
        params.put("feed_back_type", feedBackType);
        // feedBackImageString is sent as-is under feed_backimg_str; the images must already be
        // uploaded, for example through uploadPicture, and their URLs joined by the caller.
        params.put("feed_backimg_str", feedBackImageString);
        params.put("tel_phone", telPhone);
        return BaseNetworkUtils.postRequest("addfeedbackinfo", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 获取热门搜索
     */
    public static Call<String> getHotSearch(BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        // This endpoint takes no parameters, but an empty map is still passed so BaseNetworkUtils
        // always gets a map.
        return BaseNetworkUtils.postRequestForList(SearchInfo.class, "hotsearch", new HashMap<String, String>(), biConsumer, throwableBiConsumer);
    }


    /**
     * 获取分类二级
     *
     * @param parentId 父分类id
     */
    public static Call<String> getSecondClass(String parentId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("parentID", parentId);
        // Returns the child categories of parentID as a list of SortInfo.
        return BaseNetworkUtils.postRequestForList(SortInfo.class, "goodsclass", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 获取我的收藏列表
     *
     * @param userId  用户id
     * @param page     页码
     * @param pageSize 页大小
     */
    public static Call<String> getMycollected(String userId, String page, String pageSize,
                                              BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Paged with camelCase page and pageSize, unlike getSystemMessage, which uses page_size.
        return BaseNetworkUtils.postRequestForList(GoodsInfo.class, "goodscollectlist", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 获取系统消息列表
     *
     * @param page     页码
     * @param pageSize 页大小
     * @param user_id  用户id
     */
    public static Call<String> getSystemMessage(final String page, String pageSize, String user_id,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        // This endpoint needs page_size in snake_case; sending pageSize here would not match its
        // key.
        params.put("page_size", pageSize);
        params.put("user_id", user_id);
        return BaseNetworkUtils.postRequestForList(SystemInfo.class, "systemlist", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 清空系统消息
     *
     * @param userId 用户id
     */
    public static Call<String> clearSystemMessage(final String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Clears every system message for the user; delOneMsg removes a single one by info_id.
        return BaseNetworkUtils.postRequest("emptysystemusermsg", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 更改系统已读状态
     *
     * @param userId 用户id
     * @param infoId 系统消息id
     */
    public static Call<String> editsystemusermsgstate(String userId, String infoId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("info_id", infoId);
        // Marks one message, named by info_id, as read for this user_id.
        return BaseNetworkUtils.postRequest("editsystemread", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 删除单个系统消息
     *
     * @param infoId 系统消息id
     * @param userId 用户id
     */
    public static Call<String> delOneMsg(String infoId, String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", infoId);
        params.put("user_id", userId);
        return BaseNetworkUtils.postRequest("delsinglesystemusermsg", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 商城订单商品评价（可以一次性评价多个）
     *
     * @param orderId     订单id
     * @param userId      用户id
     * @param commentList 评价列表json
     */
    public static Call<String> addGoodsComment(String orderId, String userId, String commentList,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        params.put("userID", userId);
        // commentList is a JSON string the caller builds, so one request can carry comments for
        // several goods in the order.
        params.put("commentList", commentList);
        return BaseNetworkUtils.postRequest("goodscommentadd", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 获取区域列表
     *
     * @param pid     父级id
     * @param layerId 区域级别
     */
    public static Call<String> getAreaList(String pid, int layerId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        // layerId is turned into its decimal text, so 2 is sent as "2"; pid goes out unchanged.
        map.put("layer_id", layerId + "");
        return BaseNetworkUtils.postRequestForList(RegionInfo.class, "regionlist", map, biConsumer, throwableBiConsumer);
    }

    /**
     * 描述:注销账号内容列表
     */
    public static Call<String> logOutSetList(BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        // Like getHotSearch, it sends an empty map and reads a list, here of CancelAccountInfo.
        return BaseNetworkUtils.postRequestForList(CancelAccountInfo.class, "logoutsetlist", new HashMap<>(),
                biConsumer, throwableBiConsumer);
    }
}
