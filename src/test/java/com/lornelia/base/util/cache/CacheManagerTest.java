package com.lornelia.base.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard and user-name cache of the stream (GSCache's store). */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private static final Type LIST_OF_INT = new TypeToken<List<Integer>>() {
    }.getType();

    @Test
    public void storedValuesAreReadBackByANewInstanceAndCanBeRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        CacheManager.init(app);
        CacheManager.getInstance().putString("player/1", "dlgsUserName");
        CacheManager.getInstance().putObject("u1dlgsMyKeyboardConfigs", Arrays.asList(3, 1, 2), LIST_OF_INT);

        // A restart sets the cache up again from the same folder.
        CacheManager.init(app);
        CacheManager cache = CacheManager.getInstance();
        assertEquals("player/1", cache.getString("dlgsUserName"));
        assertEquals(Arrays.asList(3, 1, 2), cache.getObject("u1dlgsMyKeyboardConfigs", LIST_OF_INT));

        assertTrue(cache.remove("u1dlgsMyKeyboardConfigs"));
        assertNull(cache.getObject("u1dlgsMyKeyboardConfigs", LIST_OF_INT));
        assertFalse(cache.remove("u1dlgsMyKeyboardConfigs"));
    }

    @Test
    public void missingKeysAndDataOfAnotherShapeGiveNull() {
        CacheManager.init(RuntimeEnvironment.getApplication());
        CacheManager cache = CacheManager.getInstance();
        assertNull(cache.getString("nothing"));
        cache.putString("not a list", "dlgsClassifyData");
        assertNull(cache.getObject("dlgsClassifyData", LIST_OF_INT));
    }
}
