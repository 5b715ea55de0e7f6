/*
 * Stores a name and mac pair as a DBFlow model whose id is an autoincrement primary key, so SQLite
 * assigns it on insert; toString prints all three fields.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class LocalBleEntity extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public long id;
    public String name;
    public String mac;

    @Override
    public String toString() {
        return "LocalBleEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
