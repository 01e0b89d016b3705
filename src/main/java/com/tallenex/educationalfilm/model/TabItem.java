/*
 * A pair of a numeric id and a title, set once in the constructor and read-only after that.
 */
package com.tallenex.educationalfilm.model;

public class TabItem {

    private int id;
    private String title;

    public TabItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
