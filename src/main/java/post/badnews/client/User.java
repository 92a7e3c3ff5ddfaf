package post.badnews.client;

import java.io.Serializable;
import java.util.List;

import post.badnews.message.Message;
import post.badnews.post.Post;

/**
 * An author, with the karma that likes on the author's messages earn. The user page also carries
 * the user's posts and messages.
 */
public class User implements Serializable {

    private String id;
    private String username;
    private int karma;
    private List<Post> posts;
    private List<Message> messages;

    public static User createUser(String id, String username) {
        User user = new User();
        user.id = id;
        user.username = username;
        return user;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setKarma(int karma) {
        this.karma = karma;
    }

    /**
     * The name with the karma beside it, for example "ann (3)".
     */
    public String formattedUsername() {
        return username + " (" + karma + ")";
    }

    public void incKarma() {
        karma++;
    }

    public void decKarma() {
        karma--;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
