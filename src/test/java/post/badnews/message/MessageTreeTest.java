package post.badnews.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import post.badnews.data.TestData;

public class MessageTreeTest {

    @Test
    public void groupsMessagesByParent() {
        MessageTree tree = new MessageTree(TestData.getMessages());
        assertEquals(1, tree.getRootMessages().size());
        assertEquals(1, tree.getRootMessages().get(0).getId());
        assertEquals(223, tree.getChildMessages(1).get(0).getId());
        assertNull(tree.getChildMessages(223));
    }
}
