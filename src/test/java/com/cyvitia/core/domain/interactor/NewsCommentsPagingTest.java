/*
 * Runs PostsInteractor against a map-backed store, a lambda server and a lambda outbox lookup. The
 * server records each chatId, since date and page it is asked for. Comments are dynamic proxies of
 * Post that answer only an id and a created date, with equality by identity. The tests check what
 * the server is asked when comments are or are not stored, and that only what the store saves is
 * emitted. They also check how CombinedPostsCallable orders stored and outbox comments and keeps
 * each only once.
 */
package com.cyvitia.core.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.remote.MessageRemote;
import com.cyvitia.core.domain.repository.GroupLookup;
import com.cyvitia.core.domain.repository.GroupRepository;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a news article: later comments are asked for as those newer than the newest stored
 * comment, and the list shows stored comments followed by those still in the outbox.
 */
public class NewsCommentsPagingTest {

    private final Map<String, List<Post>> stored = new HashMap<>();
    private final Map<String, List<Post>> outbox = new HashMap<>();
    /**
     * This list has the same content as newlySaved but is a different list, so assertSame can tell
     * which one was emitted.
     */
    private final List<Post> serverPage = Collections.singletonList(comment("c9", 9));
    private final List<Post> newlySaved = Collections.singletonList(comment("c9", 9));
    private final List<Object[]> asked = new ArrayList<>();

    private final PostsInteractor interactor = new PostsInteractor(new Store(),
            (MessageRemote) (chatId, since, page) -> {
                asked.add(new Object[]{chatId, since, page});
                return serverPage;
            },
            (GroupLookup) key -> outbox.containsKey(key) ? outbox.get(key) : Collections.<Post>emptyList());

    @Test
    public void laterCommentsAreThoseNewerThanTheNewestStoredOneWithNoPage() {
        stored.put("n1", Arrays.asList(comment("c1", 1), comment("c5", 5), comment("c3", 3)));

        Collection<Post> emitted = interactor.getPosts("n1").toBlocking().single();

        assertEquals(1, asked.size());
        assertEquals("n1", asked.get(0)[0]);
        // Created seconds of 1, 5 and 3 give a newest of 5, which is asked as 5000 ms, with a null
        // page.
        assertEquals(new Date(5000L), asked.get(0)[1]);
        assertNull(asked.get(0)[2]);
        assertSame("only what the store took as new is emitted", newlySaved, emitted);
    }

    @Test
    public void withNothingStoredTheFirstPageBeforeNowIsAskedFor() {
        long before = System.currentTimeMillis();

        interactor.getPosts("n1").toBlocking().single();

        // With nothing stored, page 0 is asked for, and the since date is no earlier than the
        // test's start.
        assertEquals(0, asked.get(0)[2]);
        assertTrue(((Date) asked.get(0)[1]).getTime() >= before);
    }

    @Test
    public void listedCommentsAreTheStoredOnesThenTheOutboxOnesEachOnce() throws Exception {
        Post stored1 = comment("c1", 1);
        Post stored2 = comment("c2", 2);
        Post queued = comment("out_7", 7);
        stored.put("n1", Arrays.asList(stored1, stored2));
        // The outbox copy of c2 is a different proxy, so identity equality sees it as distinct.
        // The expected single c2 shows that duplicates are not told apart by equals.
        outbox.put("n1", Arrays.asList(comment("c2", 2), queued));

        Collection<Post> listed = CombinedPostsCallable.create(interactor, "n1").call();

        assertEquals(Arrays.asList(stored1, stored2, queued), new ArrayList<>(listed));
    }

    private static Post comment(final String id, final long createdSeconds) {
        return (Post) Proxy.newProxyInstance(Post.class.getClassLoader(), new Class<?>[]{Post.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCyvitiaId": return id;
                        // Seconds become milliseconds, so 5 becomes new Date(5000).
                        case "getCreatedDate": return new Date(createdSeconds * 1000L);
                        // equals and hashCode are answered here because the proxy routes them to
                        // this handler too; any other method returns null.
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return id;
                        default: return null;
                    }
                });
    }

    private final class Store implements GroupRepository {
        @Override public Collection<Post> findMembers(String key) {
            return stored.containsKey(key) ? stored.get(key) : Collections.<Post>emptyList();
        }

        @Override public int countMembers(String key) { throw new UnsupportedOperationException(); }

        @Override public Collection<Post> saveAll(Collection<Post> models) {
            assertSame(serverPage, models);
            return newlySaved;
        }

        @Override public Post findByKey(String key) { throw new UnsupportedOperationException(); }
        @Override public void beginTransaction() { }
        @Override public void setTransactionSuccessful() { }
        @Override public void endTransaction() { }
    }
}
