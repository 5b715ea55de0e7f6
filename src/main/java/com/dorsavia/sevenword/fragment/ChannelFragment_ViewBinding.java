/*
 * Connects a ChannelFragment to eight views of its layout and sends clicks on the add frame to the
 * fragment's onViewClicked. The constructor looks up each view by id in source and stores it in a
 * fragment field. unbind undoes this by nulling those fields and removing the listener, and it can
 * run only once per binding.
 */
package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.SearchBox;

public class ChannelFragment_ViewBinding implements Unbinder {
    private ChannelFragment target;

    /**
     * This is the same view as mFlAddChannel, kept here so unbind can still detach its listener
     * after it has cleared that field on the fragment.
     */
    private View viewFlChannelAdd;

    public ChannelFragment_ViewBinding(final ChannelFragment target, View source) {
        this.target = target;

        View view;
        // A lookup throws IllegalStateException, naming the field in its message, if source lacks
        // the id or the view is of another type, so a layout mismatch fails at bind time.
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchBox.class);
        view = Utils.findRequiredView(source, R.id.fl_channel_add, "field 'mFlAddChannel' and method 'onViewClicked'");
        target.mFlAddChannel = Utils.castView(view, R.id.fl_channel_add, "field 'mFlAddChannel'", FrameLayout.class);
        viewFlChannelAdd = view;
        // The listener captures target, and the debouncing base drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'mTvChannel'", TextView.class);
        target.mTvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'mTvChannelName'", TextView.class);
        target.mTvOnline = Utils.findRequiredViewAsType(source, R.id.tv_channel_online, "field 'mTvOnline'", TextView.class);
        target.mRvChannelList = Utils.findRequiredViewAsType(source, R.id.rv_channel_list, "field 'mRvChannelList'", RecyclerView.class);
        target.mTvNoSearch = Utils.findRequiredViewAsType(source, R.id.tv_no_search, "field 'mTvNoSearch'", TextView.class);
        target.mRlChannelParent = Utils.findRequiredViewAsType(source, R.id.rl_channel_parent, "field 'mRlChannelParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChannelFragment target = this.target;
        // A second call is rejected here; target is cleared before anything else so that a later
        // call reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtSearch = null;
        target.mFlAddChannel = null;
        target.mTvChannel = null;
        target.mTvChannelName = null;
        target.mTvOnline = null;
        target.mRvChannelList = null;
        target.mTvNoSearch = null;
        target.mRlChannelParent = null;

        viewFlChannelAdd.setOnClickListener(null);
        viewFlChannelAdd = null;
    }
}
