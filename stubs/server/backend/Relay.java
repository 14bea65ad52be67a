// Stands in for the IM cloud (RongCloud) the app's io.rong client talks to: private, family-group and
// chat-room messages wait in a queue per user until that user's client polls them. The API
// server stand-in (Api) also posts through it: commands and notices to users, gift animations to
// the square.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.proto.model.ChatProto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Relay {

    static final String EXT = "MessageExt", CMD = "RC:CmdMsg";

    private final Store store;
    /**
     * Queued messages live only in this process and are lost when it stops, whereas the IM cloud
     * keeps a user's offline messages on its own side until that user's client next connects.
     */
    private final Map<Integer, List<JSONObject>> queues = new HashMap<>();
    private final Map<String, Set<Integer>> rooms = new HashMap<>();
    /** The latest poll of each user: an earlier one (its client gone or reconnected) ends empty. */
    private final Map<Integer, Object> polls = new HashMap<>();

    Relay(Store store) {
        this.store = store;
    }

    /** The user whose rong token this is, or null. */
    Store.User user(String imToken) {
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (!u.rongToken.isEmpty() && u.rongToken.equals(imToken)) {
                    u.lastActive = System.currentTimeMillis();
                    return u;
                }
            }
            return null;
        }
    }

    /** A new connection: chat rooms joined before are left. */
    void connect(Store.User u) {
        synchronized (queues) {
            for (Set<Integer> members : rooms.values()) {
                members.remove(u.id);
            }
        }
    }

    void join(Store.User u, String room) {
        synchronized (queues) {
            rooms.computeIfAbsent(room, k -> new LinkedHashSet<>()).add(u.id);
        }
    }

    /**
     * Sends a message of a client: returns the sent time, or throws the ErrorCode name the client
     * turns into its error.
     */
    long send(Store.User from, String type, String target, String object, byte[] content) {
        long now = System.currentTimeMillis();
        synchronized (store) {
            if ("PRIVATE".equals(type)) {
                Store.User to = store.users.get(parseId(target));
                if (to == null) {
                    throw new IllegalArgumentException("PARAMETER_ERROR");
                }
                if (to.blacklist.containsKey(from.id)) {
                    throw new IllegalArgumentException("REJECTED_BY_BLACKLIST");
                }
                if (EXT.equals(object) && !to.talkedBy.contains(from.id)) {
                    to.talkedBy.add(from.id);
                }
                deliver(to.id, type, String.valueOf(from.id), from.id, object, content, now);
            } else if ("GROUP".equals(type)) {
                Store.Family family = store.families.get(parseId(target));
                Store.Member member = family == null ? null : family.members.get(from.id);
                if (member == null) {
                    throw new IllegalArgumentException("NOT_IN_GROUP");
                }
                if (member.forbidden) {
                    throw new IllegalArgumentException("FORBIDDEN_IN_GROUP");
                }
                for (int id : family.members.keySet()) {
                    if (id != from.id) {
                        deliver(id, type, target, from.id, object, content, now);
                    }
                }
            } else if ("CHATROOM".equals(type)) {
                List<Integer> members;
                synchronized (queues) {
                    Set<Integer> joined = rooms.get(target);
                    if (joined == null || !joined.contains(from.id)) {
                        throw new IllegalArgumentException("NOT_IN_CHATROOM");
                    }
                    members = new ArrayList<>(joined);
                }
                for (int id : members) {
                    if (id != from.id) {
                        deliver(id, type, target, from.id, object, content, now);
                    }
                }
            } else {
                throw new IllegalArgumentException("PARAMETER_ERROR");
            }
        }
        return now;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void deliver(int to, String type, String target, int sender, String object, byte[] content, long time) {
        JSONObject item = new JSONObject(true);
        item.put("type", type);
        item.put("target", target);
        item.put("sender", String.valueOf(sender));
        item.put("object", object);
        item.put("content", Base64.getEncoder().encodeToString(content));
        item.put("sentTime", time);
        synchronized (queues) {
            queues.computeIfAbsent(to, k -> new ArrayList<>()).add(item);
            queues.notifyAll();
        }
    }

    /** Waits up to waitMs for messages to the user and takes them all, unless a newer poll of the user came. */
    String poll(Store.User u, long waitMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + Math.max(0, waitMs);
        Object mine = new Object();
        synchronized (queues) {
            polls.put(u.id, mine);
            queues.notifyAll();
            List<JSONObject> queue = queues.computeIfAbsent(u.id, k -> new ArrayList<>());
            long left;
            while (queue.isEmpty() && polls.get(u.id) == mine && (left = deadline - System.currentTimeMillis()) > 0) {
                queues.wait(left);
            }
            if (polls.get(u.id) != mine) {
                return "[]";
            }
            JSONArray items = new JSONArray(new ArrayList<Object>(queue));
            queue.clear();
            return items.toJSONString();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // what the server itself sends
    // ---------------------------------------------------------------------------------------------

    /** A command (e.g. cmd_update_familyinfo) from the system user to a user. */
    void command(int to, String name, String data) {
        JSONObject json = new JSONObject(true);
        json.put("name", name);
        json.put("data", data);
        int system = store.systemUser().getUserId();
        deliver(to, "PRIVATE", String.valueOf(system), system, CMD, json.toJSONString().getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
    }

    /** A chat message (an XTMChatMessage: hex of its bytes) from the system user to a user. */
    void notice(int to, ChatProto.ChatMessage message) {
        int system = store.systemUser().getUserId();
        deliver(to, "PRIVATE", String.valueOf(system), system, EXT, hex(message), System.currentTimeMillis());
    }

    /** A chat message to everyone in a chat room, the sender included. */
    void room(String room, ChatProto.ChatMessage message) {
        List<Integer> members;
        synchronized (queues) {
            members = new ArrayList<>(rooms.getOrDefault(room, new LinkedHashSet<>()));
        }
        for (int id : members) {
            deliver(id, "CHATROOM", room, message.getFromUser().getUserId(), EXT, hex(message), message.getTimestamp());
        }
    }

    private static byte[] hex(ChatProto.ChatMessage message) {
        StringBuilder sb = new StringBuilder();
        for (byte b : message.toByteArray()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
