package com.fennevia.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fennevia.model.KeyValuePair;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void savedValuesAreReadBackAfterARestartAndAWrongShapeReadsAsNull() {
        Application app = RuntimeEnvironment.getApplication();
        Type listType = new TypeToken<List<KeyValuePair>>() {}.getType();
        String listKey = "svc/7:V_ServiceList_Key";
        CacheManager.init(app);
        CacheManager.getInstance().saveObject(listKey, Collections.singletonList(new KeyValuePair("a", "1")), listType);
        CacheManager.getInstance().saveString("Error_Key", "stack");

        // A restart: a new instance that has only the app's files.
        CacheManager.init(app);
        CacheManager cache = CacheManager.getInstance();
        @SuppressWarnings("unchecked")
        List<KeyValuePair> list = (List<KeyValuePair>) cache.loadObject(listKey, listType);
        assertEquals("1", list.get(0).getValue());
        assertEquals("stack", cache.loadString("Error_Key"));
        assertNull(cache.loadObject("Error_Key", listType));

        cache.remove("Error_Key");
        assertNull(cache.loadString("Error_Key"));
        cache.clear();
        assertNull(cache.loadObject(listKey, listType));
    }
}
