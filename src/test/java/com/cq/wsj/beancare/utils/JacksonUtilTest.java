/*
 * Checks JacksonUtil's mapping onto Package: an unquoted field name is accepted, an unknown
 * property is skipped, truncated text gives null, and a JSON array becomes a list in its order.
 */
package com.cq.wsj.beancare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cq.wsj.beancare.model.Package;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JacksonUtilTest {

    @Test
    public void parsesKnownPropertiesSkipsUnknownAndGivesNullOnBrokenText() {
        Package p = JacksonUtil.jsonToBean("{pk_id:3,\"pk_name\":\"月套餐\",\"pk_money\":20,\"extra\":1}", Package.class);
        assertEquals(3, p.getPk_id());
        assertEquals("月套餐", p.getPk_name());
        assertEquals(20, p.getPk_money());
        assertNull(JacksonUtil.jsonToBean("{\"pk_id\":", Package.class));

        // The text has no date fields, so the date pattern plays no part here.
        List<Package> list = JacksonUtil.jsonToList("[{\"pk_id\":1},{\"pk_id\":2}]", Package.class, "yyyy-MM-dd");
        assertEquals(2, list.get(1).getPk_id());
    }
}
