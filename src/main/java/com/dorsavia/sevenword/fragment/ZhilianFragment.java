/*
 * Fragment that adds no behaviour of its own; onViewCreated only passes through to the superclass.
 */
package com.dorsavia.sevenword.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 职聊页面
 *
 */
public class ZhilianFragment extends Fragment {


    public ZhilianFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
