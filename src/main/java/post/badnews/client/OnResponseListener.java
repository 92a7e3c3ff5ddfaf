package post.badnews.client;

/**
 * Answer of a Client call. Both methods are called off the main thread.
 */
public interface OnResponseListener<T> {

    void onResponse(T response);

    void onException(Exception e);
}
