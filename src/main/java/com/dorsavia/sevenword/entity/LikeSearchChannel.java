/*
 * Holds three lists of List1Bean entries and defines two int constants, CHANNEL and USER, for
 * tagging entries. A List1Bean can be filled from a Channel through newInstance, which copies the
 * channel's id, name and count into the entry's string fields.
 */
package com.dorsavia.sevenword.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class LikeSearchChannel {

  public static final int CHANNEL = 0;
  public static final int USER = 1;

  private List<List1Bean> list1;
  private List<List1Bean> list2;
  private List<List1Bean> list3;

  public List<List1Bean> getList1() {
    return list1;
  }

  public void setList1(List<List1Bean> list1) {
    this.list1 = list1;
  }

  public List<List1Bean> getList2() {
    return list2;
  }

  public void setList2(List<List1Bean> list2) {
    this.list2 = list2;
  }

  public List<List1Bean> getList3() {
    return list3;
  }

  public void setList3(List<List1Bean> list3) {
    this.list3 = list3;
  }

  @Override
  public String toString() {
    return "LikeSearchChannel{" +
        "list1=" + list1 +
        ", list2=" + list2 +
        ", list3=" + list3 +
        '}';
  }

  /**
   * Static accessors that return the same values as the public constants, 0 and 1.
   */
  public static int getCHANNEL() {
    return CHANNEL;
  }

  public static int getUSER() {
    return USER;
  }

  public static class List1Bean implements MultiItemEntity {

    /**
     * Public and mutable. newInstance sets it to USER and nothing else here assigns it, so a
     * default-constructed entry keeps 0, the same value as CHANNEL.
     */
    public int type;

    /**
     * Fills and returns the receiver itself rather than a new object, so call it on a fresh
     * instance, e.g. new List1Bean().newInstance(channel). The count becomes text by string
     * concatenation, so a count of 12 is stored as "12".
     */
    public List1Bean newInstance(Channel channel) {
      this.setChid(channel.getRealId());
      this.type = USER;
      this.setChname(channel.getName());
      this.setOnlines("" + channel.getCnt());
      return this;
    }

    private String chid;
    private String chname;
    private String ccnumber;
    private String onlines;

    public String getChid() {
      return chid;
    }

    public void setChid(String chid) {
      this.chid = chid;
    }

    public String getChname() {
      return chname;
    }

    public void setChname(String chname) {
      this.chname = chname;
    }

    public String getCcnumber() {
      return ccnumber;
    }

    public void setCcnumber(String ccnumber) {
      this.ccnumber = ccnumber;
    }

    public String getOnlines() {
      return onlines;
    }

    public void setOnlines(String onlines) {
      this.onlines = onlines;
    }

    @Override
    public String toString() {
      return "List1Bean{" +
          "chid='" + chid + '\'' +
          ", chname='" + chname + '\'' +
          ", ccnumber='" + ccnumber + '\'' +
          ", onlines='" + onlines + '\'' +
          '}';
    }

    /**
     * Returns 0 for every entry.
     */
    @Override
    public int getItemType() {
      return 0;
    }
  }
}
