// Stands in for the app's API server: one handler per request type the app sends (ApiClient),
// each doing its work on the in-memory Store and filling the reply field the app reads. Where a
// caller puts a value in a field of another name, the handler reads it where the app puts it (said
// at the handler).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.ApiResponseData;
import com.chat.proto.model.ChatProto.RequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

    static final int OK = 200, FAIL = 400, RELOGIN = 10001;
    static final long DAY = 24L * 3600 * 1000;
    static final Pattern MENTION = Pattern.compile("<xu>(\\d{1,9})</xu>");

    /** A request that cannot be done: the app shows the message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(FAIL, message);
        }
    }

    private final Store store;
    private final Relay relay;
    private final BackendServer server;

    private RequestData d;
    private Store.User me;
    private ApiResponseData.Builder data;
    private String message;

    Api(Store store, Relay relay, BackendServer server) {
        this.store = store;
        this.relay = relay;
        this.server = server;
    }

    ChatProto.ApiResponse handle(ChatProto.ApiResponse request) {
        synchronized (store) {
            d = request.getRequestData();
            data = ApiResponseData.newBuilder();
            message = "成功";
            int code = OK;
            try {
                me = null;
                ChatProto.CommonParams common = request.getCommonParams();
                Store.User user = store.users.get(common.getUserId());
                if (user != null && !user.token.isEmpty() && user.token.equals(common.getToken())) {
                    me = user;
                    me.lastActive = System.currentTimeMillis();
                }
                dispatch(request.getRequestType(), common);
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
                data = ApiResponseData.newBuilder();
            }
            return ChatProto.ApiResponse.newBuilder()
                    .setResult(ChatProto.Result.newBuilder().setCode(code).setMessage(message))
                    .setData(data).build();
        }
    }

    private void needUser() {
        if (me == null) {
            throw new Fail(RELOGIN, "登录已失效，请重新登录");
        }
    }

    private void dispatch(ChatProto.RequestType type, ChatProto.CommonParams common) {
        switch (type) {
            case Req_SendVerifyCode: sendVerifyCode(); return;
            case Req_ChkVerifyCode: chkVerifyCode(); return;
            case Req_Register: register(); return;
            case Req_Login: login(); return;
            case Req_FindPwd: findPwd(); return;
            case Req_GetAppConfig: appConfig(); return;
            case Req_ChkAppVersion: chkAppVersion(common); return;
            default: break;
        }
        needUser();
        switch (type) {
            case Req_GetQiNiuToken: data.setUploadTokenResult(ChatProto.UploadTokenResult.newBuilder().setToken(server.uploadToken())); return;
            case Req_GetUserInfo: getUserInfo(); return;
            case Req_GetUserConfig: data.setConfig(ChatProto.UserConfigResult.newBuilder().setHarassSetting(ChatProto.HarassSetting.newBuilder().setValue(me.harass))); return;
            case Req_ModifyUserConfig: me.harass = d.getModifyUserConfig().getUserConfig().getConfigKey(); message = "设置成功"; return;
            case Req_ModifyUserInfo: modifyUserInfo(); return;
            case Req_UploadAlbumInfo: uploadAlbumInfo(); return;
            case Req_GetAlbumInfoList: getAlbumInfoList(); return;
            case Req_DelAlbumInfo: delAlbumInfo(); return;
            case Req_GetGiftList: getGiftList(); return;
            case Req_ChangePwd: changePwd(); return;
            case Req_GetUserPropertyInfo: getUserPropertyInfo(); return;
            case Req_UploadDayLogin: uploadDayLogin(); return;
            case Req_GetUserBlackList: getUserBlackList(); return;
            case Req_OperateUserAttention: operateUserAttention(); return;
            case Req_GetAttentionList: getAttentionList(); return;
            case Req_GetVisitorList: getVisitorList(); return;
            case Req_OperateUserBlack: operateUserBlack(); return;
            case Req_GetHomeUsers: getHomeUsers(); return;
            case Req_GetAppBanner: getAppBanner(); return;
            case Req_UploadLocation: uploadLocation(); return;
            case Req_UploadUserReport: uploadUserReport(); return;
            case Req_GiveGift: giveGift(); return;
            case Req_GetGiftRecordList: getGiftRecordList(); return;
            case Req_GetRank: getRank(); return;
            case Req_GetConsumeLog: getConsumeLog(); return;
            case Req_GetSignInDetail: data.setSignInInfo(signInInfo()); return;
            case Req_DoSignIn: doSignIn(); return;
            case Req_GetUserTaskList: getUserTaskList(); return;
            case Req_DoUserTaskReward: doUserTaskReward(); return;
            case Req_GetChatBoxInfo: getChatBoxInfo(); return;
            case Req_GetFuLuShouInfo: getFuLuShouInfo(); return;
            case Req_FuLuShouDoBuy: fuLuShouDoBuy(); return;
            case Req_GetFuLuShouRecord: getFuLuShouRecord(); return;
            case Req_GetFuLuShouBetRecord: getFuLuShouBetRecord(); return;
            case Req_GetFuLuShouDetail: getFuLuShouDetail(); return;
            case Req_UploadChatMedia: uploadChatMedia(); return;
            case Req_GetRedThunderConfig: getRedThunderConfig(); return;
            case Req_SendRedThunder: sendRedThunder(); return;
            case Req_CheckOpenRedThunder: checkOpenRedThunder(); return;
            case Req_OpenRedThunder: openRedThunder(); return;
            case Req_GetRedThunderDetail: data.setRedThunder(thunderContent(packet(d.getGetRedThunderDetail().getOrderId(), 't'))); return;
            case Req_GetMySendRedThunderList: getMySendRedThunderList(); return;
            case Req_GetMyOpenRedThunderList: getMyOpenRedThunderList(); return;
            case Req_SendRedPackage: sendRedPackage(); return;
            case Req_OpenRedPackage: openRedPackage(); return;
            case Req_LookRedPackage: data.setRedPackageResult(ChatProto.RedPackageResult.newBuilder().setRedPackage(redPackage(packet(d.getLookRedPackage().getRedPackage().getPackageId(), 'r')))); return;
            case Req_SendBroadcast: sendBroadcast(); return;
            case Req_GetBroadcastList: getBroadcastList(); return;
            // This only adds to the private_msg counter that tasks read. The message itself is
            // neither stored nor passed on by this handler.
            case Req_UploadSendChatMsg: store.count(me, "private_msg"); return;
            case Req_UploadFamilyChatMsg: uploadFamilyChatMsg(); return;
            case Req_GetPointLog: getPointLog(); return;
            // The reply is always an empty page whose cursor echoes the request's last_id. No
            // exchange records are kept anywhere, so this list never holds an item.
            case Req_GetPointExchangeRecord: data.setPointExchangeRecordPage(ChatProto.PointExchangeRecordPage.newBuilder().setCursor(d.getGetPointExchangeRecord().getLastId())); return;
            case Req_GetRedTrueWords: getRedTrueWords(); return;
            case Req_SendRedTrueWords: sendRedTrueWords(); return;
            case Req_AnswerRedTrueWords: answerRedTrueWords(); return;
            case Req_GetRedTrueWordsDetail: data.setTrueWordsResult(ChatProto.TrueWordsResult.newBuilder().setTrueContent(trueContent(packet(d.getGetRedTrueWordsDetail().getOrderId(), 'q')))); return;
            case Req_GetOrderInfo: getOrderInfo(); return;
            case Req_OperatePendant: operatePendant(); return;
            case Req_GetPendantList: getPendantList(); return;
            case Req_GetUserPendantList: getUserPendantList(); return;
            case Req_GetRemarkList: getRemarkList(); return;
            case Req_RemarkUserNick: remarkUserNick(); return;
            case Req_OperaFamily: operaFamily(); return;
            case Req_FamilyRecommend: familyRecommend(); return;
            case Req_GetFamilyMembers: getFamilyMembers(); return;
            default: throw new Fail("不支持的请求");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // common
    // ---------------------------------------------------------------------------------------------

    private Store.User user(int id) {
        Store.User u = store.users.get(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private void debit(Store.User u, int currency, int num, String remark) {
        if (num <= 0) {
            throw new Fail("数量不正确");
        }
        if (store.balance(u, currency) < num) {
            throw new Fail(Store.currencyName(currency) + "余额不足");
        }
        store.credit(u, currency, -num, remark);
    }

    private static <T> List<T> page(List<T> all, long offset, int size) {
        int from = (int) Math.min(Math.max(0, offset), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    private static int size(int asked) {
        return asked > 0 && asked <= 200 ? asked : 20;
    }

    // ---------------------------------------------------------------------------------------------
    // accounts
    // ---------------------------------------------------------------------------------------------

    private Store.User byPhone(String phone) {
        for (Store.User u : store.users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private void sendVerifyCode() {
        String phone = d.getSendVerifyCode().getToPhone();
        int type = d.getSendVerifyCode().getCheckCodeType();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        if (type == 1 && byPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if (type != 1 && byPhone(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", store.random.nextInt(1000000));
        store.verifyCodes.put(phone, new String[]{code, String.valueOf(type), ""});
        // No SMS goes out: the code is only printed on the server console, though the reply says
        // it was sent. The code stays in verifyCodes until register or findPwd removes it.
        System.out.println("[backend] verify code for " + phone + ": " + code);
        message = "验证码已发送";
    }

    private void chkVerifyCode() {
        String[] code = store.verifyCodes.get(d.getChkVerifyCode().getCheckPhone());
        if (code == null || !code[0].equals(d.getChkVerifyCode().getCheckCode())) {
            throw new Fail("验证码错误");
        }
        code[2] = "verified";
        message = "验证成功";
    }

    private void newSession(Store.User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        if (u.rongToken.isEmpty()) {
            u.rongToken = "im" + UUID.randomUUID().toString().replace("-", "");
        }
        u.lastActive = System.currentTimeMillis();
    }

    /** Phone sign-up after ChkVerifyCode verified the phone; or a third-party sign-up by open id. */
    private void register() {
        ChatProto.RegisterReq r = d.getRegister();
        Store.User u = new Store.User();
        if (!r.getOpenId().isEmpty()) {
            for (Store.User other : store.users.values()) {
                if (r.getOpenId().equals(other.openId)) {
                    throw new Fail("该账号已注册");
                }
            }
            u.openId = r.getOpenId();
        } else {
            String[] code = store.verifyCodes.get(r.getPhone());
            if (code == null || !"1".equals(code[1]) || code[2].isEmpty()) {
                throw new Fail("请先验证手机号");
            }
            if (byPhone(r.getPhone()) != null) {
                throw new Fail("该手机号已注册");
            }
            if (r.getPassword().isEmpty()) {
                throw new Fail("请输入密码");
            }
            store.verifyCodes.remove(r.getPhone());
            u.phone = r.getPhone();
        }
        u.id = store.nextUserId++;
        u.password = r.getPassword();
        // a third-party sign-up (RegistSuerActivity flag 1) sends the nickname as the user name
        String nick = r.getOpenId().isEmpty() ? r.getNickName().trim() : r.getUserName().trim();
        u.nickname = nick.isEmpty() ? "用户" + u.id : nick;
        u.avatar = store.fileUrl(r.getHeadImg());
        u.sex = r.getSex();
        u.birthday = r.getBirthday();
        JSONObject start = store.catalogue.getJSONObject("start_wealth");
        u.gem = start.getIntValue("gem");
        u.gold = start.getIntValue("gold");
        u.silver = start.getIntValue("silver");
        u.point = start.getIntValue("point");
        newSession(u);
        store.users.put(u.id, u);
        data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(u, u)));
        message = "注册成功";
    }

    /** Each login makes a new token: requests with an older one are answered 10001. */
    private void login() {
        ChatProto.LoginReq r = d.getLogin();
        Store.User u = byPhone(r.getUserName());
        if (u == null || !u.password.equals(r.getPassword())) {
            throw new Fail("账号或密码错误");
        }
        newSession(u);
        data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(u, u)));
        message = "登录成功";
    }

    private void findPwd() {
        ChatProto.FindPwdReq r = d.getFindPwd();
        Store.User u = byPhone(r.getCheckPhone());
        String[] code = store.verifyCodes.get(r.getCheckPhone());
        if (u == null || code == null || !"2".equals(code[1]) || !code[0].equals(r.getCheckCode())) {
            throw new Fail("验证码错误");
        }
        if (r.getNewPwd().isEmpty()) {
            throw new Fail("请输入新密码");
        }
        store.verifyCodes.remove(r.getCheckPhone());
        u.password = r.getNewPwd();
        message = "密码已重置，请重新登录";
    }

    private void changePwd() {
        if (!me.password.equals(d.getChangePwd().getOldPwd())) {
            throw new Fail("原密码错误");
        }
        if (d.getChangePwd().getNewPwd().isEmpty()) {
            throw new Fail("请输入新密码");
        }
        me.password = d.getChangePwd().getNewPwd();
        message = "密码修改成功";
    }

    private void appConfig() {
        JSONObject c = store.catalogue.getJSONObject("app_config");
        data.setAppConfig(ChatProto.AppConfig.newBuilder().setConfig(c.getString("config")).setExtraData(c.getString("extra_data"))
                .setCreateLevel(c.getIntValue("create_level")).setMovelMaxNum(c.getIntValue("movel_max_num"))
                .setMovelTime(c.getLongValue("movel_time")));
    }

    /** An update is offered to an app whose version code is below the published one. */
    private void chkAppVersion(ChatProto.CommonParams common) {
        JSONObject v = store.catalogue.getJSONObject("version");
        ChatProto.VersionInfo.Builder info = ChatProto.VersionInfo.newBuilder().setVersionCode(v.getIntValue("version_code"));
        if (common.getVersionCode() < v.getIntValue("version_code")) {
            info.setContent(v.getString("content")).setDownloadUrl(store.fileUrl(v.getString("apk"))).setUpdateType(v.getIntValue("update_type"));
        }
        data.setVersionResult(ChatProto.VersionResult.newBuilder().setVersionInfo(info));
        message = info.getUpdateType() == 0 ? "已是最新版本" : "发现新版本";
    }

    // ---------------------------------------------------------------------------------------------
    // profiles, albums, relations
    // ---------------------------------------------------------------------------------------------

    /** other_id carries how the app asks: 1 its own user, 2 a profile page (a visit). */
    private void getUserInfo() {
        Store.User u = user(d.getGetUserInfo().getUserId());
        if (d.getGetUserInfo().getOtherId() == 2 && u != me) {
            u.visitors.remove(me.id);
            u.visitors.put(me.id, System.currentTimeMillis());
        }
        data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(u, me)));
    }

    /** Fields left empty are kept; avatar and background come as the keys on the file host. */
    private void modifyUserInfo() {
        ChatProto.UserInfo in = d.getModifyUserInfo().getUserInfo();
        if (!in.getNickname().trim().isEmpty()) {
            me.nickname = in.getNickname().trim();
        }
        if (!in.getAvatarUrl().isEmpty()) {
            me.avatar = store.fileUrl(in.getAvatarUrl());
        }
        if (!in.getBackgroundUrl().isEmpty()) {
            me.background = store.fileUrl(in.getBackgroundUrl());
        }
        if (!in.getBirthday().isEmpty()) {
            me.birthday = in.getBirthday();
        }
        if (!in.getSignature().isEmpty()) {
            me.signature = in.getSignature();
        }
        data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(me, me)));
        message = "修改成功";
    }

    /** total_count: how many more photos the album takes (the app opens the picker for up to 9 of them). */
    private ChatProto.AlbumPage.Builder albumPage(Store.User u) {
        JSONObject album = store.catalogue.getJSONObject("album");
        return ChatProto.AlbumPage.newBuilder().setTotalCount(album.getIntValue("max") - u.albums.size())
                .setHint(String.format(album.getString("hint"), u.albums.size(), album.getIntValue("max")));
    }

    /** album_url: the uploaded keys joined by commas; the reply holds the new photos, newest first. */
    private void uploadAlbumInfo() {
        List<ChatProto.AlbumInfo> added = new ArrayList<>();
        for (String key : d.getUploadAlbumInfo().getAlbumUrl().split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            if (me.albums.size() >= store.catalogue.getJSONObject("album").getIntValue("max")) {
                throw new Fail("相册已满");
            }
            int id = store.nextAlbumId++;
            me.albums.put(id, store.fileUrl(key.trim()));
            added.add(0, ChatProto.AlbumInfo.newBuilder().setId(id).setUrl(me.albums.get(id)).build());
        }
        data.setAlbumPage(albumPage(me).addAllAlbum(added));
        message = "上传成功";
    }

    /** Newest first; last_id is the id of the last photo shown (0 for the first page). */
    private void getAlbumInfoList() {
        ChatProto.GetAlbumInfoListReq r = d.getGetAlbumInfoList();
        Store.User u = user(r.getUserId());
        List<ChatProto.AlbumInfo> all = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.albums.entrySet()) {
            if (r.getLastId() <= 0 || e.getKey() < r.getLastId()) {
                all.add(0, ChatProto.AlbumInfo.newBuilder().setId(e.getKey()).setUrl(e.getValue()).build());
            }
        }
        int size = size(r.getCount());
        data.setAlbumPage(albumPage(u).addAllAlbum(page(all, 0, size)).setHasMore(all.size() > size));
    }

    /** del_imgs: the photo ids joined by commas. */
    private void delAlbumInfo() {
        for (String id : d.getDelAlbumInfo().getDelImgs().split(",")) {
            try {
                me.albums.remove(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not an id: nothing to delete
            }
        }
        data.setAlbumPage(albumPage(me));
        message = "删除成功";
    }

    private int relation(Store.User other) {
        return (me.following.containsKey(other.id) ? 1 : 0) + (other.following.containsKey(me.id) ? 2 : 0);
    }

    /** opera_type 1 follow, 2 unfollow, 3 only asks; relation 0 none, 1 following, 2 follower, 3 both. */
    private void operateUserAttention() {
        Store.User other = user(d.getOperateUserAttention().getAttentionId());
        int op = d.getOperateUserAttention().getOperaType();
        if (other == me) {
            throw new Fail("不能关注自己");
        }
        if (op == 1) {
            if (!me.following.containsKey(other.id)) {
                me.following.put(other.id, System.currentTimeMillis());
                store.count(me, "follow");
            }
            message = "关注成功";
        } else if (op == 2) {
            me.following.remove(other.id);
            message = "已取消关注";
        }
        data.setRelation(ChatProto.Relation.newBuilder().setRelationType(relation(other)));
    }

    /** count is the page size, last_id the offset; user_id carries the list the app asks for: 1 my follows, 2 my followers. */
    private void getAttentionList() {
        ChatProto.GetAttentionListReq r = d.getGetAttentionList();
        List<ChatProto.AttentionItem> all = new ArrayList<>();
        if (r.getUserId() == 2) {
            List<Store.User> followers = new ArrayList<>();
            for (Store.User u : store.users.values()) {
                if (u.following.containsKey(me.id)) {
                    followers.add(u);
                }
            }
            followers.sort(Comparator.comparing((Store.User u) -> u.following.get(me.id)).reversed());
            for (Store.User u : followers) {
                all.add(ChatProto.AttentionItem.newBuilder().setUserInfo(store.brief(u)).setFollowTime(u.following.get(me.id) / 1000).build());
            }
        } else {
            for (Map.Entry<Integer, Long> e : me.following.entrySet()) {
                all.add(0, ChatProto.AttentionItem.newBuilder().setUserInfo(store.brief(store.users.get(e.getKey()))).setFollowTime(e.getValue() / 1000).build());
            }
        }
        int size = size(r.getCount());
        data.setAttentionPage(ChatProto.AttentionPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /** My visitors, newest first; count is the page size, last_id the offset. */
    private void getVisitorList() {
        ChatProto.GetVisitorListReq r = d.getGetVisitorList();
        List<ChatProto.VisitorInfo> all = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : me.visitors.entrySet()) {
            all.add(0, ChatProto.VisitorInfo.newBuilder().setUser(store.brief(store.users.get(e.getKey()))).setTime(e.getValue() / 1000).build());
        }
        int size = size(r.getCount());
        data.setVisitorPage(ChatProto.VisitorPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /** opera_type 1 blocks, 3 unblocks. */
    private void operateUserBlack() {
        Store.User other = user(d.getOperateUserBlack().getUserId());
        if (d.getOperateUserBlack().getOperaType() == 1) {
            if (other == me) {
                throw new Fail("不能拉黑自己");
            }
            me.blacklist.put(other.id, System.currentTimeMillis());
            me.following.remove(other.id);
            message = "已拉黑";
        } else {
            me.blacklist.remove(other.id);
            message = "已移出黑名单";
        }
    }

    /** My blacklist, newest first; count is the page size, last_id the offset. */
    private void getUserBlackList() {
        ChatProto.GetUserBlackListReq r = d.getGetUserBlackList();
        List<ChatProto.BlackItem> all = new ArrayList<>();
        for (int id : me.blacklist.keySet()) {
            all.add(0, ChatProto.BlackItem.newBuilder().setUserInfo(store.brief(store.users.get(id))).build());
        }
        int size = size(r.getCount());
        data.setBlackListPage(ChatProto.BlackListPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /**
     * type: -1 all, 1 men, 0 women; newest users first, after last_id (the last user id shown). The
     * accounts no one signs in to (service and system) are not listed.
     */
    private void getHomeUsers() {
        ChatProto.GetHomeUsersReq r = d.getGetHomeUsers();
        List<Store.User> all = new ArrayList<>(store.users.values());
        Collections.reverse(all);
        List<ChatProto.UserInfo> users = new ArrayList<>();
        boolean more = false;
        long lastId = r.getLastId();
        for (Store.User u : all) {
            if ((r.getLastId() > 0 && u.id >= r.getLastId()) || (r.getType() == 1 && u.sex == 0) || (r.getType() == 0 && u.sex != 0)
                    || (u.phone.isEmpty() && u.openId.isEmpty())) {
                continue;
            }
            if (users.size() == size(r.getCount())) {
                more = true;
                break;
            }
            users.add(store.brief(u));
            lastId = u.id;
        }
        data.setUserPage(ChatProto.UserPage.newBuilder().addAllUser(users).setLastId(lastId).setNoMore(!more));
    }

    private void getAppBanner() {
        ChatProto.HomeBanner.Builder banners = ChatProto.HomeBanner.newBuilder();
        for (Object o : store.array("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("type") == d.getGetAppBanner().getBannerType()) {
                banners.addBanner(ChatProto.BannerData.newBuilder().setImageUrl(store.fileUrl(b.getString("image"))).setUrl(b.getString("url")));
            }
        }
        data.setHomeBanner(banners);
    }

    private void uploadUserReport() {
        Store.User other = user(d.getUploadUserReport().getReportedId());
        other.reports.put(me.id, System.currentTimeMillis());
        message = "举报成功，我们会尽快处理";
    }

    private void getRemarkList() {
        ChatProto.RemarkInfo.Builder remarks = ChatProto.RemarkInfo.newBuilder();
        for (Map.Entry<Integer, String> e : me.remarks.entrySet()) {
            remarks.addItems(ChatProto.RemarkItem.newBuilder().setUserId(e.getKey()).setRemarkName(e.getValue()));
        }
        data.setRemarkInfo(remarks);
    }

    private void remarkUserNick() {
        Store.User other = user(d.getRemarkUserNick().getUserId());
        if (d.getRemarkUserNick().getRemark().trim().isEmpty()) {
            me.remarks.remove(other.id);
        } else {
            me.remarks.put(other.id, d.getRemarkUserNick().getRemark().trim());
        }
        message = "备注成功";
    }

    /**
     * The chat input is locked behind the catalogue's chat gift when the peer has anti-harassment
     * on and neither follows the user nor has had a gift or a message from the user. A user
     * reported by enough people may not chat for a while (status 2).
     */
    private void getChatBoxInfo() {
        Store.User peer = user(d.getGetChatBoxInfo().getOtherId());
        ChatProto.UserDetail.Builder detail = ChatProto.UserDetail.newBuilder().setBlockedByPeer(peer.blacklist.containsKey(me.id));
        boolean gifted = false;
        for (Store.GiftRec g : store.gifts) {
            gifted |= g.from == me.id && g.to == peer.id;
        }
        if (peer.harass == 1 && !peer.following.containsKey(me.id) && !gifted && !peer.talkedBy.contains(me.id)) {
            detail.setGiftInfo(store.giftInfo(store.gift(store.catalogue.getIntValue("chat_gift_id"))));
        }
        JSONObject ban = store.catalogue.getJSONObject("report_ban");
        long last = 0;
        for (long t : me.reports.values()) {
            last = Math.max(last, t);
        }
        long remain = last + ban.getIntValue("minutes") * 60000L - System.currentTimeMillis();
        if (me.reports.size() >= ban.getIntValue("count") && remain > 0) {
            detail.setUserStatus(ChatProto.UserStatus.newBuilder().setStatusType(2).setRemainTime((int) (remain / 1000))
                    .setTipMessage("你被多人举报，" + (remain / 60000 + 1) + "分钟内不能发送私聊消息"));
        }
        data.setUserDetail(detail);
    }

    // ---------------------------------------------------------------------------------------------
    // gifts, wallet, records, ranks
    // ---------------------------------------------------------------------------------------------

    private void getGiftList() {
        ChatProto.GiftList.Builder list = ChatProto.GiftList.newBuilder();
        for (Object o : store.array("gifts")) {
            list.addGifts(store.giftInfo((JSONObject) o));
        }
        data.setGiftList(list);
    }

    private void getUserPropertyInfo() {
        data.setUserWealth(ChatProto.UserWealth.newBuilder().setWealth(store.wealth(me)));
        data.setCoinAccount(ChatProto.CoinAccount.newBuilder().setCoinType(Store.GEM).setAmount(me.gem));
    }

    /**
     * The gift is the catalogue's gift of gift_record.gift_info.id (gift_id carries the screen the
     * app sends it from). The giver pays the price and gets experience and points; the receiver
     * gets the gift's gold value and love. A gift with an animation is shown in the square.
     */
    private void giveGift() {
        ChatProto.GiftRecord in = d.getGiveGift().getGiftRecord();
        JSONObject g = store.gift(in.getGiftInfo().getId());
        if (g == null) {
            throw new Fail("礼物不存在");
        }
        Store.User to = user(in.getToUid());
        if (to == me) {
            throw new Fail("不能给自己送礼物");
        }
        int count = in.getGiftCount();
        if (count < 1 || count > 9999) {
            throw new Fail("礼物数量不正确");
        }
        String name = g.getString("name") + "×" + count;
        int cost = g.getIntValue("price") * count;
        debit(me, g.getIntValue("price_type") == 1 ? Store.GEM : Store.GOLD, cost, "赠送" + to.nickname + name);
        store.credit(me, Store.POINT, cost, "送礼积分");
        store.credit(to, Store.GOLD, g.getIntValue("gold_value") * count, "收到礼物" + name);
        to.fate += g.getIntValue("love_add") * count;
        me.exp += g.getIntValue("experience") * count;
        me.vipExp += g.getIntValue("vip_experience") * count;
        Store.GiftRec rec = new Store.GiftRec();
        rec.gift = store.giftInfo(g);
        rec.count = count;
        rec.from = me.id;
        rec.to = to.id;
        rec.hiding = in.getHiding();
        rec.time = System.currentTimeMillis();
        store.gifts.add(rec);
        store.count(me, "gift_sent");
        ChatProto.GiftRecord record = store.giftRecord(rec);
        if (g.containsKey("anim")) {
            ChatProto.ChatMessage shown = ChatProto.ChatMessage.newBuilder().setMessageId(store.newId()).setChatType(2)
                    .setFromUser(rec.hiding ? store.systemUser() : store.brief(me)).setToUser(store.brief(to))
                    .setTimestamp(rec.time).setContentType(6).setGift(record)
                    .setContent(record.getFromName() + " 送给 " + to.nickname + " " + name)
                    .setMediaContent(ChatProto.MessageContent2.newBuilder().setUrl(store.fileUrl("anim/" + g.getString("anim") + ".zip")))
                    .build();
            addBroadcast(shown, "broadcast_chat_room", true);
            relay.room("broadcast_chat_room", shown);
        }
        data.setGiftResult(ChatProto.GiftResult.newBuilder().setWealth(store.wealth(me)).setGiftMessage(record)
                .setChatText("送给你" + name));
        message = "赠送成功";
    }

    /** sort_type carries the user whose records are listed (the request has no other user field), consume_type 1 received / 2 sent, last_id the offset. */
    private void getGiftRecordList() {
        ChatProto.GetGiftRecordListReq r = d.getGetGiftRecordList();
        List<ChatProto.GiftRecord> all = new ArrayList<>();
        for (Store.GiftRec g : store.gifts) {
            if (r.getConsumeType() == 2 ? g.from == r.getSortType() : g.to == r.getSortType()) {
                all.add(0, store.giftRecord(g));
            }
        }
        int size = size(r.getCount());
        data.setGiftRecordPage(ChatProto.GiftRecordPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /**
     * rank_type 1 love (gifts received), 2 hero (gifts given); period 1 today, 3 this week, 2 this
     * month, 4 all; count is how many the app shows already: the reply holds those and 20 more.
     */
    private void getRank() {
        ChatProto.GetRankReq r = d.getGetRank();
        Calendar since = Calendar.getInstance();
        since.set(Calendar.HOUR_OF_DAY, 0);
        since.set(Calendar.MINUTE, 0);
        since.set(Calendar.SECOND, 0);
        since.set(Calendar.MILLISECOND, 0);
        if (r.getPeriod() == 3) {
            since.add(Calendar.DAY_OF_MONTH, -((since.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (r.getPeriod() == 2) {
            since.set(Calendar.DAY_OF_MONTH, 1);
        } else if (r.getPeriod() == 4) {
            since.setTimeInMillis(0);
        }
        Map<Integer, Integer> scores = new LinkedHashMap<>();
        for (Store.GiftRec g : store.gifts) {
            if (g.time >= since.getTimeInMillis()) {
                if (r.getRankType() == 1) {
                    scores.merge(g.to, g.gift.getLoveAdd() * g.count, Integer::sum);
                } else {
                    scores.merge(g.from, g.gift.getHeroValue() * g.count, Integer::sum);
                }
            }
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(scores.entrySet());
        sorted.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        ChatProto.RankData.Builder rank = ChatProto.RankData.newBuilder();
        int want = Math.max(0, r.getCount()) + 20;
        for (int i = 0; i < sorted.size() && i < want; i++) {
            rank.addItems(ChatProto.RankItem.newBuilder().setUser(store.brief(store.users.get(sorted.get(i).getKey())))
                    .setRank(i + 1).setScore(sorted.get(i).getValue()));
        }
        data.setRankData(rank.setHasMore(sorted.size() > want));
    }

    /** record_type 1 gems / 2 silver, last_id the offset; pages of 20. */
    private void getConsumeLog() {
        ChatProto.GetConsumeLogReq r = d.getGetConsumeLog();
        List<ChatProto.ConsumeRecord> all = new ArrayList<>();
        for (Store.LogRec l : store.logs) {
            if (l.user == me.id && l.currency == (r.getRecordType() == 2 ? Store.SILVER : Store.GEM)) {
                all.add(0, ChatProto.ConsumeRecord.newBuilder().setRemark(l.remark).setTime(Store.time(l.time)).setNum(l.num).build());
            }
        }
        int size = 20;
        data.setConsumeRecordPage(ChatProto.ConsumeRecordPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /** last_id the offset; pages of 20. */
    private void getPointLog() {
        ChatProto.GetPointLogReq r = d.getGetPointLog();
        List<ChatProto.PointRecordBean> all = new ArrayList<>();
        for (Store.LogRec l : store.logs) {
            if (l.user == me.id && l.currency == Store.POINT) {
                all.add(0, ChatProto.PointRecordBean.newBuilder().setRemark(l.remark).setTime(Store.time(l.time)).setNum(l.num).build());
            }
        }
        int size = 20;
        data.setPointRecordPage(ChatProto.PointRecordPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    // ---------------------------------------------------------------------------------------------
    // sign-in and tasks
    // ---------------------------------------------------------------------------------------------

    private ChatProto.SignInInfo signInInfo() {
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - DAY));
        boolean signed = Store.today().equals(me.lastSignDay);
        int days = signed || yesterday.equals(me.lastSignDay) ? me.signedDays : 0;
        ChatProto.SignInInfo.Builder info = ChatProto.SignInInfo.newBuilder().setSigned(signed).setSignedDays(days % 7 == 0 && !signed ? 0 : days);
        for (Object o : store.array("sign_in")) {
            JSONObject s = (JSONObject) o;
            info.addRewards(ChatProto.SignInReward.newBuilder().setDay(s.getIntValue("day")).setGem(s.getIntValue("gem")).setGold(s.getIntValue("gold")));
        }
        return info.build();
    }

    /** Days in a row give the rewards of day 1 to 7, then start again. */
    private void doSignIn() {
        ChatProto.SignInInfo before = signInInfo();
        if (before.getSigned()) {
            throw new Fail("今天已经签到过了");
        }
        me.signedDays = before.getSignedDays() + 1;
        me.lastSignDay = Store.today();
        ChatProto.SignInReward reward = before.getRewards(me.signedDays - 1);
        if (reward.getGem() > 0) {
            store.credit(me, Store.GEM, reward.getGem(), "第" + me.signedDays + "天签到");
        }
        if (reward.getGold() > 0) {
            store.credit(me, Store.GOLD, reward.getGold(), "第" + me.signedDays + "天签到");
        }
        store.count(me, "sign_in");
        data.setSignInInfo(signInInfo());
        message = "签到成功，获得" + (reward.getGem() > 0 ? reward.getGem() + "钻石" : "") + (reward.getGold() > 0 ? reward.getGold() + "金币" : "");
    }

    /** A report whose coordinates are off the globe is refused; the place is kept. */
    private void uploadLocation() {
        ChatProto.UploadLocationReq r = d.getUploadLocation();
        if (Math.abs(r.getLatitude()) > 90 || Math.abs(r.getLongitude()) > 180) {
            throw new Fail("位置信息不正确");
        }
        me.location = r.getAddress();
        message = "位置已更新";
    }

    private void uploadDayLogin() {
        if (store.dayCount(me, "day_login") == 0) {
            store.count(me, "day_login");
        }
        message = "今日登录已完成";
    }

    /** Type 2 tasks are daily: done and rewarded again each day. */
    private boolean finished(JSONObject t) {
        String done = t.getString("done");
        switch (done) {
            case "avatar": return !me.avatar.isEmpty();
            case "background": return !me.background.isEmpty();
            case "album": return !me.albums.isEmpty();
            case "signature": return !me.signature.isEmpty();
            case "family": return me.familyId != 0;
            default: return t.getIntValue("type") == 2 ? store.dayCount(me, done) > 0 : me.counts.getOrDefault(done, 0) > 0;
        }
    }

    private boolean rewarded(JSONObject t) {
        int id = t.getIntValue("id");
        return t.getIntValue("type") == 2 ? Store.today().equals(me.dayRewardedTasks.get(id)) : me.rewardedTasks.contains(id);
    }

    private void getUserTaskList() {
        ChatProto.UserTaskPage.Builder tasks = ChatProto.UserTaskPage.newBuilder();
        for (Object o : store.array("tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("type") == d.getGetUserTaskList().getTaskType()) {
                tasks.addItems(ChatProto.UserTask.newBuilder().setId(t.getIntValue("id")).setName(t.getString("name"))
                        .setFinished(finished(t)).setRewarded(rewarded(t)).setGem(t.getIntValue("gem")).setGold(t.getIntValue("gold")));
            }
        }
        data.setUserTaskPage(tasks);
    }

    private void doUserTaskReward() {
        for (Object o : store.array("tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") != d.getDoUserTaskReward().getRecordId()) {
                continue;
            }
            if (!finished(t)) {
                throw new Fail("任务还没有完成");
            }
            if (rewarded(t)) {
                throw new Fail("奖励已经领取过了");
            }
            if (t.getIntValue("type") == 2) {
                me.dayRewardedTasks.put(t.getIntValue("id"), Store.today());
            } else {
                me.rewardedTasks.add(t.getIntValue("id"));
            }
            if (t.getIntValue("gem") > 0) {
                store.credit(me, Store.GEM, t.getIntValue("gem"), "任务奖励：" + t.getString("name"));
            }
            if (t.getIntValue("gold") > 0) {
                store.credit(me, Store.GOLD, t.getIntValue("gold"), "任务奖励：" + t.getString("name"));
            }
            message = "领取成功";
            return;
        }
        throw new Fail("任务不存在");
    }

    // ---------------------------------------------------------------------------------------------
    // lucky star (fu lu shou): rounds of period_seconds; the stand-in draws when a round ends
    // ---------------------------------------------------------------------------------------------

    private JSONObject lucky() {
        return store.catalogue.getJSONObject("lucky_star");
    }

    private int odds(int index) {
        for (Object o : lucky().getJSONArray("options")) {
            if (((JSONObject) o).getIntValue("index") == index) {
                return ((JSONObject) o).getIntValue("odds");
            }
        }
        return 0;
    }

    /**
     * The round now open; ended rounds are drawn and paid first. A round ends period_seconds after
     * its start, as the catalogue says when asked (a changed period applies to the open round).
     */
    private Store.Round round() {
        long now = System.currentTimeMillis();
        long period = lucky().getIntValue("period_seconds") * 1000L;
        Store.Round last = store.rounds.isEmpty() ? null : store.rounds.get(store.rounds.size() - 1);
        if (last != null) {
            last.end = last.start + period;
        }
        if (last != null && last.end > now) {
            return last;
        }
        if (last != null) {
            int total = 0;
            for (Object o : lucky().getJSONArray("options")) {
                total += ((JSONObject) o).getIntValue("weight");
            }
            int pick = store.random.nextInt(total);
            for (Object o : lucky().getJSONArray("options")) {
                pick -= ((JSONObject) o).getIntValue("weight");
                if (pick < 0 && last.openIndex == 0) {
                    last.openIndex = ((JSONObject) o).getIntValue("index");
                }
            }
            for (Store.Bet bet : last.bets) {
                if (bet.choice == last.openIndex) {
                    store.credit(store.users.get(bet.user), Store.SILVER, bet.count * lucky().getIntValue("unit_price") * odds(bet.choice), "福禄寿第" + last.id + "期中奖");
                }
            }
        }
        Store.Round next = new Store.Round();
        next.id = last == null ? 1 : last.id + 1;
        next.start = last == null || now - last.end >= period ? now : last.end;
        next.end = next.start + period;
        store.rounds.add(next);
        return next;
    }

    private int pool(Store.Round round) {
        int pool = 0;
        for (Store.Bet bet : round.bets) {
            pool += bet.count * lucky().getIntValue("unit_price");
        }
        return pool;
    }

    /** left_count: the choice the user bet on in this round (0 none); selected_id: the round. */
    private void getFuLuShouInfo() {
        Store.Round round = round();
        int choice = 0;
        for (Store.Bet bet : round.bets) {
            if (bet.user == me.id) {
                choice = bet.choice;
            }
        }
        data.setLuckyStarRound(ChatProto.LuckyStarRound.newBuilder().setJackpot(pool(round))
                .setCountdown((int) ((round.end - System.currentTimeMillis()) / 1000)).setLeftCount(choice)
                .setOddsFu(odds(1)).setOddsLu(odds(2)).setOddsShou(odds(3)).setSelectedId(round.id));
    }

    /** period_id: the round (selected_id); bet_id: 1 fu, 2 lu, 3 shou; bet_count units of unit_price silver. */
    private void fuLuShouDoBuy() {
        ChatProto.FuLuShouDoBuyReq r = d.getFuLuShouDoBuy();
        Store.Round round = round();
        if (r.getPeriodId() != round.id) {
            throw new Fail("本期已结束，请重新下注");
        }
        if (odds(r.getBetId()) == 0) {
            throw new Fail("请选择福、禄或寿");
        }
        if (r.getBetCount() < 1 || r.getBetCount() > 999) {
            throw new Fail("下注数量为1到999");
        }
        for (Store.Bet bet : round.bets) {
            if (bet.user == me.id && bet.choice != r.getBetId()) {
                throw new Fail("本期已下注其他选项");
            }
        }
        debit(me, Store.SILVER, r.getBetCount() * lucky().getIntValue("unit_price"), "福禄寿第" + round.id + "期下注");
        Store.Bet bet = new Store.Bet();
        bet.user = me.id;
        bet.choice = r.getBetId();
        bet.count = r.getBetCount();
        bet.time = System.currentTimeMillis();
        round.bets.add(bet);
        store.count(me, "lucky_bet");
        data.setUserWealth(ChatProto.UserWealth.newBuilder().setWealth(store.wealth(me)));
        message = "下注成功";
    }

    /** The drawn rounds, newest first; last_id the offset. */
    private void getFuLuShouRecord() {
        round();
        ChatProto.GetFuLuShouRecordReq r = d.getGetFuLuShouRecord();
        List<ChatProto.FulushouRecord> all = new ArrayList<>();
        for (Store.Round round : store.rounds) {
            if (round.openIndex != 0) {
                all.add(0, ChatProto.FulushouRecord.newBuilder().setNo(round.id).setPoll(pool(round)).setState(round.openIndex)
                        .setTime(Store.time(round.end)).build());
            }
        }
        int size = size(r.getCount());
        data.setFulushouPage(ChatProto.FulushouPage.newBuilder().addAllItems(page(all, r.getLastId(), size))
                .setCursor(Math.min(all.size(), r.getLastId() + size)).setHasMore(r.getLastId() + size < all.size()));
    }

    /**
     * All bets of user_id, newest first, in one reply (the request has no page); type is the list
     * the app asks for (1). open_status "已中奖" is the text the app marks as a win.
     */
    private void getFuLuShouBetRecord() {
        round();
        ChatProto.GetFuLuShouBetRecordReq r = d.getGetFuLuShouBetRecord();
        List<ChatProto.LuckyBetRecord> all = new ArrayList<>();
        int unit = lucky().getIntValue("unit_price");
        for (Store.Round round : store.rounds) {
            for (Store.Bet bet : round.bets) {
                if (bet.user == r.getUserId()) {
                    String status = round.openIndex == 0 ? "未开奖" : round.openIndex == bet.choice ? "已中奖" : "未中奖";
                    all.add(0, ChatProto.LuckyBetRecord.newBuilder().setNum(round.id).setMoney(bet.count * unit)
                            .setBuyIndex(bet.choice).setOpenIndex(round.openIndex).setOpenStatus(status).build());
                }
            }
        }
        // The whole bet history goes into one reply and has_more is always false. The request
        // carries no page fields to read.
        data.setLuckyBetPage(ChatProto.LuckyBetPage.newBuilder().addAllItems(all).setHasMore(false));
    }

    private void getFuLuShouDetail() {
        round();
        Store.Round round = null;
        for (Store.Round each : store.rounds) {
            if (each.id == d.getGetFuLuShouDetail().getPeriodId()) {
                round = each;
            }
        }
        if (round == null) {
            throw new Fail("该期不存在");
        }
        int unit = lucky().getIntValue("unit_price");
        int betCoin = 0, money = 0;
        StringBuilder bets = new StringBuilder();
        String[] names = {"", "福", "禄", "寿"};
        for (Store.Bet bet : round.bets) {
            if (bet.user == me.id) {
                betCoin += bet.count * unit;
                bets.append(bets.length() == 0 ? "" : " ").append(names[bet.choice]).append("×").append(bet.count);
                if (bet.choice == round.openIndex) {
                    money += bet.count * unit * odds(bet.choice);
                }
            }
        }
        data.setLuckyOpenInfo(ChatProto.LuckyOpenInfo.newBuilder().setAllCoin(pool(round)).setOpenIndex(round.openIndex)
                .setIsWin(money > 0).setMoney(money).setBetCoin(betCoin).setBet(bets.toString()));
    }

    // ---------------------------------------------------------------------------------------------
    // packets: red packages ('r'), red thunder ('t'), truth or dare ('q')
    // ---------------------------------------------------------------------------------------------

    private Store.Packet packet(long id, char kind) {
        Store.Packet p = store.packets.get(id);
        if (p == null || p.kind != kind) {
            throw new Fail("红包不存在");
        }
        return p;
    }

    private Store.Packet newPacket(char kind) {
        Store.Packet p = new Store.Packet();
        p.id = store.newId();
        p.sender = me.id;
        p.time = System.currentTimeMillis();
        p.kind = kind;
        store.packets.put(p.id, p);
        return p;
    }

    /** Splits amount into count shares of at least 1: at random, or equally when even. */
    private List<Integer> split(int amount, int count, boolean even) {
        List<Integer> shares = new ArrayList<>();
        int left = amount;
        for (int i = count; i > 0; i--) {
            int share = i == 1 ? left : even ? amount / count : 1 + store.random.nextInt(Math.max(1, 2 * (left - i) / i + 1));
            share = Math.min(share, left - (i - 1));
            shares.add(share);
            left -= share;
        }
        return shares;
    }

    private Store.Grab grabOf(Store.Packet p, int user) {
        for (Store.Grab g : p.grabs) {
            if (g.user == user) {
                return g;
            }
        }
        return null;
    }

    private int best(Store.Packet p) {
        int best = -1;
        if (p.grabs.size() == p.shares.size()) {
            for (Store.Grab g : p.grabs) {
                best = Math.max(best, g.amount);
            }
        }
        return best;
    }

    /** Stores a message of a room; a mention's text <xu>uid</xu> becomes that user's nickname. */
    private void addBroadcast(ChatProto.ChatMessage message, String room, boolean system) {
        ChatProto.ChatMessage.Builder resolved = message.toBuilder();
        for (ChatProto.TextSegment.Builder s : resolved.getSegmentsBuilderList()) {
            Matcher tag = MENTION.matcher(s.getText());
            Store.User u = tag.matches() ? store.users.get(Integer.parseInt(tag.group(1))) : null;
            if (u != null) {
                s.setText(u.nickname);
            }
        }
        Store.Broadcast b = new Store.Broadcast();
        b.message = resolved.build();
        b.room = room;
        b.system = system;
        store.broadcasts.add(b);
    }

    private ChatProto.RedPackageProto redPackage(Store.Packet p) {
        Store.Grab mine = grabOf(p, me.id);
        ChatProto.RedPackageProto.Builder b = ChatProto.RedPackageProto.newBuilder().setPackageId(p.id).setType(p.currency)
                .setAmount(p.amount).setGreeting(p.greeting).setSender(store.brief(store.users.get(p.sender)))
                .setPollAmount(mine == null ? 0 : mine.amount).setState(mine != null ? 1 : p.grabs.size() == p.shares.size() ? 2 : 0);
        int best = best(p);
        for (Store.Grab g : p.grabs) {
            Store.User u = store.users.get(g.user);
            b.addRecords(ChatProto.RedPackageItem.newBuilder().setNickName(u.nickname).setAvatarUrl(u.avatar)
                    .setCoinCount(g.amount).setBestLucky(g.amount == best));
        }
        return b.build();
    }

    /**
     * As the app's fields are named: send_type where it goes (1 the square, 2 a private chat, 4 the
     * family: chat_id, else the sender's family), use_count the number of shares, target_id the
     * receiver of a private one, package_type 1 lucky / 3 equal shares, currency_type 1 gems / 2
     * gold, amount the total.
     */
    private void sendRedPackage() {
        ChatProto.SendRedPackageReq r = d.getSendRedPackage();
        ChatProto.RedPackage in = r.getRedPackage();
        int scene = in.getSendType(), count = in.getUseCount();
        if (scene != 1 && scene != 2 && scene != 4) {
            throw new Fail("红包发送位置不正确");
        }
        if (in.getCurrencyType() != Store.GEM && in.getCurrencyType() != Store.GOLD) {
            throw new Fail("红包币种不正确");
        }
        if (count < 1 || r.getAmount() < count) {
            throw new Fail("红包金额不能少于红包个数");
        }
        Store.Packet p = newPacket('r');
        if (scene == 2) {
            Store.User to = user(in.getTargetId());
            if (to == me) {
                throw new Fail("不能给自己发红包");
            }
            p.target = to.id;
        } else if (scene == 4) {
            p.familyId = r.getChatId() != 0 ? r.getChatId() : me.familyId;
            Store.Family f = store.families.get(p.familyId);
            if (f == null || !f.members.containsKey(me.id)) {
                throw new Fail("你不在该家族中");
            }
        }
        debit(me, in.getCurrencyType(), r.getAmount(), "发红包");
        p.scene = scene;
        p.currency = in.getCurrencyType();
        p.type = in.getPackageType();
        p.amount = r.getAmount();
        p.greeting = in.getDesc().isEmpty() ? "恭喜发财，大吉大利" : in.getDesc();
        p.shares = split(p.amount, count, in.getPackageType() != 1);
        store.count(me, "red_package");
        ChatProto.RedPackageProto proto = redPackage(p);
        if (scene == 1) {
            addBroadcast(ChatProto.ChatMessage.newBuilder().setMessageId(store.newId()).setChatType(2).setFromUser(store.brief(me))
                    .setTimestamp(p.time).setContentType(4).setRedPackage(proto).build(), "broadcast_chat_room", false);
        }
        data.setRedPackageResult(ChatProto.RedPackageResult.newBuilder().setRedPackage(proto));
        message = "红包已发出";
    }

    /** Once per user; a private one only by its receiver, a family one only by members. */
    private void openRedPackage() {
        Store.Packet p = packet(d.getOpenRedPackage().getRedPackage().getPackageId(), 'r');
        if (p.scene == 2 && p.target != me.id) {
            throw new Fail("这个红包不是发给你的");
        }
        if (p.scene == 4 && (store.families.get(p.familyId) == null || !store.families.get(p.familyId).members.containsKey(me.id))) {
            throw new Fail("只有家族成员可以领取");
        }
        if (grabOf(p, me.id) == null && p.grabs.size() < p.shares.size()) {
            Store.Grab g = new Store.Grab();
            g.user = me.id;
            g.amount = p.shares.get(p.grabs.size());
            g.time = System.currentTimeMillis();
            p.grabs.add(g);
            store.credit(me, p.currency, g.amount, "领取" + store.users.get(p.sender).nickname + "的红包");
            message = "领取成功";
        }
        data.setRedPackageResult(ChatProto.RedPackageResult.newBuilder().setRedPackage(redPackage(p)));
    }

    private JSONObject thunderOption(int id, int type) {
        for (Object o : store.catalogue.getJSONObject("red_thunder").getJSONArray("packets")) {
            JSONObject option = (JSONObject) o;
            if (option.getIntValue("id") == id && option.getIntValue("type") == type) {
                return option;
            }
        }
        throw new Fail("红包雷选项不存在");
    }

    private void getRedThunderConfig() {
        JSONObject config = store.catalogue.getJSONObject("red_thunder");
        ChatProto.RedPackageListResponse.Builder list = ChatProto.RedPackageListResponse.newBuilder().setCount(config.getIntValue("count"));
        for (Object o : config.getJSONArray("packets")) {
            JSONObject option = (JSONObject) o;
            list.addPackets(ChatProto.RedPackageInfo.newBuilder().setId(option.getIntValue("id")).setType(option.getIntValue("type"))
                    .setAmount(option.getIntValue("amount")));
        }
        data.setRedPackageList(list);
    }

    private ChatProto.PollAnswerItem thunderItem(Store.Packet p, Store.Grab g) {
        Store.User u = store.users.get(g.user);
        int chained = 0;
        for (Store.Packet other : store.packets.values()) {
            chained += other.kind == 't' && other.target == p.id && other.sender == g.user ? 1 : 0;
        }
        return ChatProto.PollAnswerItem.newBuilder().setId(u.id).setNickName(u.nickname).setAvatarUrl(u.avatar)
                .setCoinCount(g.amount).setCurrencyType(Store.GEM).setPollCount(p.amount).setEndNum(p.endNum)
                .setStatus(g.hit ? -1 : g.amount == best(p) ? 1 : 0).setThunderType(g.hit ? (chained > 0 ? 2 : 1) : 0)
                .setTime(Store.time(g.time)).build();
    }

    private ChatProto.ChatRoomContent thunderContent(Store.Packet p) {
        ChatProto.ChatRoomContent.Builder b = ChatProto.ChatRoomContent.newBuilder().setPackageId(p.id).setEndNum(p.endNum)
                .setCoins(p.amount).setStatus(p.grabs.size() == p.shares.size() ? 1 : 0);
        for (Store.Grab g : p.grabs) {
            b.addRecords(thunderItem(p, g));
        }
        return b.build();
    }

    /**
     * red_thunder_id and fulushou_id pick the catalogue option (its id and type), bet_option is the
     * thunder digit; bank: the chained package a user who hit the thunder has to send.
     */
    private void sendRedThunder() {
        ChatProto.SendRedThunderReq r = d.getSendRedThunder();
        JSONObject option = thunderOption(r.getRedThunderId(), r.getFulushouId());
        if (r.getBetOption() < 0 || r.getBetOption() > 9) {
            throw new Fail("雷号为0到9");
        }
        Store.Packet parent = null;
        if (r.getBank()) {
            for (Store.Packet p : store.packets.values()) {
                Store.Grab g = p.kind == 't' ? grabOf(p, me.id) : null;
                if (parent == null && g != null && g.hit && thunderItem(p, g).getThunderType() == 1) {
                    parent = p;
                }
            }
            if (parent == null) {
                throw new Fail("没有需要接龙的红包");
            }
        }
        int coins = option.getIntValue("amount");
        debit(me, Store.GEM, coins, r.getBank() ? "红包雷接龙" : "发红包雷");
        Store.Packet p = newPacket('t');
        p.amount = coins;
        p.scene = option.getIntValue("id");
        p.option = option.getIntValue("type");
        p.endNum = r.getBetOption();
        p.target = parent == null ? 0 : (int) parent.id;
        p.shares = split(coins, store.catalogue.getJSONObject("red_thunder").getIntValue("count"), false);
        store.count(me, "thunder");
        ChatProto.ChatRoomContent content = thunderContent(p);
        addBroadcast(ChatProto.ChatMessage.newBuilder().setMessageId(store.newId()).setChatType(2).setFromUser(store.brief(me))
                .setTimestamp(p.time).setContentType(5).setRedThunder(content).build(), "redthunder_chat_room", false);
        data.setRedThunder(content);
        message = "红包雷已发出";
    }

    /** code 200: may be grabbed; 20041: not enough gems to cover a thunder; else the detail page. */
    private void checkOpenRedThunder() {
        Store.Packet p = packet(d.getCheckOpenRedThunder().getOrderId(), 't');
        int code = 200;
        String text = "";
        if (p.sender == me.id || grabOf(p, me.id) != null || p.grabs.size() == p.shares.size()) {
            code = 201;
            text = "查看红包详情";
        } else if (me.gem < p.amount) {
            code = 20041;
            text = "钻石不足" + p.amount + "，不能抢红包雷";
        }
        data.setRedThunderResponse(ChatProto.RedThunderResponse.newBuilder().setCode(code).setMessage(text).setPackageId(p.id));
    }

    /**
     * The stand-in deals the next share; a share ending in the thunder digit hits it (status 2):
     * the user must then send the chained package whose option and new digit come back in
     * red_type / red_num / red_coins (the arguments of sendRedThunder).
     */
    private void openRedThunder() {
        Store.Packet p = packet(d.getOpenRedThunder().getOrderId(), 't');
        if (p.sender == me.id || grabOf(p, me.id) != null) {
            throw new Fail("你已经抢过这个红包了");
        }
        if (p.grabs.size() == p.shares.size()) {
            throw new Fail("红包已被抢完");
        }
        if (me.gem < p.amount) {
            throw new Fail("钻石不足，不能抢红包雷");
        }
        Store.Grab g = new Store.Grab();
        g.user = me.id;
        g.amount = p.shares.get(p.grabs.size());
        g.hit = g.amount % 10 == p.endNum;
        g.time = System.currentTimeMillis();
        p.grabs.add(g);
        store.credit(me, Store.GEM, g.amount, "抢红包雷");
        ChatProto.GrabResult.Builder result = ChatProto.GrabResult.newBuilder().setStatus(g.hit ? 2 : 1).setPackageId(p.id).setCoinAmount(g.amount);
        if (g.hit) {
            // red_coins is a random digit from 0 to 9 and is not derived from the packet. red_type
            // and red_num echo the option id and type that sendRedThunder stored in scene and
            // option.
            result.setRedType(p.scene).setRedNum(p.option).setRedCoins(store.random.nextInt(10));
            message = "踩雷了！需要接龙发一个红包雷";
        } else {
            message = "抢到" + g.amount + "钻石";
        }
        data.setGrabResult(result);
    }

    /** As the app sends it: send_type the page (from 1), limit the page size. */
    private void getMySendRedThunderList() {
        ChatProto.GetMySendRedThunderListReq r = d.getGetMySendRedThunderList();
        List<ChatProto.ThunderSendHistoryItem> all = new ArrayList<>();
        for (Store.Packet p : store.packets.values()) {
            if (p.kind == 't' && p.sender == me.id) {
                int hits = 0, chained = 0;
                for (Store.Grab g : p.grabs) {
                    hits += g.hit ? 1 : 0;
                }
                for (Store.Packet other : store.packets.values()) {
                    chained += other.kind == 't' && other.target == p.id ? 1 : 0;
                }
                all.add(0, ChatProto.ThunderSendHistoryItem.newBuilder().setId((int) p.id).setCurrencyType(Store.GEM)
                        .setPollCount(p.amount).setStepNum(hits).setEndNum(p.endNum).setJielongNum(chained).setTime(Store.time(p.time)).build());
            }
        }
        int size = size(r.getLimit());
        long offset = (long) (Math.max(1, r.getSendType()) - 1) * size;
        data.setRedThunderSendList(ChatProto.RedThunderSendList.newBuilder().addAllRecords(page(all, offset, size)).setIsLastPage(offset + size >= all.size()));
    }

    /** As the app sends it: fulushou_id the page (from 1), limit the page size. */
    private void getMyOpenRedThunderList() {
        ChatProto.GetMyOpenRedThunderListReq r = d.getGetMyOpenRedThunderList();
        List<ChatProto.PollAnswerItem> all = new ArrayList<>();
        for (Store.Packet p : store.packets.values()) {
            Store.Grab g = p.kind == 't' ? grabOf(p, me.id) : null;
            if (g != null) {
                all.add(0, thunderItem(p, g).toBuilder().setId((int) p.id).build());
            }
        }
        int size = size(r.getLimit());
        long offset = (long) (Math.max(1, r.getFulushouId()) - 1) * size;
        data.setRedThunderOpenList(ChatProto.RedThunderOpenList.newBuilder().addAllRecords(page(all, offset, size)).setIsLastPage(offset + size >= all.size()));
    }

    private void getRedTrueWords() {
        for (Object o : store.array("questions")) {
            JSONObject q = (JSONObject) o;
            data.addQuestion(ChatProto.QuestionItem.newBuilder().setQuestion(q.getString("question"))
                    .setAnswerA(q.getString("a") == null ? "" : q.getString("a")).setAnswerB(q.getString("b") == null ? "" : q.getString("b"))
                    .setAnswerC(q.getString("c") == null ? "" : q.getString("c")).setAnswerD(q.getString("d") == null ? "" : q.getString("d")));
        }
    }

    /** In the reply type is the right answer (as the answer screen reads it), gold the amount. */
    private ChatProto.TrueContent trueContent(Store.Packet p) {
        // count and mode are always 1 and the currency is always gold, whatever the sender asked
        // for.
        return ChatProto.TrueContent.newBuilder().setId(p.id).setType(p.correct).setQuestion(p.question).setCount(1).setMode(1)
                .setCurrencyType(Store.GOLD).setGold(p.amount).setState(p.state).setAnswer(p.answer).build();
    }

    /** true_content.type the right answer (1-based, as the answer screen reads it), count the receiver, currency_type the amount (gold). */
    private void sendRedTrueWords() {
        ChatProto.TrueContent in = d.getSendRedTrueWords().getTrueContent();
        Store.User to = user(in.getCount());
        if (to == me) {
            throw new Fail("不能发给自己");
        }
        ChatProto.QuestionItem q = in.getQuestion();
        int answers = q.getAnswerD().isEmpty() ? q.getAnswerC().isEmpty() ? q.getAnswerB().isEmpty() ? 1 : 2 : 3 : 4;
        if (q.getQuestion().isEmpty() || in.getType() < 1 || in.getType() > answers) {
            throw new Fail("请选择一个答案作为正确答案");
        }
        debit(me, Store.GOLD, in.getCurrencyType(), "真心话红包");
        Store.Packet p = newPacket('q');
        p.target = to.id;
        p.amount = in.getCurrencyType();
        p.question = q;
        p.correct = in.getType();
        data.setTrueWordsResult(ChatProto.TrueWordsResult.newBuilder().setTrueContent(trueContent(p)));
        message = "发送成功";
    }

    /** state 1: right, the receiver gets the gold; 2: wrong, it goes back to the sender. */
    private void answerRedTrueWords() {
        Store.Packet p = packet(d.getAnswerRedTrueWords().getOrderId(), 'q');
        if (p.target != me.id) {
            throw new Fail("这个红包不是发给你的");
        }
        if (p.state != 0) {
            throw new Fail("已经回答过了");
        }
        p.answer = d.getAnswerRedTrueWords().getAnswer();
        p.state = p.answer == p.correct ? 1 : 2;
        if (p.state == 1) {
            store.credit(me, Store.GOLD, p.amount, "答对真心话");
            message = "回答正确，获得" + p.amount + "金币";
        } else {
            store.credit(store.users.get(p.sender), Store.GOLD, p.amount, "真心话红包退回");
            message = "回答错误，红包已退回";
        }
        data.setTrueWordsResult(ChatProto.TrueWordsResult.newBuilder().setTrueContent(trueContent(p)));
    }

    // ---------------------------------------------------------------------------------------------
    // broadcasts and chat records
    // ---------------------------------------------------------------------------------------------

    /** A broadcast in the square; category 2 (on top) costs broadcast_top_price gems. */
    private void sendBroadcast() {
        ChatProto.ChatMessage in = d.getSendBroadcast().getMessage();
        if (in.getCategory() == 2) {
            debit(me, Store.GEM, store.catalogue.getIntValue("broadcast_top_price"), "置顶广播");
        }
        addBroadcast(in.toBuilder().setFromUser(store.brief(me)).setTimestamp(System.currentTimeMillis()).setChatType(2).build(),
                "broadcast_chat_room", false);
        store.count(me, "broadcast");
        message = "发送成功";
    }

    /**
     * type is the list: 1 on top, 2 mine, 3 mentioning me, 4 system, 5 red packages, 6 all, 7 the
     * red thunder room; last_id the time of the oldest shown (0 newest). The page is in time
     * order; last_time is its oldest. The carousel on top holds 3, the other lists 20 a page.
     */
    private void getBroadcastList() {
        ChatProto.GetBroadcastListReq r = d.getGetBroadcastList();
        List<ChatProto.ChatMessage> found = new ArrayList<>();
        for (int i = store.broadcasts.size() - 1; i >= 0 && found.size() < (r.getType() == 1 ? 3 : 20); i--) {
            Store.Broadcast b = store.broadcasts.get(i);
            ChatProto.ChatMessage m = b.message;
            if (r.getLastId() > 0 && m.getTimestamp() >= r.getLastId()) {
                continue;
            }
            boolean mentioned = false;
            for (ChatProto.TextSegment s : m.getSegmentsList()) {
                mentioned |= s.getUserId() == me.id;
            }
            boolean square = b.room.equals("broadcast_chat_room");
            switch (r.getType()) {
                case 1: if (!square || m.getCategory() != 2) continue; break;
                case 2: if (!square || m.getFromUser().getUserId() != me.id) continue; break;
                case 3: if (!square || !mentioned) continue; break;
                case 4: if (!square || !b.system) continue; break;
                case 5: if (!square || m.getContentType() != 4) continue; break;
                case 7: if (square) continue; break;
                default: if (!square) continue; break;
            }
            found.add(0, m);
        }
        data.setBroadcastList(ChatProto.BroadcastList.newBuilder().addAllMessages(found)
                .setLastTime(found.isEmpty() ? r.getLastId() : found.get(0).getTimestamp()));
    }

    /** A chat file on the host (chat_media: its key; media_type 1 image, 2 voice) gets its URL. */
    private void uploadChatMedia() {
        String key = d.getUploadChatMedia().getChatMedia();
        if (!server.hasFile(key)) {
            throw new Fail("文件不存在，请重新上传");
        }
        store.chatMedia.add(new String[]{String.valueOf(me.id), key, String.valueOf(d.getUploadChatMedia().getMediaType())});
        data.setMediaUpload(ChatProto.MediaUpload.newBuilder().setUrl(store.fileUrl(key)));
    }

    private void uploadFamilyChatMsg() {
        Store.Family f = store.families.get(me.familyId);
        if (f != null) {
            f.members.get(me.id).active++;
            f.value++;
        }
        store.count(me, "family_msg");
    }

    // ---------------------------------------------------------------------------------------------
    // payment (the order is made; the payment itself never completes here)
    // ---------------------------------------------------------------------------------------------

    /** A PayBean: order_type its order_type, power goods_id, count give_uid (0: oneself), last_id pay_type (1 alipay, 2 wechat). */
    private void getOrderInfo() {
        ChatProto.GetOrderInfoReq r = d.getGetOrderInfo();
        JSONObject goods = null;
        for (Object o : store.array("recharge_goods")) {
            if (((JSONObject) o).getIntValue("goods_id") == r.getPower()) {
                goods = (JSONObject) o;
            }
        }
        if (goods == null) {
            throw new Fail("商品不存在");
        }
        if (r.getLastId() != 1 && r.getLastId() != 2) {
            throw new Fail("请选择支付方式");
        }
        // Nothing is saved for this order and no balance is ever credited for it; the reply only
        // carries the payment fields.
        String order = "XTM" + System.currentTimeMillis() + store.newId();
        ChatProto.PayOrderInfo.Builder pay = ChatProto.PayOrderInfo.newBuilder().setPayType((int) r.getLastId());
        if (r.getLastId() == 1) {
            // Alipay's app payment needs a signed order string carrying app_id, method,
            // biz_content and sign among others. This one is plain unsigned query fields, so the
            // Alipay SDK cannot pay it.
            pay.setOrderString("out_trade_no=" + order + "&subject=" + goods.getString("name") + "&total_amount=" + goods.getString("price")
                    + "&buyer=" + me.id + "&give_uid=" + (r.getCount() == 0 ? me.id : r.getCount()) + "&order_type=" + r.getOrderType());
        } else {
            // WeChat Pay needs the real app id and merchant id, a prepay id from its unified order
            // API, and a signature over the fields made with the merchant key. Here these are
            // fixed strings, a locally made prepay id and the hex of String.hashCode, so WeChat
            // refuses the payment.
            pay.setWechatPay(ChatProto.WechatPayInfo.newBuilder().setAppId("wx-backend-stand-in").setPartnerId("backend")
                    .setPrepayId("prepay" + order).setNonceStr(UUID.randomUUID().toString().replace("-", ""))
                    .setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000)).setSign(Integer.toHexString(order.hashCode())));
        }
        data.setPayInfo(pay);
        message = "订单已创建";
    }

    // ---------------------------------------------------------------------------------------------
    // pendants
    // ---------------------------------------------------------------------------------------------

    private void getPendantList() {
        ChatProto.PendantListResponse.Builder list = ChatProto.PendantListResponse.newBuilder();
        for (Object o : store.array("pendants")) {
            list.addPendants(store.pendantBean((JSONObject) o));
        }
        data.setPendantList(list);
    }

    private void getUserPendantList() {
        ChatProto.UserPendantListResponse.Builder list = ChatProto.UserPendantListResponse.newBuilder();
        for (Map.Entry<Integer, Long> e : me.pendants.entrySet()) {
            list.addUserPendants(ChatProto.UserPendant.newBuilder().setPendant(store.pendantBean(store.pendant(e.getKey())))
                    .setUsed(me.wornPendant == e.getKey() && e.getValue() > System.currentTimeMillis()).setExpireTime(Store.time(e.getValue())));
        }
        data.setUserPendantList(list);
    }

    /** opera_type 1 buys or renews for month_count months, 2 wears, 3 takes off. */
    private void operatePendant() {
        ChatProto.OperatePendantReq r = d.getOperatePendant();
        JSONObject p = store.pendant(r.getPendantId());
        if (p == null) {
            throw new Fail("挂件不存在");
        }
        long now = System.currentTimeMillis();
        Long expiry = me.pendants.get(r.getPendantId());
        if (r.getOperaType() == 1) {
            int months = Math.max(1, r.getMonthCount());
            debit(me, p.getIntValue("price_type") == 1 ? Store.GEM : Store.GOLD, p.getIntValue("price") * months,
                    (expiry == null ? "购买挂件" : "续费挂件") + p.getString("name") + months + "个月");
            me.pendants.put(r.getPendantId(), Math.max(now, expiry == null ? 0 : expiry) + months * 30 * DAY);
            message = expiry == null ? "购买成功" : "续费成功";
        } else if (r.getOperaType() == 2) {
            if (expiry == null || expiry <= now) {
                throw new Fail("挂件未购买或已过期");
            }
            me.wornPendant = r.getPendantId();
            message = "佩戴成功";
        } else {
            if (me.wornPendant == r.getPendantId()) {
                me.wornPendant = 0;
            }
            message = "已取消佩戴";
        }
    }

    // ---------------------------------------------------------------------------------------------
    // families
    // ---------------------------------------------------------------------------------------------

    private Store.Family family(int id) {
        Store.Family f = store.families.get(id);
        if (f == null) {
            throw new Fail("家族不存在");
        }
        return f;
    }

    private void replyFamily(Store.Family f) {
        data.setFamilyInfoResponse(ChatProto.FamilyInfoResponse.newBuilder().setFamily(store.familyInfo(f, me)));
    }

    /** Tells the members' apps to load their family again. */
    private void familyChanged(Store.Family f, int... others) {
        if (f != null) {
            for (int id : f.members.keySet()) {
                relay.command(id, "cmd_update_familyinfo", "");
            }
        }
        for (int id : others) {
            relay.command(id, "cmd_update_familyinfo", "");
        }
    }

    private void join(Store.Family f, Store.User u) {
        if (f.members.size() >= store.catalogue.getJSONObject("family").getIntValue("max_member")) {
            throw new Fail("家族人数已满");
        }
        Store.Member m = new Store.Member();
        m.userId = u.id;
        m.role = 1;
        m.joined = System.currentTimeMillis();
        f.members.put(u.id, m);
        f.invites.remove(u.id);
        f.requests.remove((Integer) u.id);
        u.familyId = f.id;
        familyChanged(f);
    }

    /** A notice in the private chat with the system user, with link spans for the answer. */
    private void familyNotice(int to, Store.User about, Store.Family f, String text, String agree, String refuse) {
        ChatProto.ChatMessage notice = ChatProto.ChatMessage.newBuilder().setMessageId(store.newId()).setChatType(1)
                .setFromUser(store.systemUser()).setToUser(store.brief(store.users.get(to))).setTimestamp(System.currentTimeMillis())
                .setContentType(8).setContent("{user}" + text + "「" + f.name + "」 {agree} {refuse}").setPushContent(text)
                .addSpanSegments(ChatProto.TextSegment.newBuilder().setKey("{user}").setText(about.nickname).setUserId(about.id).setColor("#18C7C7"))
                .addLinkSegments(ChatProto.LinkSegment.newBuilder().setKey("{agree}").setText("同意").setUrl(agree).setColor("#18C7C7"))
                .addLinkSegments(ChatProto.LinkSegment.newBuilder().setKey("{refuse}").setText("拒绝").setUrl(refuse).setColor("#999999"))
                .setFamilyInfo(store.familyInfo(f, null)).build();
        relay.notice(to, notice);
    }

    /** Roles: 1 member, 2 chief, 3 elder, 4 manager. The chief and managers manage. */
    private Store.Member manager(Store.Family f) {
        Store.Member m = f.members.get(me.id);
        if (m == null || (m.role != 2 && m.role != 4)) {
            throw new Fail("只有族长和管理可以操作");
        }
        return m;
    }

    private void operaFamily() {
        ChatProto.OperaFamilyReq r = d.getOperaFamily();
        ChatProto.FamilyInfo in = r.getFamilyInfo();
        Store.Family mine = store.families.get(me.familyId);
        switch (r.getOperaType()) {
            case 1: { // create: the family's id is its chief's user id
                int level = store.catalogue.getJSONObject("app_config").getIntValue("create_level");
                if (store.level(me) < level) {
                    throw new Fail("等级不足，" + level + "级才能创建家族");
                }
                if (mine != null) {
                    throw new Fail("你已经加入了家族");
                }
                if (in.getName().trim().isEmpty()) {
                    throw new Fail("请填写家族名称");
                }
                Store.Family f = new Store.Family();
                f.id = me.id;
                f.name = in.getName().trim();
                f.notice = in.getNotice();
                f.labels.addAll(in.getLabelList());
                f.created = System.currentTimeMillis();
                store.families.put(f.id, f);
                join(f, me);
                f.members.get(me.id).role = 2;
                data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(me, me)));
                replyFamily(f);
                message = "家族创建成功";
                return;
            }
            case 2: { // join: by an invitation (to_user_id the inviter), else a request to the managers
                Store.Family f = family(in.getId());
                if (mine != null) {
                    throw new Fail(mine == f ? "你已经是该家族成员" : "你已经加入了其他家族");
                }
                if (f.invites.containsKey(me.id)) {
                    join(f, me);
                    message = "已加入家族" + f.name;
                } else {
                    if (!f.requests.contains(me.id)) {
                        f.requests.add(me.id);
                        for (Store.Member m : f.members.values()) {
                            if (m.role == 2 || m.role == 4) {
                                familyNotice(m.userId, me, f, " 申请加入家族", "agreejoinfamily://", "refusejoinfamily://");
                            }
                        }
                    }
                    message = "申请已发送，请等待族长审核";
                }
                replyFamily(f);
                return;
            }
            case 3:
            case 4: { // accept or refuse a join request of to_user_id
                Store.Family f = family(in.getId());
                manager(f);
                Store.User applicant = user(r.getToUserId());
                if (!f.requests.remove((Integer) applicant.id)) {
                    throw new Fail("申请已处理");
                }
                if (r.getOperaType() == 3) {
                    if (applicant.familyId != 0) {
                        throw new Fail("对方已加入其他家族");
                    }
                    join(f, applicant);
                    message = "已同意" + applicant.nickname + "加入家族";
                } else {
                    message = "已拒绝" + applicant.nickname + "的申请";
                }
                replyFamily(f);
                return;
            }
            case 5: { // edit: avatar (a key on the file host), name, notice, label
                Store.Family f = family(in.getId());
                manager(f);
                if (!in.getAvatar().isEmpty()) {
                    f.avatar = store.fileUrl(in.getAvatar());
                }
                if (!in.getName().trim().isEmpty()) {
                    f.name = in.getName().trim();
                }
                if (!in.getNotice().isEmpty()) {
                    f.notice = in.getNotice();
                }
                if (in.getLabelCount() > 0) {
                    f.labels = new ArrayList<>(in.getLabelList());
                }
                familyChanged(f);
                data.setUserInfoResult(ChatProto.UserInfoResult.newBuilder().setUserInfo(store.profile(me, me)));
                replyFamily(f);
                message = "修改成功";
                return;
            }
            case 6: { // leave; the chief leaving breaks the family up
                if (mine == null) {
                    throw new Fail("你还没有加入家族");
                }
                List<Integer> gone = new ArrayList<>(mine.members.keySet());
                if (mine.members.get(me.id).role == 2) {
                    for (int id : gone) {
                        store.users.get(id).familyId = 0;
                    }
                    store.families.remove(mine.id);
                    message = "家族已解散";
                } else {
                    mine.members.remove(me.id);
                    me.familyId = 0;
                    gone = new ArrayList<>(mine.members.keySet());
                    message = "已退出家族";
                }
                for (int id : gone) {
                    relay.command(id, "cmd_update_familyinfo", "");
                }
                replyFamily(null);
                return;
            }
            case 7: case 8: case 9: case 10: case 11: case 15: case 16: {
                Store.Family f = family(in.getId());
                Store.Member actor = manager(f);
                Store.Member target = f.members.get(r.getToUserId());
                if (target == null) {
                    throw new Fail("对方不是家族成员");
                }
                if (target.role == 2 || target == actor || (actor.role == 4 && target.role == 4)) {
                    throw new Fail("没有权限操作该成员");
                }
                String name = store.users.get(target.userId).nickname;
                switch (r.getOperaType()) {
                    case 7:
                        f.members.remove(target.userId);
                        store.users.get(target.userId).familyId = 0;
                        familyChanged(f, target.userId);
                        message = "已将" + name + "逐出家族";
                        break;
                    case 8: target.forbidden = true; message = "已禁言" + name; break;
                    case 9: target.forbidden = false; message = "已取消" + name + "的禁言"; break;
                    case 10: target.role = 3; message = "已设置" + name + "为长老"; break;
                    case 15: target.role = 1; message = "已撤销" + name + "的长老职位"; break;
                    default:
                        if (actor.role != 2) {
                            throw new Fail("只有族长可以设置管理");
                        }
                        target.role = r.getOperaType() == 11 ? 4 : 1;
                        message = (r.getOperaType() == 11 ? "已设置" + name + "为管理" : "已撤销" + name + "的管理职位");
                        break;
                }
                if (r.getOperaType() != 7) {
                    relay.command(target.userId, "cmd_update_familyinfo", "");
                }
                replyFamily(f);
                return;
            }
            case 12: // the user's own family (id 0 when none)
                replyFamily(mine);
                return;
            case 13: { // invite to_users
                Store.Family f = family(in.getId() != 0 ? in.getId() : me.familyId);
                if (!f.members.containsKey(me.id)) {
                    throw new Fail("你不是该家族成员");
                }
                int sent = 0;
                for (int id : r.getToUsersList()) {
                    Store.User u = store.users.get(id);
                    if (u != null && u.familyId == 0 && !f.invites.containsKey(id)) {
                        f.invites.put(id, me.id);
                        familyNotice(id, me, f, " 邀请你加入家族", "agreeinvitefamily://", "refuseinvitefamily://");
                        sent++;
                    }
                }
                if (sent == 0) {
                    throw new Fail("没有可以邀请的用户");
                }
                replyFamily(f);
                message = "已发送" + sent + "个邀请";
                return;
            }
            case 14: // a family by id
                replyFamily(family(in.getId()));
                return;
            default:
                throw new Fail("不支持的家族操作");
        }
    }

    /**
     * family_type 1: the first batch; 2: the batch after the one last shown to the user, wrapping
     * round. Families by value, the user's own left out.
     */
    private void familyRecommend() {
        List<Store.Family> all = new ArrayList<>();
        for (Store.Family f : store.families.values()) {
            if (f.id != me.familyId) {
                all.add(f);
            }
        }
        all.sort(Comparator.comparingInt((Store.Family f) -> f.value).reversed());
        int size = store.catalogue.getJSONObject("family").getIntValue("recommend_page");
        ChatProto.FamilyRecommend.Builder list = ChatProto.FamilyRecommend.newBuilder();
        if (!all.isEmpty()) {
            boolean next = d.getFamilyRecommend().getFamilyType() == 2 && me.familyBatch + size < all.size();
            me.familyBatch = next ? me.familyBatch + size : 0;
            for (Store.Family f : page(all, me.familyBatch, size)) {
                list.addFamilies(store.familyInfo(f, me));
            }
        }
        data.setFamilyRecommend(list);
    }

    /** user_id is the asking user, page_index from 1, 20 a page. Chief, managers, elders, then members. */
    private void getFamilyMembers() {
        ChatProto.GetFamilyMembersReq r = d.getGetFamilyMembers();
        Store.Family f = family(r.getFamilyId());
        List<Store.Member> all = new ArrayList<>(f.members.values());
        int[] order = {0, 3, 0, 2, 1};
        all.sort(Comparator.comparingInt((Store.Member m) -> order[m.role]).thenComparingLong(m -> m.joined));
        int size = 20;
        long offset = (long) (Math.max(1, r.getPageIndex()) - 1) * size;
        ChatProto.FamilyMemberList.Builder list = ChatProto.FamilyMemberList.newBuilder().setHasMore(offset + size < all.size());
        for (Store.Member m : page(all, offset, size)) {
            list.addMembers(store.member(m));
        }
        data.setFamilyMemberList(list);
    }

    /** On connecting the IM, a user in a family is told to load it. */
    void connected(Store.User u) {
        synchronized (store) {
            if (u.familyId != 0) {
                relay.command(u.id, "cmd_update_familyinfo", "");
            }
        }
    }
}
