/*
 * Shows the consumption records for the stored user id as a scrolling list, paged through
 * ConsumeRecordPresenter. initData attaches a ConsumeRecordAdapter and asks the presenter for the
 * first page. initView adds a scroll listener that asks for another page when a drag starts at the
 * end of the list. The presenter answers through onRefreshData with every row it has loaded so
 * far; the activity either shows those rows or, if there are none, replaces the list with an
 * empty-data message.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.ConsumeRecordAdapter;
import com.dorsavia.sevenword.activity.presenter.ConsumeRecordPresenter;
import com.dorsavia.sevenword.activity.view.ConsumeRecordView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.ConsumeRecord;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.List;

public class ConsumeRecordActivity extends BaseMvpActivity<ConsumeRecordPresenter> implements ConsumeRecordView {
    private static final String TAG = "ConsumeRecordActivity";
    @BindView(R.id.mTitleLay)
    TitleLayout mTitleLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_data_empty)
    TextView tvDataEmpty;

    private ConsumeRecordAdapter adapter;
    private View footer;



    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);
        adapter = new ConsumeRecordAdapter();
        recycler.setAdapter(adapter);
        // getListData(true) skips the presenter's minimum-size guard, so the first request goes
        // out with offset 0 even though no rows are held yet.
        if (mPresenter != null) {
            mPresenter.getListData(true);
        }
    }

    @Override
    protected void initView() {
        mTitleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });

        // onScrollStateChanged runs only when the scroll state changes, and the DRAGGING check
        // below means it fires when a new drag begins, not on every scrolled pixel.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int lastVisibleItem = layoutManager
                        .findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Example: with 10 rows the last position is 9; if row 9 is fully visible as a
                // drag starts, another page is requested. The presenter drops the request if it
                // holds fewer than 10 rows.
                if (lastVisibleItem == (totalItemCount - 1) && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 表示已经到最后
                    mPresenter.getListData(false);
                }
            }
        });
    }

    @Override
    protected ConsumeRecordPresenter createPresenter() {
        return new ConsumeRecordPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_consume_record;
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onRefreshData(List<ConsumeRecord> list, int size) {
        // The list holds everything loaded so far, not just the latest page, so setList replaces
        // the adapter's rows; size, the row count of the latest page, is not read here.
        if (list.isEmpty()) {
            tvDataEmpty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            tvDataEmpty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
    }
}
