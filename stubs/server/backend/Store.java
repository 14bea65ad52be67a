// Stands in for the storage of the app's API server (and of the IM cloud and Qiniu's upload host):
// the accounts, relations, wallets, records, families and files, kept in memory, plus the fixed
// catalogue (catalogue.json) and the conversions from stored rows to the ChatProto models.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chat.proto.model.ChatProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {

    static final int GEM = 1, GOLD = 2, SILVER = 3, POINT = 4;

    static class User {
        int id;
        String phone = "", openId = "", password = "", nickname = "", avatar = "", background = "", birthday = "";
        String signature = "", location = "";
        int sex;
        String token = "", rongToken = "";
        int gem, gold, silver, point, exp, vipExp, fate, harass;
        long lastActive;
        int familyId;
        /** Where the batch of recommended families last shown to the user starts. */
        int familyBatch;
        /** Followed user id -> follow time (ms). */
        Map<Integer, Long> following = new LinkedHashMap<>();
        /** Blocked user id -> time (ms). */
        Map<Integer, Long> blacklist = new LinkedHashMap<>();
        /** Visitor id -> time of the latest visit (ms). */
        Map<Integer, Long> visitors = new LinkedHashMap<>();
        Map<Integer, String> remarks = new LinkedHashMap<>();
        /** Album id -> url, oldest first. */
        Map<Integer, String> albums = new LinkedHashMap<>();
        /** Pendant id -> expiry (ms). */
        Map<Integer, Long> pendants = new LinkedHashMap<>();
        int wornPendant;
        /** What the user has done (for the tasks): all time, and on the day of countsDay. */
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Integer> dayCounts = new HashMap<>();
        String countsDay = "";
        List<Integer> rewardedTasks = new ArrayList<>();
        Map<Integer, String> dayRewardedTasks = new HashMap<>();
        String lastSignDay = "";
        int signedDays;
        /** Users who reported this one -> time (ms). */
        Map<Integer, Long> reports = new LinkedHashMap<>();
        /** Users who sent this one a private message. */
        List<Integer> talkedBy = new ArrayList<>();
    }

    static class Member {
        int userId, role, active;
        boolean forbidden;
        long joined;
    }

    static class Family {
        int id, value;
        String name = "", avatar = "", notice = "";
        List<String> labels = new ArrayList<>();
        long created;
        /** Members by user id, in joining order. Roles: 1 member, 2 chief, 3 elder, 4 manager. */
        Map<Integer, Member> members = new LinkedHashMap<>();
        /** Invited user id -> inviter id; applicant ids. */
        Map<Integer, Integer> invites = new HashMap<>();
        List<Integer> requests = new ArrayList<>();
    }

    static class GiftRec {
        ChatProto.GiftInfo gift;
        int count, from, to;
        boolean hiding;
        long time;
    }

    static class LogRec {
        long id;
        int user, currency, num;
        String remark;
        long time;
    }

    static class Grab {
        int user, amount;
        boolean hit;
        long time;
    }

    /** A red package, a red thunder package or a truth-or-dare packet. */
    static class Packet {
        long id;
        /** 'r' red package, 't' red thunder, 'q' truth or dare. */
        char kind;
        /** scene: where a red package went, or the catalogue id of a red thunder; target: the receiver, or the package a thunder chains. */
        int sender, scene, target, familyId, currency, type, amount, count, endNum, option, correct, answer, state;
        String greeting = "";
        boolean chained;
        ChatProto.QuestionItem question;
        List<Integer> shares = new ArrayList<>();
        List<Grab> grabs = new ArrayList<>();
        long time;
    }

    static class Bet {
        int user, choice, count;
        long time;
    }

    static class Round {
        int id, openIndex;
        long start, end;
        List<Bet> bets = new ArrayList<>();
    }

    static class Broadcast {
        ChatProto.ChatMessage message;
        /** "broadcast_chat_room" or the red thunder room. */
        String room;
        boolean system;
    }

    final JSONObject catalogue;
    final Random random = new Random();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String[]> verifyCodes = new HashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final List<GiftRec> gifts = new ArrayList<>();
    final List<LogRec> logs = new ArrayList<>();
    final Map<Long, Packet> packets = new LinkedHashMap<>();
    final List<Round> rounds = new ArrayList<>();
    final List<Broadcast> broadcasts = new ArrayList<>();
    final List<String[]> chatMedia = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    String origin = "";
    int nextUserId = 100001;
    int nextAlbumId = 1;
    long nextId = 1;

    /**
     * Each start begins with only the two catalogue accounts and the catalogue files, so every
     * account, wallet and family made earlier is gone; the API server keeps these across restarts.
     */
    Store() {
        try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
            // in the file's key order: an animation pack's data.json is served as written (Lottie reads "ty" first)
            catalogue = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json not on the classpath", e);
        }
        // the service account (the config's service_uid) and the system account: no one signs in to them
        for (String key : new String[]{"service_user", "system_user"}) {
            User account = new User();
            account.id = catalogue.getJSONObject(key).getIntValue("id");
            account.nickname = catalogue.getJSONObject(key).getString("nickname");
            users.put(account.id, account);
        }
        JSONObject fixed = catalogue.getJSONObject("files");
        for (String key : fixed.keySet()) {
            JSONObject file = fixed.getJSONObject(key);
            files.put(key, file.containsKey("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                    : file.getString("text").getBytes(StandardCharsets.UTF_8));
        }
        // each animation pack is served as anim/<name>.zip holding <name>/data.json and <name>/images/
        JSONObject lottie = catalogue.getJSONObject("lottie");
        for (String name : lottie.keySet()) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.putNextEntry(new ZipEntry(name + "/images/"));
                out.putNextEntry(new ZipEntry(name + "/data.json"));
                out.write(lottie.getJSONObject(name).toJSONString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put("anim/" + name + ".zip", zip.toByteArray());
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------------------------------

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    long newId() {
        return nextId++;
    }

    /** A stored key (as the upload host stores it) becomes its URL on this server. */
    String fileUrl(String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) {
            return keyOrUrl == null ? "" : keyOrUrl;
        }
        return origin + "/files/" + keyOrUrl;
    }

    JSONObject gift(int id) {
        for (Object o : catalogue.getJSONArray("gifts")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** hero_add: the hero value the gift adds to its giver, as the hero rank counts it. */
    ChatProto.GiftInfo giftInfo(JSONObject g) {
        return ChatProto.GiftInfo.newBuilder().setId(g.getIntValue("id")).setName(g.getString("name"))
                .setImageUrl(fileUrl(g.getString("image"))).setPrice(g.getIntValue("price"))
                .setPriceType(g.getIntValue("price_type")).setType(g.getIntValue("type"))
                .setGoldValue(g.getIntValue("gold_value")).setHeroValue(g.getIntValue("hero_value"))
                .setHeroAdd(g.getIntValue("hero_value")).setLoveAdd(g.getIntValue("love_add")).setExperience(g.getIntValue("experience"))
                .setVipExperience(g.getIntValue("vip_experience")).build();
    }

    JSONObject pendant(int id) {
        for (Object o : catalogue.getJSONArray("pendants")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    ChatProto.PendantBean pendantBean(JSONObject p) {
        return ChatProto.PendantBean.newBuilder().setId(p.getIntValue("id")).setName(p.getString("name"))
                .setImageUrl(fileUrl(p.getString("image"))).setPrice(p.getIntValue("price"))
                .setPriceType(p.getIntValue("price_type")).build();
    }

    int balance(User u, int currency) {
        switch (currency) {
            case GEM: return u.gem;
            case GOLD: return u.gold;
            case SILVER: return u.silver;
            default: return u.point;
        }
    }

    /** Adds num (negative to debit) to a wallet and keeps the log row. */
    void credit(User u, int currency, int num, String remark) {
        switch (currency) {
            case GEM: u.gem += num; break;
            case GOLD: u.gold += num; break;
            case SILVER: u.silver += num; break;
            default: u.point += num; break;
        }
        LogRec rec = new LogRec();
        rec.id = newId();
        rec.user = u.id;
        rec.currency = currency;
        rec.num = num;
        rec.remark = remark;
        rec.time = System.currentTimeMillis();
        logs.add(rec);
    }

    static String currencyName(int currency) {
        return currency == GEM ? "钻石" : currency == GOLD ? "金币" : currency == SILVER ? "银币" : "积分";
    }

    /** Counts something the user did, for the tasks. */
    void count(User u, String what) {
        if (!today().equals(u.countsDay)) {
            u.countsDay = today();
            u.dayCounts.clear();
        }
        u.counts.merge(what, 1, Integer::sum);
        u.dayCounts.merge(what, 1, Integer::sum);
    }

    int dayCount(User u, String what) {
        return today().equals(u.countsDay) ? u.dayCounts.getOrDefault(what, 0) : 0;
    }

    int level(User u) {
        int level = 1;
        for (Object o : catalogue.getJSONArray("levels")) {
            if (u.exp >= ((JSONObject) o).getIntValue("exp")) {
                level = ((JSONObject) o).getIntValue("level");
            }
        }
        return level;
    }

    ChatProto.LevelInfo levelInfo(User u) {
        int level = level(u);
        String icon = "";
        for (Object o : catalogue.getJSONArray("levels")) {
            if (((JSONObject) o).getIntValue("level") == level) {
                icon = ((JSONObject) o).getString("icon");
            }
        }
        return ChatProto.LevelInfo.newBuilder().setLevel(level).setIconUrl(fileUrl(icon)).setIconWidth(36).setIconHeight(16).build();
    }

    int vipLevel(User u) {
        int vip = 0;
        for (Object o : catalogue.getJSONArray("vip_exp")) {
            if (u.vipExp >= (Integer) o) {
                vip++;
            }
        }
        return vip;
    }

    static int age(String birthday) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
            long years = (System.currentTimeMillis() - date.getTime()) / (365L * 24 * 3600 * 1000);
            return (int) Math.max(0, years);
        } catch (Exception e) {
            return 0;
        }
    }

    int followerCount(User u) {
        int n = 0;
        for (User other : users.values()) {
            if (other.following.containsKey(u.id)) {
                n++;
            }
        }
        return n;
    }

    ChatProto.UserInfo2 wealth(User u) {
        return ChatProto.UserInfo2.newBuilder().setGemCoin(u.gem).setGoldCoin(u.gold).setSilverCoin(u.silver).setPoint(u.point).build();
    }

    /** The short form other users see (lists, chat, records). */
    ChatProto.UserInfo brief(User u) {
        ChatProto.UserInfo.Builder b = ChatProto.UserInfo.newBuilder().setUserId(u.id).setDisplayId(u.id)
                .setNickname(u.nickname).setAvatarUrl(u.avatar).setSex(u.sex).setAge(age(u.birthday))
                .setSignature(u.signature).setLocation(u.location).setLevelInfo(levelInfo(u)).setVipLevel(vipLevel(u));
        long idle = System.currentTimeMillis() - u.lastActive;
        b.setTimeStatus(idle < 5 * 60 * 1000 ? "在线" : idle < 3600 * 1000 ? (idle / 60000) + "分钟前"
                : idle < 24 * 3600 * 1000 ? (idle / 3600000) + "小时前" : (idle / (24 * 3600000)) + "天前");
        Long expiry = u.pendants.get(u.wornPendant);
        if (expiry != null && expiry > System.currentTimeMillis()) {
            b.setPendant(pendantBean(pendant(u.wornPendant)));
        }
        return b.build();
    }

    /** The full profile as viewer sees it; the user's own session fields only for the user. */
    ChatProto.UserInfo profile(User u, User viewer) {
        ChatProto.UserInfo.Builder b = brief(u).toBuilder().setBirthday(u.birthday).setBackgroundUrl(u.background)
                .setFateValue(u.fate).setSocialInfo(ChatProto.SocialInfo.newBuilder().setFollowCount(followerCount(u)))
                .setFollowed(viewer != null && viewer.following.containsKey(u.id));
        if (viewer == u) {
            b.setWealth(wealth(u)).setToken(u.token).setRongToken(u.rongToken).setSessionId(u.token);
        }
        return b.build();
    }

    ChatProto.UserInfo systemUser() {
        JSONObject s = catalogue.getJSONObject("system_user");
        return ChatProto.UserInfo.newBuilder().setUserId(s.getIntValue("id")).setNickname(s.getString("nickname")).build();
    }

    /** The family as the viewer sees it (role 0 when not a member). */
    ChatProto.FamilyInfo familyInfo(Family f, User viewer) {
        if (f == null) {
            return ChatProto.FamilyInfo.getDefaultInstance();
        }
        Member me = viewer == null ? null : f.members.get(viewer.id);
        return ChatProto.FamilyInfo.newBuilder().setId(f.id).setName(f.name).setAvatar(f.avatar).setNotice(f.notice)
                .addAllLabel(f.labels).setMemberCount(f.members.size())
                .setMaxMember(catalogue.getJSONObject("family").getIntValue("max_member")).setValue(f.value)
                .setCreateTime(time(f.created)).setRole(me == null ? 0 : me.role).build();
    }

    ChatProto.FamilyMember member(Member m) {
        return ChatProto.FamilyMember.newBuilder().setUser(brief(users.get(m.userId))).setRole(m.role)
                .setForbidden(m.forbidden).setJoinTime(time(m.joined)).setActiveValue(m.active).build();
    }

    ChatProto.GiftRecord giftRecord(GiftRec r) {
        User from = users.get(r.from);
        return ChatProto.GiftRecord.newBuilder().setGiftInfo(r.gift).setGiftCount(r.count)
                .setFromUid(r.hiding ? 0 : r.from).setFromName(r.hiding ? "神秘人" : from.nickname)
                .setToUid(r.to).setToName(users.get(r.to).nickname).setHiding(r.hiding).setTime(r.time / 1000).build();
    }

    JSONArray array(String key) {
        return catalogue.getJSONArray(key);
    }
}
