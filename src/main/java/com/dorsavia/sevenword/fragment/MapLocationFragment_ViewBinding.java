/*
 * Connects a MapLocationFragment's view fields to views found under a root view and sends clicks
 * on the locate and open-location icons to one handler. The constructor looks up each view and
 * keeps the two clickable ones so unbind can later detach their listeners.
 */
package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.SearchBox;

public class MapLocationFragment_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear its fields; set to null once unbound.
     */
    private MapLocationFragment target;

    private View mLocateView;
    private View mOpenLocationView;

    public MapLocationFragment_ViewBinding(final MapLocationFragment target, View source) {
        this.target = target;
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchBox.class);
        // The required lookup throws when the id is absent, and the message names the field and
        // method that needed it.
        View iv_locate = Utils.findRequiredView(source, R.id.iv_locate, "field 'mIvLocate' and method 'onViewClicked'");
        target.mIvLocate = Utils.castView(iv_locate, R.id.iv_locate, "field 'mIvLocate'", ImageView.class);
        this.mLocateView = iv_locate;
        // Both icons call the same onViewClicked with the clicked view, so the handler tells them
        // apart by that view.
        iv_locate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View iv_open_location = Utils.findRequiredView(source, R.id.iv_open_location, "field 'mIvOpenLocation' and method 'onViewClicked'");
        target.mIvOpenLocation = Utils.castView(iv_open_location, R.id.iv_open_location, "field 'mIvOpenLocation'", ImageView.class);
        mOpenLocationView = iv_open_location;
        iv_open_location.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvUserNum = Utils.findRequiredViewAsType(source, R.id.tv_user_num, "field 'mTvUserNum'", TextView.class);
    }

    @Override
    public void unbind() {
        MapLocationFragment target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null ;
        target.mEtSearch = null ;
        target.mIvLocate = null ;
        target.mIvOpenLocation = null ;
        target.mTvUserNum = null ;
        // Removing the listeners stops the views from holding the anonymous classes that reference
        // the fragment.
        mLocateView.setOnClickListener(null);
        mLocateView = null ;
        mOpenLocationView.setOnClickListener(null);
        mOpenLocationView = null ;
    }
}
