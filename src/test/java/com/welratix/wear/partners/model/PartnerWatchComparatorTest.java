/*
 * Checks that PartnerWatchComparator puts watches the user has not seen before seen ones, and
 * orders each group by ascending index: four watches given out of order come out as unseen 2,
 * unseen 5, seen 0, seen 1.
 */
package com.welratix.wear.partners.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PartnerWatchComparatorTest {

    private static PartnerWatch watch(String title, long index, boolean seen) {
        PartnerWatch watch = new PartnerWatch();
        watch.setTitle(title);
        watch.setIndex(index);
        watch.setSeenByUser(seen);
        return watch;
    }

    @Test
    public void unseenComeFirstThenByIndex() {
        // Copied into an ArrayList because List.of gives an immutable list that sort would reject.
        List<PartnerWatch> watches = new ArrayList<>(List.of(
                watch("seen 1", 1, true), watch("unseen 5", 5, false),
                watch("seen 0", 0, true), watch("unseen 2", 2, false)));
        watches.sort(new PartnerWatchComparator());
        List<String> titles = new ArrayList<>();
        for (PartnerWatch w : watches) titles.add(w.getTitle());
        assertEquals(List.of("unseen 2", "unseen 5", "seen 0", "seen 1"), titles);
    }
}
