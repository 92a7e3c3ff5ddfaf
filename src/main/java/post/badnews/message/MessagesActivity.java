/*
 * Adds no members of its own; all its behaviour comes from BaseActivity.
 */
package post.badnews.message;

import post.badnews.BaseActivity;

public class MessagesActivity extends BaseActivity  {

}
