package post.badnews.post;

import android.graphics.Bitmap;

import java.io.Serializable;

import post.badnews.client.User;

/**
 * A post of the board. It travels between screens as the "post" extra; the picked image of a new
 * post is sent with it but not serialized.
 */
public class Post implements Serializable {

    private long id;
    private String title;
    private String desc;
    private String link;
    private String image;
    private Long time;
    private int commentsSize;
    private User user;
    private transient Bitmap attachment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getCommentsSize() {
        return commentsSize;
    }

    public void setCommentsSize(int commentsSize) {
        this.commentsSize = commentsSize;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Bitmap getAttachment() {
        return attachment;
    }

    public void setAttachment(Bitmap attachment) {
        this.attachment = attachment;
    }
}
