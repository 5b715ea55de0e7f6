/*
 * Connects a HomeFragment to eighteen views of its layout and sends clicks from seven of them to
 * the fragment's single onViewClicked method. The constructor finds each view by id in source,
 * casts it to the field's type and assigns it to the fragment. For each clickable view it also
 * keeps the view in a private field of this binding. unbind clears target first, then every
 * fragment field, then each saved listener, so it works once per binding.
 */
package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.CustomTextView;
import com.dorsavia.sevenword.view.TextViewAlphaChange;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * These are the clickable views, each the same object as the matching fragment field, kept so
     * unbind can reach them to remove listeners after the fragment's fields are nulled.
     */
    private View viewLlOnline;
    private View viewLlLevel;
    private View viewTvLiveRight;
    private View viewIvIcon;
    private View viewAudioAnimator;
    private View viewClSv;
    private View viewQrBtn;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws IllegalStateException here, naming the
        // field, so the layout must contain every id below with a compatible view.
        target.mChannelId = Utils.findRequiredViewAsType(source, R.id.mChannelId, "field 'mChannelId'", TextView.class);
        target.mChannelType = Utils.findRequiredViewAsType(source, R.id.mChannelType, "field 'mChannelType'", TextView.class);
        target.mOnlineText = Utils.findRequiredViewAsType(source, R.id.mOnlineText, "field 'mOnlineText'", TextView.class);
        target.mLevelText = Utils.findRequiredViewAsType(source, R.id.mLevelText, "field 'mLevelText'", TextView.class);
        // This id must resolve to an ImageView or a subclass of it, or castView throws.
        view = Utils.findRequiredView(source, R.id.ll_audio_animator, "field 'mAudioAnimator' and method 'onViewClicked'");
        target.mAudioAnimator = Utils.castView(view, R.id.ll_audio_animator, "field 'mAudioAnimator'", ImageView.class);
        viewAudioAnimator = view;
        // All seven listeners call the same onViewClicked with the clicked view, so the fragment
        // has to tell them apart by the view's id. The debouncing base drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.mQrBtn, "field 'mQrBtn' and method 'onViewClicked'");
        target.mQrBtn = Utils.castView(view, R.id.mQrBtn, "field 'mQrBtn'", ImageView.class);
        viewQrBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.costom = Utils.findRequiredViewAsType(source, R.id.costom, "field 'costom'", ConstraintLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        // mChanneId and mChannelId are separate fields bound to separate ids, so editing one does
        // not touch the other.
        target.mChanneId = Utils.findRequiredViewAsType(source, R.id.mChanneId, "field 'mChanneId'", TextView.class);
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.mIvBg, "field 'mIvBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.mIvIcon, "field 'mIvIcon' and method 'onViewClicked'");
        target.mIvIcon = Utils.castView(view, R.id.mIvIcon, "field 'mIvIcon'", ImageView.class);
        viewIvIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.title_right = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'title_right'", CustomTextView.class);
        target.tv_live_left = Utils.findRequiredViewAsType(source, R.id.tv_live_left, "field 'tv_live_left'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_live_right, "field 'tv_live_right' and method 'onViewClicked'");
        // The cast succeeds only if the layout uses TextViewAlphaChange or a subclass for this id;
        // a plain TextView here throws at bind time.
        target.tv_live_right = Utils.castView(view, R.id.tv_live_right, "field 'tv_live_right'", TextViewAlphaChange.class);
        viewTvLiveRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Layout containers such as cl_sv, ll_online and ll_level take a click listener
        // themselves, so the handler receives the container, not the child that was tapped.
        view = Utils.findRequiredView(source, R.id.cl_sv, "field 'cl_sv' and method 'onViewClicked'");
        target.cl_sv = Utils.castView(view, R.id.cl_sv, "field 'cl_sv'", ConstraintLayout.class);
        viewClSv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_online, "field 'll_online' and method 'onViewClicked'");
        target.ll_online = Utils.castView(view, R.id.ll_online, "field 'll_online'", LinearLayout.class);
        viewLlOnline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_level, "field 'll_level' and method 'onViewClicked'");
        target.ll_level = Utils.castView(view, R.id.ll_level, "field 'll_level'", LinearLayout.class);
        viewLlLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call before any other
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields lets the fragment outlive its view hierarchy without keeping those
        // views reachable through it.
        target.mChannelId = null;
        target.mChannelType = null;
        target.mOnlineText = null;
        target.mLevelText = null;
        target.mAudioAnimator = null;
        target.mDataRv = null;
        target.mQrBtn = null;
        target.costom = null;
        target.title = null;
        target.mChanneId = null;
        target.mIvBg = null;
        target.mIvIcon = null;
        target.title_right = null;
        target.tv_live_left = null;
        target.tv_live_right = null;
        target.cl_sv = null;
        target.ll_online = null;
        target.ll_level = null;

        // Listeners are removed through the saved views because the fragment's fields were just
        // cleared. Each anonymous listener captures target, so leaving it attached would keep the
        // fragment reachable from the views.
        viewAudioAnimator.setOnClickListener(null);
        viewAudioAnimator = null;
        viewQrBtn.setOnClickListener(null);
        viewQrBtn = null;
        viewIvIcon.setOnClickListener(null);
        viewIvIcon = null;
        viewTvLiveRight.setOnClickListener(null);
        viewTvLiveRight = null;
        viewClSv.setOnClickListener(null);
        viewClSv = null;
        viewLlOnline.setOnClickListener(null);
        viewLlOnline = null;
        viewLlLevel.setOnClickListener(null);
        viewLlLevel = null;
    }
}
