/*
 * Declares how live chat messages are stored and read back by their message tag.
 */
package tv.huan.bluefriend.db.interfaces;

import java.util.List;

import tv.huan.bluefriend.dao.impl.response.LiveChatInfo;

public interface BFInfoManage {
    void saveUserChat(LiveChatInfo chatInfo);
    List getUserChat(String msgTag);
    List getUserChatByTag(String msgTag, int count);
}
