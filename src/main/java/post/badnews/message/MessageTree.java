/*
 * Splits a flat message list into roots, those with parent 0, and child lists keyed by parent id,
 * each keeping input order.
 */
package post.badnews.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTree {

    private Map<Long,List<Message>> childs = new HashMap<>();
    private List<Message> rootMessages = new ArrayList<>();

    public MessageTree(List<Message> messages) {
        for(Message m : messages) {
            if(m.getParent()==0) {
                rootMessages.add(m);
            } else {
                addChild(m);
            }
        }
    }

    private int getRepliesCount(Message message) {
        if(childs.get(message.getId())==null) {
            return 0;
        } else {
            return childs.get(message.getId()).size();
        }
    }

    /**
     * Fetch or create, then put back, so the first reply to a parent creates its list; TestData's
     * message 223 lands under key 1.
     */
    private void addChild(Message m) {
        List<Message> list = childs.get(m.getParent());
        if(list==null) {
            list = new ArrayList<>();
        }
        list.add(m);
        childs.put(m.getParent(), list);
    }

    public List<Message> getRootMessages() {
        return rootMessages;
    }

    /**
     * Returns null, not an empty list, for an id with no replies.
     */
    public List<Message> getChildMessages(long id) {
        return childs.get(id);
    }
}
