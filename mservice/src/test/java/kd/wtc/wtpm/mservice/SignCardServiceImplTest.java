/*
 * Exercises the sign-card service on stored shift and sign-card data. It covers the day detail map
 * for a person, the stored effective cards of a date range, and the points a shift's take-card
 * rule picks from raw punches. The service comes from ServiceFactory, and each test reloads the
 * "shift" and "signcard" files into an empty store.
 */
package kd.wtc.wtpm.mservice;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.EffectiveCardVo;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtpm.mservice.api.ISignCardService;
import kd.wtc.wtpm.servicehelper.ServiceFactory;

public class SignCardServiceImplTest {

    private final ISignCardService service = ServiceFactory.getService(ISignCardService.class);

    @Before
    public void loadData() {
        Store.clear();
        TestData.load("shift");
        TestData.load("signcard");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailGivesTheShiftTheSignModeAndTheSignedPointsOfTheDay() {
        // The detail map holds strings and lists of string maps, so flags such as `offshift` and
        // `type` are compared as text.
        Map<String, Object> detail = service.getSignCardDetail(50L, "2024-03-05");

        List<Map<String, String>> shift = (List<Map<String, String>>) detail.get("shift");
        assertEquals(1, shift.size());
        assertEquals("2024-03-05 09:00:00", shift.get(0).get("start"));
        assertEquals("2024-03-05 18:00:00", shift.get(0).get("end"));
        assertEquals("false", detail.get("offshift"));
        assertEquals("3", detail.get("type"));
        List<Map<String, String>> sign = (List<Map<String, String>>) detail.get("sign");
        assertEquals(1, sign.size());
        assertEquals("2024-03-05 08:55:00", sign.get(0).get("signon"));
        assertEquals("Gate A", sign.get(0).get("signonaddress"));
        assertEquals("2024-03-05 18:10:00", sign.get(0).get("signoff"));
        assertEquals("true", sign.get(0).get("hassignedoff"));
    }

    @Test
    public void storedCardsOfTheRangeSortedByShiftDateAndCardTime() {
        // Both ends of the range count: four cards over the two days are expected.
        List<EffectiveCardVo> cards = service.getEffectiveCard(100L, TestData.date("2024-03-04"), TestData.date("2024-03-05"));

        assertEquals(4, cards.size());
        // The types run 3, 2, 1 while dates and times rise, so the order is by shift date, then
        // card time, not by type.
        assertEquals(3, cards.get(0).getEffectiveCardType());
        assertEquals(TestData.date("2024-03-04 12:00:00"), cards.get(0).getEffectiveCardDate());
        assertEquals(Long.valueOf(63L), cards.get(0).getSourceId());
        assertEquals(2, cards.get(1).getEffectiveCardType());
        assertEquals(TestData.date("2024-03-05 08:50:00"), cards.get(1).getEffectiveCardDate());
        assertEquals(1, cards.get(2).getEffectiveCardType());
        assertEquals(TestData.date("2024-03-05 09:00:00"), cards.get(2).getMustpoint());
        assertEquals(Long.valueOf(31L), cards.get(2).getPointDescId());
        assertEquals(TestData.date("2024-03-05 18:10:00"), cards.get(3).getEffectiveCardDate());
        assertEquals("C-1", cards.get(3).getAttCard());
    }

    @Test
    public void effectiveCardsTheTakeCardRuleSelects() {
        // Builds the shift from stored row 30, so its take-card rule comes from the data file.
        Shift shift = new ShiftService().getShiftByDynamicObj(
                new HRBaseServiceHelper("wtbd_shift").loadDynamicObject(new QFilter("id", "=", 30L)));
        List<SignCard> cards = new ArrayList<>();
        for (String time : new String[]{"06:50", "08:40", "08:55", "12:00", "17:50", "18:10", "18:30"}) {
            SignCard card = new SignCard();
            card.setSignPoint(LocalDateTime.parse("2024-03-05T" + time));
            // The local and UTC points are equal, so no time-zone offset plays a part.
            card.setSignPointUtc(LocalDateTime.parse("2024-03-05T" + time));
            cards.add(card);
        }

        List<MultiCardEntry> entries = service.getEffectiveCard(cards, shift, shift.getTakeCardRule(),
                TestData.date("2024-03-05"));

        // One entry per must point. The picks are not the nearest punches: 08:40 is taken though
        // 08:55 is closer to 09:00, and 18:30 though 18:10 is closer to 18:00. The punches at
        // 06:50, 12:00 and 17:50 are not taken.
        assertEquals(2, entries.size());
        assertEquals(LocalDateTime.parse("2024-03-05T09:00"), entries.get(0).getMustPoint());
        assertEquals(LocalDateTime.parse("2024-03-05T08:40"), entries.get(0).getEffectivePoint());
        assertEquals(LocalDateTime.parse("2024-03-05T18:00"), entries.get(1).getMustPoint());
        assertEquals(LocalDateTime.parse("2024-03-05T18:30"), entries.get(1).getEffectivePoint());
    }
}
