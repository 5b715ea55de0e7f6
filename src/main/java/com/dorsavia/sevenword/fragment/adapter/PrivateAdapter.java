/*
 * Tree adapter for the channel list that registers three node providers and picks a view type per
 * entry in getItemType: 1, 2 or 3. The searching flag forces every entry to type 3, and setting it
 * does not refresh the list by itself.
 */
package com.dorsavia.sevenword.fragment.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.dorsavia.sevenword.entity.Channel;

import java.util.List;

public class PrivateAdapter extends BaseNodeAdapter {
    /**
     * Payload value ParentChannelProvider looks for when it redraws only the folder icon.
     */
    public static final int EXPAND_COLLAPSE_PAYLOAD = 110;

    boolean searching = false;

    public PrivateAdapter() {
        super();
        addNodeProvider(new ParentChannelProvider());
        addNodeProvider(new ChidChannelProvider());
        addNodeProvider(new ChannelProvider());
    }
    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    @Override
    protected int getItemType(List data, int position) {
        Channel  channelEntity = ((Channel) data.get(position));

        if (!searching){
            // Ids shorter than 7 characters are type 1 when they have a non-empty child list, else
            // 3.
            if(channelEntity.getRealId().length() <7 ){
                if(channelEntity.getChidList()!= null && !channelEntity.getChidList().isEmpty())
                    return 1;
                else
                    return 3;
            }else{
                boolean ischid = false;
                // Longer ids are type 2 when some other entry's real id occurs inside them, so
                // "1234567" matches "12345". The match is by substring, not only by prefix, and
                // each call scans the whole list.
                for(int i=0; i<data.size();i++){
                    Channel  kEntity = ((Channel) data.get(i));
                    if(channelEntity.getRealId().contains(kEntity.getRealId()) && !channelEntity.getRealId().equals(kEntity.getRealId()))
                        ischid = true;
                    if(ischid)
                        break;
                }
                if(ischid)
                    return 2;
                else
                    return 3;
            }
        }else
            return 3;

    }

}
