/*
 * Holds the start list's ressort entries twice, as an ordered list and as a map by id. setItems
 * replaces both together, and readers use the public static fields directly.
 */
package de.dorderia.nwzkompakt.presentation.startconfiguration.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of the start list configuration: one per ressort that can be put on the start
 * list. StartConfigurationItemFragment fills it from the ressort menu.
 */
public class DummyContent {

    public static final List<DummyItem> ITEMS = new ArrayList<>();

    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<>();

    /**
     * Replaces the entries.
     */
    public static synchronized void setItems(List<DummyItem> items) {
        // Both collections are cleared and refilled under the class lock, so one call leaves them
        // describing the same items. With two items of the same id, ITEMS keeps both while
        // ITEM_MAP keeps only the later one.
        ITEMS.clear();
        ITEM_MAP.clear();
        for (DummyItem item : items) {
            ITEMS.add(item);
            ITEM_MAP.put(item.id, item);
        }
    }

    /**
     * One ressort: id, title (content) and the title of its parent ressort, if any (details).
     */
    public static class DummyItem {
        public final String id;
        public final String content;
        public final String details;

        public DummyItem(String id, String content, String details) {
            this.id = id;
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            // The text form is the title alone; id and details are not part of it.
            return content;
        }
    }
}
