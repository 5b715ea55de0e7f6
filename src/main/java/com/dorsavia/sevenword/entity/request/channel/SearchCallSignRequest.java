/*
 * Holds one value, ccno, which setCcno fills from its callSign parameter, for the fixed order
 * "searchUserByCcNo".
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class SearchCallSignRequest  implements IBaseRequest {

    private String ccno;
    public String getCcno(){return ccno;}
    public SearchCallSignRequest setCcno(String callSign){this.ccno=callSign; return this;}

    @Override
    public String getOrder() {
        return "searchUserByCcNo";
    }
}
