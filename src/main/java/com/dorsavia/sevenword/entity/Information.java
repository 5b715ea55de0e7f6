/*
 * Represents one information item, built empty, from a stored InformationEntity, or from a Parcel,
 * and exposed to a multi-type list adapter through getItemType. The entity constructor copies each
 * entity field into the matching short-named field. The writeToParcel and Information(Parcel) pair
 * moves the fields as strings plus one byte for the read flag. Derived answers come from raw
 * strings: the item type from tp, and the pinned state from topping compared with TOP.
 */
package com.dorsavia.sevenword.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.db.InformationEntity;

public class Information implements MultiItemEntity, Parcelable {
    /**
     * Value of topping that marks an item as pinned; isTop compares against it.
     */
    public static final String TOP = "1";
    private String id;
    private String title;//标题
    private String briefs;//简述
    private String tm;//时间
    private String ctr;//作者
    private String ava;//作者头像
    private String src;//来源
    private String img;//简述图片
    private String dtl;//详情页内容
    private String url;//网页链接
    /**
     * 类型
     * 0预留
     * 1视频
     * 2音频
     */
    private String tp;
    /**
     * Kept as a raw string. getTopping substitutes "0" when it is null or empty, while isTop
     * returns true only for exactly "1".
     */
    private String topping;
    private boolean read;//已阅读
    private String cal;//category
    private String liveId;//直播id

    public Information() {

    }

    /**
     * A null entity leaves every field at its default (null strings, read false) instead of
     * throwing.
     */
    public Information(InformationEntity entity) {
        if (entity == null) {
            return;
        }
        this.id = entity.id;
        this.title = entity.title;
        this.briefs = entity.description;
        this.dtl = entity.content;
        this.img = entity.imageUrl;
        this.ctr = entity.author;
        this.ava = entity.portrait;
        this.url = entity.url;
        this.src = entity.from;
        this.tp = entity.type;
        this.tm = entity.time;
        this.read = entity.read;
        this.topping = entity.top;
        this.cal = entity.category;
        this.liveId = entity.live_id;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Reordering one side without the other
     * would shift each later value into the wrong field.
     */
    protected Information(Parcel in) {
        id = in.readString();
        title = in.readString();
        briefs = in.readString();
        tm = in.readString();
        ctr = in.readString();
        ava = in.readString();
        src = in.readString();
        img = in.readString();
        dtl = in.readString();
        url = in.readString();
        tp = in.readString();
        topping = in.readString();
        // The read flag travels as a byte, and any nonzero byte means true, matching the 1 or 0
        // that writeToParcel writes.
        read = in.readByte() != 0;
        cal = in.readString();
    }

    /**
     * Lets Android recreate Information objects from a Parcel. newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBriefs() {
        return briefs;
    }

    public void setBriefs(String briefs) {
        this.briefs = briefs;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getCtr() {
        return ctr;
    }

    public void setCtr(String ctr) {
        this.ctr = ctr;
    }

    public String getAvatar() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTp() {
        return tp;
    }

    public String getLive_id() {
        return liveId;
    }

    public void setLive_id(String liveId) {
        this.liveId = liveId;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null-safe because the constant is the receiver, so an unset topping gives false.
     */
    public boolean isTop(){
        return TOP.equals(topping);
    }

    public String getTopping() {
        return TextUtils.isEmpty(topping) ? "0" : topping;
    }

    public void setTop(String topping) {
        this.topping = topping;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Maps tp to the adapter's view type: "1" gives 1 and "2" gives 2, while "0", null or any
     * other text such as "3" all give 0.
     */
    @Override
    public int getItemType() {
        if ("1".equals(tp)) {
            return 1;
        } else if ("2".equals(tp)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "Information{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", briefs='" + briefs + '\'' +
                ", tm='" + tm + '\'' +
                ", ctr='" + ctr + '\'' +
                ", ava='" + ava + '\'' +
                ", src='" + src + '\'' +
                ", img='" + img + '\'' +
                ", dtl='" + dtl + '\'' +
                ", url='" + url + '\'' +
                ", tp='" + tp + '\'' +
                ", topping='" + topping + '\'' +
                ", read=" + read +
                ", cal='" + cal + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings, then the read flag as a byte, then cal. The Parcel constructor must
     * read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(briefs);
        dest.writeString(tm);
        dest.writeString(ctr);
        dest.writeString(ava);
        dest.writeString(src);
        dest.writeString(img);
        dest.writeString(dtl);
        dest.writeString(url);
        dest.writeString(tp);
        dest.writeString(topping);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(cal);
    }
}
