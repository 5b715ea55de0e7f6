package com.dorsavia.sevenword.entity;

/**
 * A product: its id, the number of people it is for, title and description.
 */
public class Goods {
    private String id;
    /**
     * persons stays a string as received; it is not parsed into a number here.
     */
    private String persons;
    private String title;
    private String desc;

    public String getId() {
        return id;
    }

    public String getPersons() {
        return persons;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
