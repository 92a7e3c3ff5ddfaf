/*
 * Builds a fixed two-message list for tests: a root message with id 1 and parent 0, and a reply
 * with id 223 whose parent is 1, so nesting code has one parent-child pair to work on.
 */
package post.badnews.data;

import java.util.ArrayList;
import java.util.List;

import post.badnews.client.User;
import post.badnews.message.Message;

public class TestData {
    public static List<Message> getMessages() {
        List<Message> ret = new ArrayList<>();
        Message m1 = new Message();
        m1.setId(1);
        m1.setText("text text text");
        m1.setParent(0);
        m1.setLikes(4);
        m1.setUser(User.createUser("1","n1"));
        m1.setTime(1);
        ret.add(m1);

        Message m2 = new Message();
        m2.setId(223);
        m2.setText("child text text");
        m2.setParent(1);
        m2.setLikes(214);
        m2.setUser(User.createUser("2","n2"));
        m2.setTime(5);
        ret.add(m2);
        return ret;
    }
}
