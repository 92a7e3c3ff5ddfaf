/*
 * Orders posts and messages newest-first or by popularity, chosen by an int method code that keys
 * a map of comparators. sortPost is a plain list sort. sortMessage rebuilds the reply tree from
 * each message's id and parent id and sorts every level with the same comparator. It then writes
 * the tree back into the caller's list in depth-first order, with a nesting level on each message.
 * Parent and child links exist only during one sortMessage call and are cleared at the end.
 */
package post.badnews.sort;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.badnews.message.Message;
import post.badnews.post.Post;

public class Sort {

    private static final String NAME = "sort";

    /**
     * Codes used as map keys; SORT_METHOD_TOP is never assigned here, so it keeps the int default
     * 0, distinct from NEW's 1.
     */
    public static int SORT_METHOD_NEW = 1;
    public static int SORT_METHOD_TOP;

    private Context context;
    private Map<Integer, Comparator<Message>> messageComparator;
    private Map<Integer, Comparator<Post>> postComparator;

    public Sort() {
        messageComparator = new HashMap<>();
        postComparator = new HashMap<>();

        // Every comparator compares c2 to c1, giving descending order: messages with 9 and 5 likes
        // sort with 9 first.
        messageComparator.put(SORT_METHOD_TOP, new Comparator<Message>() {
            @Override
            public int compare(Message c1, Message c2) {
                return Integer.valueOf(c2.getLikes()).compareTo(c1.getLikes());
            }
        });

        messageComparator.put(SORT_METHOD_NEW, new Comparator<Message>() {
            @Override
            public int compare(Message c1, Message c2) {
                return Long.valueOf(c2.getTime()).compareTo(c1.getTime());
            }
        });

        // Posts rank by comment count for Top and by time for New.
        postComparator.put(SORT_METHOD_TOP, new Comparator<Post>() {
            @Override
            public int compare(Post c1, Post c2) {
                return Integer.valueOf(c2.getCommentsSize()).compareTo(c1.getCommentsSize());
            }
        });

        postComparator.put(SORT_METHOD_NEW, new Comparator<Post>() {
            @Override
            public int compare(Post c1, Post c2) {
                return Long.valueOf(c2.getTime()).compareTo(c1.getTime());
            }
        });
    }

    public void sortPost(List<Post> posts, int sortMethod) {
        // A code with no entry yields a null comparator, which Collections.sort takes to mean
        // natural ordering.
        Collections.sort(posts, postComparator.get(sortMethod));
    }

    /**
     * Sorts messages as a tree: replies follow their parent message
     * and get a nesting level.
     */
    public void sortMessage(List<Message> messages, int sortMethod) {
        // If two messages share an id, the later one in the list takes the map slot.
        Map<Long, Message> messageById = new HashMap<Long, Message>();
        for (Message message : messages) {
            messageById.put(message.getId(), message);
        }

        for (Message message : messages) {
            // A reply is linked only when its parent id is above zero and present in the list. A
            // reply whose parent is missing, or one with a negative parent, is never attached and
            // never becomes a root, so it is left out of the result.
            if (message.getParent() > 0) {
                Message parentMessage = messageById.get(message.getParent());
                if (parentMessage != null) {
                    message.setParentMessage(parentMessage);
                    parentMessage.addChild(message);
                    messageById.put(message.getParent(), parentMessage);
                    messageById.put(message.getId(), message);
                }
            }
        }

        // Roots are the messages with parent 0; their order from the map is arbitrary until
        // sortTree runs.
        List<Message> root = new ArrayList<Message>();
        for (Message message : messageById.values()) {
            if (message.getParent() == 0) {
                root.add(message);
            }
        }

        sortTree(root, sortMethod);
        // The caller's list is emptied and refilled in place, which is how ViewPostActivity sees
        // the new order without a return value.
        messages.clear();
        levelListFromTree(messages, root);
        clearRelationships(messages);
    }

    /**
     * Dropping the links means a later sortMessage on the same, already flattened list builds its
     * tree from ids alone, not from leftover links.
     */
    private void clearRelationships(List<Message> messages) {
        for (Message message : messages) {
            message.setParentMessage(null);
            message.setChilds(null);
        }
    }

    /**
     * getChilds is null for messages without replies, which ends the recursion.
     */
    private void sortTree(List<Message> messages, int sortMethod) {
        if (messages != null) {
            Collections.sort(messages, messageComparator.get(sortMethod));
            for (Message message : messages) {
                sortTree(message.getChilds(), sortMethod);
            }
        }
    }

    private void levelListFromTree(List<Message> flatTree, List<Message> treeModel) {
        for (Message item : treeModel) {
            addAll(flatTree, item, 0);
        }
    }

    /**
     * Preorder walk: a root gets level 0, its reply 1, and a reply to that reply 2. Each message
     * is followed directly by its sorted replies.
     */
    private void addAll(List<Message> messages, Message message, int level) {
        message.setLevel(level);
        messages.add(message);

        if (message.getChilds() != null) {
            for (Message child : message.getChilds()) {
                addAll(messages, child, level + 1);
            }
        }
    }
}
