package com.dorsavia.sevenword.entity;

import com.dorsavia.sevenword.db.ChannelEntity;

/**
 * A channel group of the channel list (glist): id, name and icon.
 */
public class ChannelGroup {
    private String id;
    private String name;
    private String icon;

    /**
     * From a stored group row, which keeps the group in groupId, groupName and groupIcon.
     */
    public ChannelGroup(ChannelEntity entity) {
        // The group fields are copied as stored; a row with null group fields gives a group whose
        // id, name and icon are all null.
        this.id = entity.groupId;
        this.name = entity.groupName;
        this.icon = entity.groupIcon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null", so this never throws on an empty
        // group.
        return "ChannelGroup{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
