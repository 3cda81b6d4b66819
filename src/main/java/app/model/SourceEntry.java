/*
 * Mutable pair of a source name and an item type from TextItemAdapter. Both fields are set at
 * construction, can be replaced through setters and are never checked for null.
 */
package app.model;

import app.remote.list.TextItemAdapter;

public class SourceEntry {
    public SourceEntry(String name, TextItemAdapter.ItemType detail) {
        this.name = name;
        this.detail = detail;
    }

    private String name;
    private TextItemAdapter.ItemType detail;

    public String getName() {
        return name;
    }

    public TextItemAdapter.ItemType getDetail() {
        return detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(
            TextItemAdapter.ItemType detail) {
        this.detail = detail;
    }
}
