package com.cq.wsj.beancare.model;

import static org.junit.Assert.assertEquals;

import com.cq.wsj.beancare.utils.JacksonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseBeansTest {

    @Test
    public void trackItemsArePointsAndAlarmItemsBecomeAlertMessages() {
        PointHistory history = JacksonUtil.jsonToBean("{\"item_count\":1,\"items\":[{\"olat\":29.56,"
                + "\"olng\":\"106.55\",\"bak2\":\"0100,0,0,0,0,3.95\",\"bak3\":\"p1\","
                + "\"cretattime\":\"2024-05-01T08:00:00\",\"spe\":3}]}", PointHistory.class);
        Point p = (Point) history.getItems().get(0);
        assertEquals("29.56", p.getOlat());
        assertEquals(3, p.getSpe());

        ResultData rd = JacksonUtil.jsonToBean("{\"result_code\":0,\"items\":[{\"id\":7,\"atype\":3,"
                + "\"cretattime\":\"2024-05-01T08:00:00\",\"olat\":\"29.5\",\"olng\":\"106.5\"}]}", ResultData.class);
        List<AlertMessage> alerts = JacksonUtil.listToListObject(rd.getItems(), AlertMessage.class, null);
        assertEquals(7, alerts.get(0).getId());
        assertEquals(3, alerts.get(0).getAtype());
        assertEquals("2024-05-01T08:00:00", alerts.get(0).getCretattime());
    }

    @Test
    public void loginDataBecomesUserAndFenceSurvivesItsJsonTrip() {
        Result r = JacksonUtil.jsonToBean("{\"resultCode\":0,\"data\":{\"phoneNumber\":\"13812345678\","
                + "\"name\":\"nick\",\"photoUUID\":\"u1\",\"other\":1}}", Result.class);
        User u = JacksonUtil.objectToBean(r.getData(), User.class);
        assertEquals("nick", u.getName());
        assertEquals("u1", u.getPhotoUUID());

        User changed = new User();
        changed.setName("new");
        assertEquals("{\"name\":\"new\"}", JacksonUtil.objectToJson(changed));

        Fence f = JacksonUtil.jsonToBean("{\"id\":5,\"fname\":\"home\",\"isCell\":1,\"radius\":800,"
                + "\"lat\":\"29.5630123456789\",\"validate_flag\":1}", Fence.class);
        Fence back = JacksonUtil.jsonToBean(JacksonUtil.objectToJson(f), Fence.class);
        assertEquals(Integer.valueOf(5), back.getId());
        assertEquals(1, back.getIsCell());
        assertEquals(800, back.getRadius());
    }
}
