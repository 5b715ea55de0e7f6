/*
 * Holds one channel's fields with a getter and setter for each and no other logic.
 */
package com.dorsavia.sevenword.entity;

/**
 * A public channel added or changed by a channel sync (act 1, 2 or 20).
 */
public class AddChannel {
    /**
     * Every field except topping is text. An unset text field stays null, and an unset topping
     * stays 0.
     */
    private String id;
    private String name;
    private String colors;
    private String logo;
    /**
     * The only numeric field, so callers can compare it directly instead of parsing it.
     */
    private int topping;
    private String groupId;
    private String groupName;
    private String ower;
    private String pst;
    private String pickName;
    /**
     * Kept as text, so any caller that needs a number must convert it and handle null or
     * non-numeric values itself.
     */
    private String limit;
    /**
     * Like the other text fields, returned exactly as it was set, without trimming or checks.
     */
    private String dtl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTopping() {
        return topping;
    }

    public void setTopping(int topping) {
        this.topping = topping;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public String getPst() {
        return pst;
    }

    public void setPst(String pst) {
        this.pst = pst;
    }

    public String getPickName() {
        return pickName;
    }

    public void setPickName(String pickName) {
        this.pickName = pickName;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
    }
}
