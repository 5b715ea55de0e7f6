package com.dorsavia.sevenword.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LiveEntity;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.entity.SocketInformation;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.adapter.InformationAdapter;
import com.dorsavia.sevenword.fragment.presenter.InformationPresenter;
import com.dorsavia.sevenword.fragment.view.InformationView;
import com.dorsavia.sevenword.manager.PushInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.router.need.NavigationCallback;
import com.dorsavia.sevenword.router.need.Postcard;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.utils.TaoBaoUtils;
import com.dorsavia.sevenword.view.SearchBox;
import com.dorsavia.sevenword.view.pop.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment<InformationPresenter> implements InformationView {
    private final String TAG = "InformationFragment";
    @BindView(R.id.et_search)
    SearchBox mEtSearch;
    @BindView(R.id.iv_select_sort)
    ImageView mIvSort;
    @BindView(R.id.tv_search_sort)
    TextView mTvSearchSort;
    @BindView(R.id.rv_info_list)
    RecyclerView mRvInfoList;
    @BindView(R.id.rl_info_parent)
    RelativeLayout rl_info_parent;
    private TextView mTvOld;
    private TextView mTvNew;
    MainActivity activity;

    private boolean isNew = true;
    private InformationAdapter mInfoAdapter;
    private int maxCount = 0;
    private String searchKeyword;
    public CustomPopupWindow mPopWindow;
    private String needJumpInfoId;
    int position = -1;
    private int unreadCount;

    public InformationAdapter getmInfoAdapter() {
        return mInfoAdapter;
    }

    public void setmInfoAdapter(InformationAdapter mInfoAdapter) {
        this.mInfoAdapter = mInfoAdapter;
    }

    public static InformationFragment getInformationFragment() {
        return new InformationFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected InformationPresenter initPresenter() {
        return new InformationPresenter();
    }

    @Override
    protected void onLazyLoad() {
        LogUtils.d("onLazyLoad", "informationFragment");
        isInitView = true;
        searchKeyword = "";
        if (mEtSearch != null) {
            mEtSearch.setText("");
        }
        updateInfo();
    }


    @Override
    protected void initView() {
        mPopWindow = CustomPopupWindow.create()
                .setContext(getContext())
                .setContentView(R.layout.pop_information)
                .setOnViewListener(new CustomPopupWindow.OnViewListener() {
                    @Override
                    public void initViews(final View view, final CustomPopupWindow popupWindow) {
                        mTvOld = view.findViewById(R.id.tv_bottom);
                        mTvOld.setText(R.string.info_old);
                        mTvNew = view.findViewById(R.id.tv_top);
                        mTvNew.setText(R.string.info_new);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
        mTvSearchSort.setText(R.string.info_new);

        rl_info_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchKeyword = "";
                mEtSearch.setText("");
                mEtSearch.clearEtFocus();
                KeyboardUtils.hideSoftInput(mContext);
                return false;
            }
        });
        mRvInfoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEtSearch.clearEtFocus();
                KeyboardUtils.hideSoftInput(mContext);
                return false;
            }
        });

    }


    @Override
    protected void initData() {
        updateInfo();
        mInfoAdapter = new InformationAdapter(null);
        mInfoAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.item_sample_foot, null, false));
        mRvInfoList.setAdapter(mInfoAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRvInfoList.setLayoutManager(manager);
        initListener();
        delayToDealOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null){
                    List<Information> informationList = mPresenter.getInformation(0, 20, false);
                    if (informationList != null && informationList.size() > 0) {
                        mInfoAdapter.setNewData(informationList);
                        maxCount = mPresenter.getInformationCount();
                    }
                    changeReadCount(0, null);
                }
            }
        });
    }

    private Observer<MSEvent> mMsEventObserver;

    private void initListener() {
        LiveEventBus.get()
                .with("MS_EVENT", MSEvent.class)
                .observerForever(mMsEventObserver = new Observer<MSEvent>() {
                    @Override
                    public void onChanged(MSEvent msEvent) {
                        if (msEvent != null && msEvent.getType() == 13) {
                            try {
                                if (msEvent.getData().getInfoType() == 3) {
                                    LogUtils.d("content=" + msEvent.getData().getInfoContent() + "**type=" + (int) msEvent.getData().getInfoType());
                                    mPresenter.dealSocketInfo(GsonUtils.fromJson(msEvent.getData().getInfoContent(), SocketInformation.class));
                                }

                            } catch (Exception e) {
                                LogUtils.e("Exception =" + e);
                            }
                        }
                    }
                });

        mEtSearch.setOnClickListener(new SearchBox.OnclickListener() {
            @Override
            public void onClick() {
                if (mEtSearch.getText() != null) {
                    searchKeyword = mEtSearch.getText();
                    CtrlError error = new CtrlError("0");
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        List<Information> informationList = mPresenter.searchInformation(searchKeyword, 0, !isNew, error);
                        if (informationList != null && informationList.size() > 0) {
                            mInfoAdapter.setNewData(informationList);

                            mInfoAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                            KeyboardUtils.hideSoftInput(mContext);
                            mEtSearch.clearFocus();
                            if (error.getErrorCode().equals("10086")) {
                                showToast(R.string.info_no_search_content, 2000);
                            }
                        } else {
                            showToast(R.string.info_no_search_content, 2000);
                        }

                    }
                }
            }
        });
        mInfoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Information information = mInfoAdapter.getData().get(position);
                LogUtils.d("mInfoAdapter", information.getUrl());
                if (!information.isRead()) {
                    ((Information) mInfoAdapter.getData().get(position)).setRead(true);
                    mInfoAdapter.notifyItemChanged(position);
                    mPresenter.updateInfoReadStatus(information.getId(), true);
                    PreferenceService.getInstance().removeNotifyByInfoId(information.getId());
                    unreadCount = PreferenceService.getInstance().getNotifyInfoIdCount();
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).setMessageCount(unreadCount);
                    }
                }
                PreferenceService.getInstance().removeNotifyByInfoId(information.getId());
                if ("1".equals(information.getCal())) { //跳转到新的页面
                    TaoBaoUtils.openTaobao(information.getUrl(), getActivity());
                } else {
                    if ("2".equals(information.getTp())) {// 直播
                        if (!TextUtils.isEmpty(information.getId())) {
                            LogUtils.d("资讯点击进入直播", information.getId(), information.getLive_id());
                            if (CtrlServerConfig.getInstance().live) {
                                DBManager.getChannelLive("", information.getId(), new DBManager.DbBack<LiveEntity>() {
                                    @Override
                                    public void onBack(LiveEntity live) {
                                        String userId = PreferenceService.getInstance().getUserId();//获取用户id
                                        String sessionId = PreferenceService.getInstance().getLoginToken();//获取token
                                        String classId = information.getLive_id();//直播间id
                                        PageRouter.getInstance().build("ctrl://zhibo.payintent")
                                                .withString("taskid", information.getId())
                                                .withString("tag", "info")
                                                .navigation(getContext());
                                    }
                                });

                            }
                        }
                    } else {
                        dealJumpDetail(position, information);
                    }
                }
            }
        });
        mInfoAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                int currentCount = mInfoAdapter.getData().size();
                if (currentCount >= maxCount) {
                    mInfoAdapter.getLoadMoreModule().loadMoreEnd(true);
                    LogUtils.e("all data display ");
                } else {
                    List<Information> informationList;
                    if (TextUtils.isEmpty(searchKeyword)) {
                        int count = 20 - currentCount % 20;
                        informationList = mPresenter.getInformation(currentCount, count, !isNew);
                    } else {
                        informationList = mPresenter.searchInformation(searchKeyword, currentCount / 20, !isNew, null);
                    }

                    if (informationList != null && informationList.size() > 0) {
                        mInfoAdapter.addData(informationList);
                        mInfoAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        mInfoAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        LogUtils.d(TAG, "informationList is null");
                    }
                }

            }
        });
        mInfoAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mTvOld.setOnClickListener(mOnclick);
        mTvNew.setOnClickListener(mOnclick);
    }


    /**
     * 跳转详情
     */
    private void dealJumpDetail(int position, Information information) {
        this.position = position;
        if (!information.isRead()) {
            ((Information) mInfoAdapter.getData().get(position)).setRead(true);
            mInfoAdapter.notifyItemChanged(position);
            mPresenter.updateInfoReadStatus(information.getId(), true);
        }
        if (mPresenter != null) {
            mPresenter.updateReadTimes(information.getId());
        }
        PageRouter.getInstance().build("ctrl://info.detail")
                .withParcelable("info", information)
                .navigation(getContext(), new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        searchKeyword = "";
                        mEtSearch.setText("");
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setStatusBar(baseActivity.getStatusBarColor());
        }
        if (position != -1) {
            mInfoAdapter.notifyItemChanged(position);
            position = -1;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_information;
    }

    @OnClick({R.id.iv_select_sort, R.id.tv_search_sort})
    public void onViewClicked(View view) {
        if (mPopWindow != null) {
            mPopWindow.showAtAnchorView(mIvSort, 2, 4, (int) getResources().getDimension(R.dimen.dp_px_27), 0);
        }
    }

    private View.OnClickListener mOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTvOld.getId() == v.getId()) {
                if (isNew) {
                    isNew = false;
                    searchKeyword = "";
                    mEtSearch.setText("");
                    mTvSearchSort.setText(R.string.info_old);
                    List<Information> informationList = mPresenter.getInformation(0, 20, !isNew);
                    mInfoAdapter.setNewData(informationList);
                    mInfoAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                }
                mPopWindow.dismiss();
            } else if (mTvNew.getId() == v.getId()) {
                if (!isNew) {
                    isNew = true;
                    searchKeyword = "";
                    mEtSearch.setText("");
                    mTvSearchSort.setText(R.string.info_new);
                    List<Information> informationList = mPresenter.getInformation(0, 20, !isNew);
                    mInfoAdapter.setNewData(informationList);
                    mInfoAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                }
                mPopWindow.dismiss();
            }
        }
    };

    public void onNewIntent(String infoId, boolean isNeedJumpNow) {
        LogUtils.d("onNewIntent,infoId=" + infoId + "**jumpNow=" + isNeedJumpNow);
        if (mInfoAdapter != null) {

            boolean isFindInfo = false;
            for (int i = 0; i < mInfoAdapter.getData().size(); i++) {
                Information information = mInfoAdapter.getData().get(i);
                if (infoId.equals(information.getId())) {
                    isFindInfo = true;
                    if (isNeedJumpNow) {
                        dealJumpDetail(i, information);
                    }
                    break;
                }
            }
            if (!isFindInfo) {
                needJumpInfoId = infoId;
                onLazyLoad();
            }
        } else {
            needJumpInfoId = infoId;
        }
    }


    @Override
    public void onInfoBack(List<Information> informationList) {
        List<String> infoIdList = PreferenceService.getInstance().getNotifyList();
        if (informationList != null && informationList.size() > 0) {
            if (infoIdList != null && infoIdList.size() > 0) {
                List<String> newLivgIds = new ArrayList<>();
                for (int i = 0; i < informationList.size(); i++) {
                    newLivgIds.add(informationList.get(i).getId());
                }
                for (int i = 0; i < infoIdList.size(); i++) {
                    if (!newLivgIds.contains(infoIdList.get(i))) {
                        PreferenceService.getInstance().removeNotifyByInfoId(infoIdList.get(i));
                    }
                }
            }
            mInfoAdapter.setNewData(informationList);
            mInfoAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
            mRvInfoList.scrollToPosition(0);
            maxCount = mPresenter.getInformationCount();
            changeReadCount(0, null);
            if (!TextUtils.isEmpty(needJumpInfoId)) {
                onNewIntent(needJumpInfoId, true);
                needJumpInfoId = null;
            }
        }
    }

    @Override
    public void onInfoAdd(Information info) {
        if (info != null) {
            if (TextUtils.isEmpty(searchKeyword)) {
                if (info.isTop()) {
                    updateInfo();
                    return;
                }
                if (isNew) {
                    mInfoAdapter.addData(mPresenter.lastTopPos, info);
                } else {
                    if (mInfoAdapter.getData().size() >= maxCount) {
                        mInfoAdapter.addData(mInfoAdapter.getData().size(), info);
                    }
                }
            }
            changeReadCount(1, info);
            maxCount = mPresenter.getInformationCount();
        }
    }

    @Override
    public void updateInfo(Information info, boolean removeWhenReadTimesMax) {
        String id = info.getId();
        if (!TextUtils.isEmpty(id)) {
            List<Information> informationList = mInfoAdapter.getData();
            for (int i = 0; i < informationList.size(); i++) {
                Information information = informationList.get(i);
                if (id.equals(information.getId())) {
                    if (removeWhenReadTimesMax) {
                        mInfoAdapter.remove(i);
                        if (!information.isRead()) {
                            changeReadCount(-1, null);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void updateInfo() {
        String lastUpdateTma = PreferenceService.getInstance().getInfoUpdateTime();
        mPresenter.getInfoList(lastUpdateTma, !isNew);
    }

    public void updateInfoByDb() {
        List<Information> informationList = mPresenter.getInformation(0, 20, !isNew);
        onInfoBack(informationList);
    }


    @Override
    public void onInfoError(String error) {
        if (!TextUtils.isEmpty(error)) {
            needJumpInfoId = null;
            showToast(error, 2000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unreadCount = 0;
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(mMsEventObserver);
    }

    private void changeReadCount(int countAdd, Information information) {
        unreadCount = PreferenceService.getInstance().getNotifyInfoIdCount();
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).setMessageCount(unreadCount);
        }
        PushInteractiveManager.with().setUnreadInfoCount(unreadCount, information);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (MainActivity)getActivity();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (activity!=null){
                activity.setStatusBar(activity.getStatusBarColor());
            }
        }
    }
}
