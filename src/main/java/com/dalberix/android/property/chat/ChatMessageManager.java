/*
 * Keeps chat history for the logged-in user in a local FinalDb database, with an in-memory cache
 * of message lists for each peer code. The constructor reads the current user from YFLoginManager,
 * so a user must be stored before the first getInstance call. getMessages loads and caches a
 * conversation, putMessages appends and saves, and the clear methods remove both rows and cache.
 * The contact and chat-room lists are supplied from outside through setters. getChatingUser and
 * Compare use the cached conversations to order contacts by their latest message.
 */
package com.dalberix.android.property.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ChatMessageManager {

    /**
     * The instance is created with whichever context is passed first. Its database file and toUser
     * stay tied to the user who was logged in at that time.
     */
    private static ChatMessageManager sChatMessageManager;
    private List<ChatRoom> mChatRooms;
    private List<Communication> mCommunications;
    /**
     * Maps a peer code to its cached conversation list. Callers get the same list object, so
     * putMessages and clear(String) change what they hold.
     */
    private Map<String, List<ChatMessage>> map = new HashMap<String, List<ChatMessage>>();
    /**
     * Filled lazily by getCommunication; it only stores successful lookups.
     */
    private Map<String, Communication> mCommunicationMap;
    private Context mContext;
    private FinalDb mFinalDb;
    /**
     * The current user's code, used as the local side of every conversation query.
     */
    private String toUser;

    public static ChatMessageManager getInstance(Context context) {
        if (sChatMessageManager == null) {
            sChatMessageManager = new ChatMessageManager(context);
        }
        return sChatMessageManager;
    }

    private ChatMessageManager(Context context) {
        mContext = context;
        mCommunicationMap = new HashMap<String, Communication>();
        User mUser = YFLoginManager.getInstance(context).getUser();
        // The user code is part of the file name, so each account on the device gets its own
        // database.
        mFinalDb = FinalDb.create(context, "yuxintong_chat" + mUser.getUserCode() + ".db", true);
        toUser = mUser.getUserCode();
    }

    // 转义单引号，避免拼接进查询条件时破坏语句
    private static String escape(String value) {
        // Doubling single quotes turns "O'Neil" into "O''Neil"; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * On a cache miss, queries messages in both directions. With name "a" and toUser "b", the
     * condition is (fromUser='a' and toUser= 'b') or (fromUser='b' and toUser = 'a'). A failed
     * query leaves the result null, and the check below then caches an empty list, so the same
     * peer is not queried again.
     */
    public List<ChatMessage> getMessages(String name) {
        List<ChatMessage> messages = map.get(name);
        if (messages == null) {
            try {
                String sql = "(fromUser='" + escape(name) + "' and toUser= '" + escape(toUser) + "') or (fromUser='" + escape(toUser) + "' and toUser = '" + escape(name) + "')";
                messages = mFinalDb.findAllByWhere(ChatMessage.class, sql);
                Log.i("ChatManager", sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stores the result even when it is null; the null case is replaced just below.
            map.put(name, messages);
        }

        if (messages == null) {
            messages = new ArrayList<ChatMessage>();
            map.put(name, messages);
        }

        return messages;
    }

    public List<Communication> getCommunications() {
        return mCommunications;
    }

    public void setCommunications(List<Communication> communications) {
        this.mCommunications = communications;
    }

    public void setChatRooms(List<ChatRoom> chatRooms) {
        mChatRooms = chatRooms;
    }

    public List<ChatRoom> getChatRooms() {
        return mChatRooms;
    }

    /**
     * Returns null until setCommunications has been called. After a map miss, it scans the list
     * one by one, and only matches are memoized. usercode must not be null, because the scan calls
     * equals on it.
     */
    public Communication getCommunication(String usercode) {
        if (mCommunications == null)
            return null;
        Communication c = mCommunicationMap.get(usercode);
        if (c == null) {
            for (Communication c1 : mCommunications) {
                if (usercode.equals(c1.getUsercode())) {
                    c = c1;
                    mCommunicationMap.put(usercode, c);
                    break;
                }
            }
        }
        return c;
    }

    /**
     * Keeps only contacts whose conversation has at least one message, which lets Compare read the
     * last element without an empty-list check. It returns a new list that is empty when no
     * contacts are set.
     */
    public List<Communication> getChatingUser() {
        List<Communication> temp = new ArrayList<Communication>();

        if (mCommunications != null) {
            for (Communication c : mCommunications) {
                List<ChatMessage> chats = getMessages(c.getUsercode());
                if (chats != null && !chats.isEmpty()) {
                    temp.add(c);
                }
            }
            Collections.sort(temp, new Compare());
        }
        return temp;
    }

    /**
     * Orders by the time of the last element of each list, newest first. If lhs ends at 200 and
     * rhs at 100, rhs1.compareTo(lhs1) is negative, so lhs sorts first.
     */
    class Compare implements Comparator<Communication> {

        @Override
        public int compare(Communication lhs, Communication rhs) {
            List<ChatMessage> chats = getMessages(lhs.getUsercode());

            List<ChatMessage> chats1 = getMessages(rhs.getUsercode());

            Long lhs1 = chats.get(chats.size() - 1).getTime();
            Long rhs1 = chats1.get(chats1.size() - 1).getTime();
            return rhs1.compareTo(lhs1);
        }
    }

    public void putMessages(String name, ChatMessage message) {
        // Loads the cached list first if needed, then appends in memory before the row is saved.
        getMessages(name).add(message);
        mFinalDb.save(message);
    }

    public void updateMessages(ChatMessage chatMessage) {
        // Writes only to the database; the cached lists are left as they are.
        mFinalDb.update(chatMessage);
    }

    public void clear() {
        // Drops every cached conversation and deletes every message row in this user's database.
        map.clear();
        mFinalDb.deleteAll(ChatMessage.class);
    }

    public void clear(String code) {
        // Uses the same two-direction condition as getMessages. The cached list is cleared in
        // place afterwards, so callers holding it see it empty.
        mFinalDb.deleteByWhere(ChatMessage.class, "(fromUser='" + escape(code) + "' and toUser= '" + escape(toUser) + "') or (fromUser='" + escape(toUser) + "' and toUser = '" + escape(code) + "')");
        List<ChatMessage> chatMessages = getMessages(code);
        chatMessages.clear();
    }

    public void sendChatingUpdateBroadCast() {
        // Sends the chat-loaded action with no extras, for receivers that refresh contact lists.
        mContext.sendBroadcast(new Intent(Constants.ACTION_CHAT_LOADED));
    }

}
