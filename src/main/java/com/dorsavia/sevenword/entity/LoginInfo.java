/*
 * Holds the state returned for a logged-in user: identity, token, channel, server addresses and
 * ports, update details, permission flags and balance. Most fields are plain strings read through
 * getters with longer names than the fields, such as getPhoneNum for mp or getMasterIp for mip. A
 * few getters add meaning: the update text, download address and default channel fall back to an
 * empty string, and closeSpeak and forbidSpeak test stat against fixed codes. Some setters return
 * this, so related update values can be set in one chain.
 */
package com.dorsavia.sevenword.entity;

public class LoginInfo {
  /**
   * 0：无需更新
   * 1：可更新
   * 2：强制更新
   */
  public final static String NEWEST = "0";
  public final static String NEED_UPDATE = "1";
  public final static String FORCE_UPDATE = "2";
  private String uid;
  private String name;
  private String mp;
  private String ccno;
  private String stat;
  private String token;
  private String img;
  private String grp;//用户所属组
  private String lvl;//用户等级
  private String mbr;//用户会员信息
  private String ch;//当前频道
  private String cnt;//在线人数
  private String mip;
  private String mport;//本机登录端口
  private String sip;//调度器Ip
  private String sport;//本机注册端口
  private String sup;//升级标识
  private String dch;//默认频道
  private String dtl;//升级账户内容
  private String utl;//需要下载的apk地址
  /**
   * A primitive boolean, so an absent value reads false.
   */
  private boolean on;//是否允许注册
  private String tm;
  private String lsten;
  private String isDirect;//true：公网注册 false:渔管注册
  private String isOpenName;//是否开启显示名称功能
  private String no_speak;//禁射 （1：禁射 0:不禁）
  private String adjch;//个性化频道(0：系统频道 其余：个性化频道标识)
  private String turn_off;//关机（1：关机 0:开机）
  /**
   * Held as a long, which defaults to 0 when never set.
   */
  private long amt;//余额

  public long getAmt() {
    return amt;
  }

  public void setAmt(long amt) {
    this.amt = amt;
  }

  /**
   * Returns "" instead of null, so callers can show or test the text without a null check.
   */
  public String getUpdateInfo() {
    return dtl == null ? "" : dtl;
  }

  public String getAdjch() {
    return adjch;
  }

  public void setAdjch(String adjch) {
    this.adjch = adjch;
  }

  public String getIsOpenName() {
    return isOpenName;
  }

  public void setIsOpenName(String isOpenName) {
    this.isOpenName = isOpenName;
  }

  public String getNo_speak() {
    return no_speak;
  }

  public void setNo_speak(String no_speak) {
    this.no_speak = no_speak;
  }

  public String getTurn_off() {
    return turn_off;
  }

  public void setTurn_off(String turn_off) {
    this.turn_off = turn_off;
  }

  public String getIsDirect() {
    return isDirect;
  }

  public void setIsDirect(String isDirect) {
    this.isDirect = isDirect;
  }

  /**
   * setUpdateInfo, setDownloadUrl and setDefaultChannel return this, allowing chains such as
   * info.setUpdateInfo(t).setDownloadUrl(u). The other setters return void.
   */
  public LoginInfo setUpdateInfo(String dtl) {
    this.dtl = dtl;
    return this;
  }

  /**
   * No setter exists for lsten in this class, and the value is returned exactly as stored.
   */
  public String getListen() {
    return lsten;
  }

  public String getDownloadUrl() {
    return utl == null ? "" : utl;
  }

  public LoginInfo setDownloadUrl(String utl) {
    this.utl = utl;
    return this;
  }

  public String getDefaultChannel() {
    return dch == null ? "" : dch;
  }

  public LoginInfo setDefaultChannel(String dch) {
    this.dch = dch;
    return this;
  }

  public String getUserId() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhoneNum() {
    return mp;
  }

  public void setMp(String mp) {
    this.mp = mp;
  }

  public String getCallSignNo() {
    return ccno;
  }

  public void setCcno(String ccno) {
    this.ccno = ccno;
  }

  public String getState() {
    return stat;
  }

  /**
   * True only when stat is exactly "3". A null stat gives false because the literal is the
   * receiver.
   */
  public boolean closeSpeak() {
    return "3".equals(stat);
  }

  /**
   * Checks stat against "2" in the same null-safe way. Since stat holds a single value, closeSpeak
   * and forbidSpeak never both return true.
   */
  public boolean forbidSpeak() {
    return "2".equals(stat);
  }

  public void setStat(String stat) {
    this.stat = stat;
  }

  public String getToken() {
    return token;
  }

  /**
   * Returns the same field as getCallSignNo.
   */
  public String getCcno() {
    return ccno;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getGroup() {
    return grp;
  }

  public void setGrp(String grp) {
    this.grp = grp;
  }

  public String getLvl() {
    return lvl;
  }

  public void setLvl(String lvl) {
    this.lvl = lvl;
  }

  public String getMembersNum() {
    return mbr;
  }

  public void setMbr(String mbr) {
    this.mbr = mbr;
  }

  public String getCurrentChannel() {
    return ch;
  }

  public void setCh(String ch) {
    this.ch = ch;
  }

  /**
   * Returns cnt as the stored string, without parsing it as a number.
   */
  public String getOnlieNum() {
    return cnt;
  }

  public void setCnt(String cnt) {
    this.cnt = cnt;
  }

  public String getMasterIp() {
    return mip;
  }

  public void setMip(String mip) {
    this.mip = mip;
  }

  public String getMasterPort() {
    return mport;
  }

  public void setMport(String mport) {
    this.mport = mport;
  }

  public String getSip() {
    return sip;
  }

  public void setSip(String sip) {
    this.sip = sip;
  }

  public String getSport() {
    return sport;
  }

  public void setSport(String sport) {
    this.sport = sport;
  }

  /**
   * Returns sup unchanged, or null when unset, with no default. Writing
   * FORCE_UPDATE.equals(getUpdateType()) with the constant first avoids a NullPointerException in
   * that case.
   */
  public String getUpdateType() {
    return sup;
  }

  public void setSup(String sup) {
    this.sup = sup;
  }

  public boolean isOn() {
    return on;
  }

  public void setOn(boolean on) {
    this.on = on;
  }

  public String getTm() {
    return tm;
  }

  public void setTm(String tm) {
    this.tm = tm;
  }

  @Override
  public String toString() {
    return "LoginInfo{" +
        "uid='" + uid + '\'' +
        ", name='" + name + '\'' +
        ", mp='" + mp + '\'' +
        ", ccno='" + ccno + '\'' +
        ", stat='" + stat + '\'' +
        ", token='" + token + '\'' +
        ", img='" + img + '\'' +
        ", grp='" + grp + '\'' +
        ", lvl='" + lvl + '\'' +
        ", mbr='" + mbr + '\'' +
        ", ch='" + ch + '\'' +
        ", cnt='" + cnt + '\'' +
        ", mip='" + mip + '\'' +
        ", mport='" + mport + '\'' +
        ", sip='" + sip + '\'' +
        ", sport='" + sport + '\'' +
        ", sup='" + sup + '\'' +
        ", dch='" + dch + '\'' +
        ", dtl='" + dtl + '\'' +
        ", utl='" + utl + '\'' +
        ", on=" + on +
        ", tm='" + tm + '\'' +
        '}';
  }
}
