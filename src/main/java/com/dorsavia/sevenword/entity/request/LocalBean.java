/*
 * List entry with a long value, a name and an int type. The setters return this for chaining.
 * getItemType returns the same type field, so under the MultiItemEntity contract the item's view
 * type is whatever setType last stored, or 0 if it was never set.
 */
package com.dorsavia.sevenword.entity.request;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LocalBean implements MultiItemEntity {
    private long value;
    private String name;
    private int type;

    public long getValue(){return value;}
    public LocalBean setValue(long value){this.value=value; return this;}

    public String getName(){return name;}
    public LocalBean setName(String name){this.name=name; return this;}

    public int getType(){return type;}
    public LocalBean setType(int type){this.type=type; return this;}

    @Override
    public int getItemType() {
        return type;
    }
}
