/*
 * Holds a channel identifier together with a list of ChInfoBean records, each a flat set of string
 * and int properties for one channel entry. The outer object only stores and returns the list
 * reference it was given. Nothing here filters, copies or validates entries. Every ChInfoBean
 * field starts as null or 0 until its setter runs, so a record that was never populated reads back
 * those defaults.
 */
package com.dorsavia.sevenword.entity;

import java.util.List;

public class EnterGroupBean {

  /**
   * Stored on its own beside chInfos; nothing in this class ties its value to the ids inside the
   * list.
   */
  private String ch;
  private List<ChInfoBean> chInfos;

  public String getCh() {
    return ch;
  }

  public void setCh(String ch) {
    this.ch = ch;
  }

  /**
   * The accessor names drop the trailing s of the field. getChInfo returns the very list reference
   * stored by setChInfo, or null if setChInfo was never called.
   */
  public List<ChInfoBean> getChInfo() {
    return chInfos;
  }

  public void setChInfo(List<ChInfoBean> chInfos) {
    this.chInfos = chInfos;
  }

  /**
   * Plain holder whose getters return exactly what the setters stored, with no defaults applied,
   * so String fields read null and int fields read 0 when unset.
   */
  public static class ChInfoBean {

    private String id;
    private String name;
    private String ctime;
    private String ower;
    private String type;
    private String pwd;
    private String lim;
    private String ownerCallSign;
    private String colors;
    private String logo;
    private String dtl;
    private String pst;
    /**
     * Unlike the String fields, the four int fields (topping, cnt, owners, peoples) cannot be
     * null. An absent value reads as 0, which a caller cannot tell apart from a real zero.
     */
    private int topping;
    private String groupId;
    private String groupName;
    private int cnt;
    private int owners;
    private int peoples;
    private String a_avatar;
    private String p_avatar;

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

    public String getCtime() {
      return ctime;
    }

    public void setCtime(String ctime) {
      this.ctime = ctime;
    }

    public String getPwd() {
      return pwd;
    }

    public void setPwd(String pwd) {
      this.pwd = pwd;
    }

    public String getLim() {
      return lim;
    }

    public void setLim(String lim) {
      this.lim = lim;
    }

    public String getOwnerCallSign() {
      return ownerCallSign;
    }

    public void setOwnerCallSign(String ownerCallSign) {
      this.ownerCallSign = ownerCallSign;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getOwer() {
      return ower;
    }

    public void setOwer(String ower) {
      this.ower = ower;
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

    public String getDtl() {
      return dtl;
    }

    public void setDtl(String dtl) {
      this.dtl = dtl;
    }

    public String getPst() {
      return pst;
    }

    public void setPst(String pst) {
      this.pst = pst;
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

    public int getCnt() {
      return cnt;
    }

    public void setCnt(int cnt) {
      this.cnt = cnt;
    }

    public int getOwners() {
      return owners;
    }

    public void setOwners(int owners) {
      this.owners = owners;
    }

    public int getPeoples() {
      return peoples;
    }

    public void setPeoples(int peoples) {
      this.peoples = peoples;
    }

    /**
     * The underscore is kept in both field and accessor names, so getA_avatar and getP_avatar
     * match their fields exactly.
     */
    public String getA_avatar() {
      return a_avatar;
    }

    public void setA_avatar(String a_avatar) {
      this.a_avatar = a_avatar;
    }

    public String getP_avatar() {
      return p_avatar;
    }

    public void setP_avatar(String p_avatar) {
      this.p_avatar = p_avatar;
    }
  }
}
