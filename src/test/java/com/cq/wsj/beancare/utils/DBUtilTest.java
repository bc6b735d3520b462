/*
 * Checks DBUtil's storage of SystemMessage alarms on the Robolectric application's database.
 * Saving keys rows by id, so a repeated save replaces the row. Reads filter by acceptUser and sort
 * newest first, and deletes compare createTime as text against a DateUtil-formatted bound.
 */
package com.cq.wsj.beancare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cq.wsj.beancare.model.SystemMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    private static SystemMessage message(int id, String device, String createTime) {
        SystemMessage m = new SystemMessage();
        m.setId(id);
        m.setAcceptUser(device);
        m.setCreateTime(createTime);
        m.setTitle("SOS!");
        return m;
    }

    @Test
    public void alarmsAreKeptUnderTheirIdsAndReadPerDeviceNewestFirst() {
        DBUtil.createDB(RuntimeEnvironment.getApplication());
        // Empties the table so the counts below depend only on the rows saved here.
        DBUtil.deleteAll(SystemMessage.class);
        DBUtil.saveOrUpdateAll(Arrays.asList(message(11, "A", "2024-05-01 08:00:00"),
                message(12, "A", "2024-05-02 08:00:00"), message(13, "B", "2024-05-03 08:00:00")));
        // the same alarm fetched again replaces its row
        DBUtil.saveOrUpdateAll(Arrays.asList(message(12, "A", "2024-05-02 08:00:00")));

        List<SystemMessage> list = DBUtil.get(Selector.from(SystemMessage.class)
                .where("acceptUser", "=", "A").orderBy("createTime", true));
        // Four saves but three ids: id 12 was replaced, so device A still has two rows.
        assertEquals(2, list.size());
        assertEquals(12, list.get(0).getId());
        assertEquals(11, list.get(1).getId());
        // A new alarm is stored unread.
        assertFalse(list.get(0).isRead());

        // messages older than a date are found by comparing createTime with DateUtil's default text
        DBUtil.delete(SystemMessage.class, WhereBuilder.b("createTime", "<",
                DateUtil.toDateStr(DateUtil.toDate("2024-05-02", "yyyy-MM-dd"))));
        // Only id 11, the one stamped before the bound, is deleted, leaving 2 of 3.
        assertEquals(2, DBUtil.count(SystemMessage.class));
    }
}
