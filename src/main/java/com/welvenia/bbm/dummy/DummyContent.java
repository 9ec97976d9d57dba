/*
 * Keeps one static item list that every class shares and can change. Each item holds an id and a
 * text, and toString returns only the text, so anything that prints an item shows that text.
 */
package com.welvenia.bbm.dummy;

import java.util.ArrayList;
import java.util.List;

/**
 * Item list of the list-fragment template that the fragments' onItemClick read (by position).
 */
public class DummyContent {

    public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    public static class DummyItem {
        public String id;
        public String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
