/*
 * Drives one HostActivity through three fetchWithCache calls on the support key and counts
 * callbacks in an AtomicInteger. An empty cache first leads to a network fetch that stores the
 * entry. A second call made with the backend stopped must complete from that fresh entry. A
 * negative maximum age leaves the entry expired after exactly one more callback.
 */
package app.gogo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.gogo.api2.GoGoApi;

import com.garsator.gogo.response.ResponseSupportInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** BaseActivity.fetchWithCache: a missing or expired entry is fetched and stored, a fresh one answers from the cache. */
public class FetchWithCacheTest extends AppTest {

    @Test
    public void fetchesWhenMissingOrExpiredAndAnswersFromAFreshEntry() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AtomicInteger done = new AtomicInteger();
        // 172800000 ms is two days.
        assertTrue(CacheManager.instance.isExpired("support", 172800000L));

        host.fetchWithCache("support", 172800000L, GoGoApi.getSupportInfo(), true, false, done::incrementAndGet);
        assertTrue(waitUntil(() -> done.get() == 1));
        ResponseSupportInfo cached = (ResponseSupportInfo) CacheManager.instance.load("support", new DefaultCachePolicy());
        assertNotNull(cached.getPhoneNumber());
        assertFalse(CacheManager.instance.isExpired("support", 172800000L));

        // Stopping the backend makes any network use fail. The count reaching 2 at once, without
        // waiting, therefore shows the answer came from the cache.
        backend.stop();
        host.fetchWithCache("support", 172800000L, GoGoApi.getSupportInfo(), true, false, done::incrementAndGet);
        assertEquals(2, done.get());

        host.fetchWithCache("support", -1L, GoGoApi.getSupportInfo(), true, true, done::incrementAndGet);
        assertTrue(waitUntil(() -> done.get() >= 3));
        // Settling after the count reaches 3 checks that no extra callback follows.
        settle(300);
        assertEquals(3, done.get());
        assertTrue(CacheManager.instance.isExpired("support", -1L));
    }
}
