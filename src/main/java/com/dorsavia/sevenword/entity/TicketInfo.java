/*
 * Holds ticket details for a live entry: ids, images, start and stop-sale times, a duration, three
 * price strings, a bought flag and a nested guest object. Every getter returns its field
 * unchanged, so any of them may be null. The prices stay strings, and no arithmetic is done on
 * them here.
 */
package com.dorsavia.sevenword.entity;

public class TicketInfo {


    private String poster;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    private String liveId;
    private String posterImg;
    private String begin_time;
    private String timelong;
    private String orignPrice;
    private String discount;
    private String buyPrices;
    private String liveimg;
    public String getLiveimg() {
        return liveimg;
    }
    public void setLiveimg(String liveimg) {
        this.liveimg = liveimg;
    }
    private String stop_sale_time;
    public String getStop_sale_time() {
        return stop_sale_time;
    }
    public void setStop_sale_time(String stop_sale_time) {
        this.stop_sale_time = stop_sale_time;
    }
    private boolean isBuyBean;
    /**
     * Held by reference; the getter and setter neither copy nor create the
     * LiveChannelInfo.LiveGuestBean.
     */
    private LiveChannelInfo.LiveGuestBean liveGuest;
    public LiveChannelInfo.LiveGuestBean getLiveGuest() {
        return liveGuest;
    }
    public void setLiveGuest(LiveChannelInfo.LiveGuestBean liveGuest) {
        this.liveGuest = liveGuest;
    }
    /**
     * Named getIsBuyBean and setIsBuyBean rather than isBuyBean, so JavaBean tools see a property
     * called isBuyBean.
     */
    public boolean getIsBuyBean() {
        return isBuyBean;
    }

    public void setIsBuyBean(boolean isBuyBean) {
        this.isBuyBean = isBuyBean;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getPosterImg() {
        return posterImg;
    }

    public void setPosterImg(String posterImg) {
        this.posterImg = posterImg;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getTimelong() {
        return timelong;
    }

    public void setTimelong(String timelong) {
        this.timelong = timelong;
    }

    public String getOrignPrice() {
        return orignPrice;
    }

    public void setOrignPrice(String orignPrice) {
        this.orignPrice = orignPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBuyPrices() {
        return buyPrices;
    }

    public void setBuyPrices(String buyPrices) {
        this.buyPrices = buyPrices;
    }

    @Override
    public String toString() {
        // Prints only the seven fields from liveId to buyPrices, under the label "DataBean".
        // poster, liveimg, stop_sale_time, isBuyBean and liveGuest are left out.
        return "DataBean{" +
                "liveId='" + liveId + '\'' +
                ", posterImg='" + posterImg + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", timelong='" + timelong + '\'' +
                ", orignPrice='" + orignPrice + '\'' +
                ", discount='" + discount + '\'' +
                ", buyPrices='" + buyPrices + '\'' +
                '}';
    }
}
