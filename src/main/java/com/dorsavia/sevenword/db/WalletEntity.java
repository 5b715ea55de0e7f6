/*
 * Plain DBFlow model whose fields are the columns of the `WalletEntity` table mapped by
 * WalletEntity_Table; every field is a String, so amounts, prices and times are stored as text.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WalletEntity extends BaseModel {
    public String id;
    public String live_id;
    public String title;
    public String amount;
    public String guest_name;
    public String live_guest;
    public String begin_time;
    public String end_time;
    public String price;
    public String discount;
    public String isuse;
}
