package com.torvavel.horoscope.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.config.IndexConfig;
import com.mirerel.facesecret.strategy.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote-config registry: the strategy stand-in answers no strategy, so the callers' defaults
 * apply; an answer that does come is stored, told to the module's listeners and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @After
    public void tearDown() throws Exception {
        // The registry keeps parsed modules for the process: leave 34 and 98 empty again.
        EventBus.getInstance().parse(new JSONObject("{\"34\":[],\"98\":[]}"), new SparseBooleanArray());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultsApplyUntilAModuleArrivesWhichIsKeptAndHeard() throws Exception {
        Thread.sleep(300); // the start-up's strategy request fails on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EventBus.getInstance().getConfig(98, IndexConfig.class));
        assertEquals("com.agingapp.facesecret.monthly.v1.0", ProductCatalog.getSkuIds(2002)[0]);

        SparseBooleanArray received = new SparseBooleanArray();
        EventBus.getInstance().parse(new JSONObject(
                "{\"34\":{\"vip_sku_monthly\":\"sku.test.monthly\"},\"98\":[{\"age_index\":4}]}"), received);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.get(34) && received.get(98));
        assertEquals("the module-34 listener reloaded the values", "sku.test.monthly",
                ProductCatalog.getSkuIds(2002)[0]);
        IndexConfig.IndexSettings index = (IndexConfig.IndexSettings) EventBus.getInstance().getConfig(98, IndexConfig.class);
        assertEquals(4, index.getAgeIndex());
        assertEquals("fields the module leaves out keep their defaults", 1, index.getBabyIndex());
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("strategy_modules", Context.MODE_PRIVATE).getString("module_98", "");
        assertTrue("kept for the next start", stored.contains("age_index"));
    }
}
