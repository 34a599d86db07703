package com.nearme.reddot.event;

import java.util.List;

/**
 * Switch changes of several services; an enabled one makes the red-dot tree refresh.
 */
public class RedDotMessageList extends RedDotEvent {
    public final List<Item> items;

    public RedDotMessageList(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        public final boolean enabled;
        public final String id;

        public Item(boolean enabled, String id) {
            this.enabled = enabled;
            this.id = id;
        }
    }

    @Override
    public String toString() {
        return "RedDotMessageList{items=" + (items == null ? 0 : items.size()) + "}";
    }
}
