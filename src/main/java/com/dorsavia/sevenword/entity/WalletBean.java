/*
 * Groups a list of ticket entries with the user's purchase level and discount. Each entry is a
 * nested DataBean copied from a WalletEntity and shown to a multi-type list adapter with a fixed
 * item type. UserBuys carries two strings. The wrapper itself is not a list item; only DataBean
 * implements MultiItemEntity.
 */
package com.dorsavia.sevenword.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.db.WalletEntity;

import java.util.List;

public class WalletBean  {
    /**
     * The only list field. getTickets/setTickets and getData/setData both read and write it, so
     * the two pairs see the same list. Either getter returns null when the list was never set.
     */
    private List<DataBean> tickets;
    private UserBuys userBuys;

    public List<DataBean> getTickets() {
        return tickets;
    }

    public void setTickets(List<DataBean> tickets) {
        this.tickets = tickets;
    }

    public UserBuys getUserBuys() {
        return userBuys;
    }

    public void setUserBuys(UserBuys userBuys) {
        this.userBuys = userBuys;
    }

    public List<DataBean> getData() {
        return tickets;
    }

    public void setData(List<DataBean> data) {
        this.tickets = data;
    }

    @Override
    public String toString() {
        return "WalletBean{" +
                "tickets=" + tickets +
                ", userBuys=" + userBuys +
                '}';
    }

    /**
     * Its only constructor takes a WalletEntity and copies all eight fields from it. There is no
     * no-argument constructor, so every bean needs an entity to start from.
     */
    public static class DataBean implements MultiItemEntity {

        private String live_id;
        private String title;
        private String amount;
        private String guest_name;
        private String live_guest;
        private String begin_time;
        private String end_time;
        private String price;

        public DataBean(WalletEntity event) {
            this.live_id = event.live_id;
            this.title = event.title;
            this.amount = event.amount;
            this.guest_name = event.guest_name;
            this.live_guest = event.live_guest;
            this.begin_time = event.begin_time;
            this.end_time = event.end_time;
            this.price = event.price;
        }

        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getGuest_name() {
            return guest_name;
        }

        public void setGuest_name(String guest_name) {
            this.guest_name = guest_name;
        }

        public String getLive_guest() {
            return live_guest;
        }

        public void setLive_guest(String live_guest) {
            this.live_guest = live_guest;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        @Override
        public int getItemType() {
            // Every DataBean reports type 0, so an adapter that picks layouts by item type uses
            // one layout for all of them.
            return 0;
        }

        @Override
        public String toString() {
            // Leaves price out, so two beans that differ only in price print the same.
            return "DataBean{" +
                    "live_id='" + live_id + '\'' +
                    ", title='" + title + '\'' +
                    ", amount='" + amount + '\'' +
                    ", guest_name='" + guest_name + '\'' +
                    ", live_guest='" + live_guest + '\'' +
                    ", begin_time='" + begin_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    '}';
        }
    }

    /**
     * Both values stay strings, and this class applies no discount to any price.
     */
    public static class UserBuys {

        private String level;
        private String discount;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        @Override
        public String toString() {
            return "UserBuys{" +
                    "level='" + level + '\'' +
                    ", discount='" + discount + '\'' +
                    '}';
        }
    }

}
