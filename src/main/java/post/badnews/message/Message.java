package post.badnews.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import post.badnews.client.User;

/**
 * A message of a post. Parent 0 marks a root; else parent is the id of the message it replies to.
 * Sort links parents and children for a while and leaves the nesting level.
 */
public class Message implements Serializable {

    private long id;
    private String text;
    private long parent;
    private int likes;
    private User user;
    private long time;
    private int level;
    private Message parentMessage;
    private List<Message> childs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdAsString() {
        return String.valueOf(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void incLikes() {
        likes++;
    }

    public void decLikes() {
        likes--;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParentMessage(Message parentMessage) {
        this.parentMessage = parentMessage;
    }

    public List<Message> getChilds() {
        return childs;
    }

    public void setChilds(List<Message> childs) {
        this.childs = childs;
    }

    public void addChild(Message child) {
        if (childs == null) {
            childs = new ArrayList<>();
        }
        childs.add(child);
    }
}
