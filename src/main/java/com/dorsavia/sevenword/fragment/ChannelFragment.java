/*
 * Shows the user's channel list in a RecyclerView and drives searching, entering, creating and
 * managing channels, groups and call signs from it. User actions go to ChannelPresenter, which
 * reports back through the ChannelView callbacks such as onChannelListBack, onSearchChannelBack
 * and onError; those callbacks update the adapter or open XPopup dialogs and PageRouter routes.
 * Three LiveEventBus keys are observed forever ("MS_ACTION", "channel.action" and "MS_EVENT") and
 * must be removed in onDestroyView. Server sync messages arriving on "MS_EVENT" are parsed here as
 * JSON and turned into presenter updates followed by list reloads. The current channel id kept in
 * PreferenceService decides which row is highlighted.
 */
package com.dorsavia.sevenword.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.entity.AddChannel;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.TopChannel;
import com.dorsavia.sevenword.entity.UpdateUser;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.adapter.ChannelAdapter;
import com.dorsavia.sevenword.fragment.presenter.ChannelPresenter;
import com.dorsavia.sevenword.fragment.view.ChannelView;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.router.need.NavigationCallback;
import com.dorsavia.sevenword.router.need.Postcard;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PinyinBiao;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.EnterChannelPop;
import com.dorsavia.sevenword.view.PdIntoChannelPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.dorsavia.sevenword.view.SearchBox;
import com.dorsavia.sevenword.view.SearchCallSignPop;
import com.dorsavia.sevenword.view.pop.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道
 */

public class ChannelFragment extends BaseFragment<ChannelPresenter> implements ChannelView {

    @BindView(R.id.et_search)
    SearchBox mEtSearch;
    @BindView(R.id.tv_channel)
    TextView mTvChannel;
    @BindView(R.id.tv_channel_name)
    TextView mTvChannelName;
    @BindView(R.id.tv_channel_online)
    TextView mTvOnline;
    @BindView(R.id.fl_channel_add)
    FrameLayout mFlAddChannel;
    @BindView(R.id.rv_channel_list)
    RecyclerView mRvChannelList;
    @BindView(R.id.tv_no_search)
    TextView mTvNoSearch;
    @BindView(R.id.rl_channel_parent)
    RelativeLayout mRlChannelParent;


    private TextView mTvEnterChannel, mTvCreateNew;

    // 当前用户ID
    private String userId;

    /**
     * Full list from the last onChannelListBack; search results go straight to the adapter
     * instead, so this list stays intact for changeSearch to restore and for searchContent to
     * search within.
     */
    List<Channel> channelList;
    private ChannelAdapter mChannelAdapter;
    private final String TAG = ChannelFragment.class.getSimpleName();

    // 控制列表分页加载用的分页数
    private int page = 0;
    /**
     * Derived by integer division of the channel count by 25, e.g. 60 channels give 60 / 25 = 2
     * and 24 channels give 0.
     */
    private int maxPage = 0;

    /**
     * The four popups are built lazily on first use and then reused; each show first refreshes
     * their data through setData or new listeners.
     */
    public PdIntoChannelPop mPdIntoChannelPop;
    public BasePopupView mSamplePop;
    public SearchCallSignPop mSearchCallSignPop;
    public EnterChannelPop mEnterChannelPop;

    MainActivity activity;

    /**
     * Returns a fresh instance each call; no arguments are passed.
     */
    public static ChannelFragment getChannelFragment() {

        return new ChannelFragment();
    }


    @Override
    protected ChannelPresenter initPresenter() {
        return new ChannelPresenter();
    }


    public ChannelAdapter getmChannelAdapter() {
        return mChannelAdapter;
    }

    public void setmChannelAdapter(ChannelAdapter mChannelAdapter) {
        this.mChannelAdapter = mChannelAdapter;
    }

    /**
     * Kept as a field so onDestroyView can unregister the same instance it registered in
     * initListener.
     */
    private Observer<ChannelAction> mChannelActionObser;

    /**
     * Reacts only to TYPE_CHANGE_CHANNEL: it re-reads the stored current channel, moves the
     * isCurrent flags in channelList and redraws. It does nothing before initData has created the
     * adapter.
     */
    private Observer<MSAction> mMsAction = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction action) {
            if (action != null && action.getType() == MSAction.TYPE_CHANGE_CHANNEL) {
                if (mChannelAdapter != null) {
                    String currentChannelId = PreferenceService.getInstance().getCurrentChannel();
                    setCurrmentChannel(currentChannelId);
                    mChannelAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Each lazy load clears the search box, restores the hint and reloads page 0, so a leftover
     * search result never survives a return to this tab.
     */
    @Override
    protected void onLazyLoad() {
        mEtSearch.setText("");
        mEtSearch.clearFocus();
        mEtSearch.setHint(R.string.channel_search_hint);
        page = 0;
        mPresenter.getChannelList(userId, page);
    }

    /**
     * Set to true when the search box is clicked and cleared whenever the fragment becomes
     * invisible.
     */
    boolean searching = false;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (activity != null) {
                activity.setStatusBar(activity.getStatusBarColor());
            }
        } else {
            searching = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is MainActivity; any other host activity makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_channel;
    }

    public CustomPopupWindow mPopWindow;

    @Override
    protected void initView() {
        mTvChannel.getPaint().setFakeBoldText(true);
        mTvChannelName.getPaint().setFakeBoldText(true);
        mTvOnline.getPaint().setFakeBoldText(true);

        // 右上角的添加频道弹窗
        mPopWindow = CustomPopupWindow.create()
                .setContext(getContext())
                .setContentView(R.layout.pop_information)
                .setOnViewListener(new CustomPopupWindow.OnViewListener() {
                    @Override
                    public void initViews(View view, CustomPopupWindow popupWindow) {
                        // mTvEnterChannel and mTvCreateNew are assigned only in this callback.
                        // initListener attaches mOnclick to them, and that would fail if they were
                        // still null at that point.
                        mTvEnterChannel = view.findViewById(R.id.tv_bottom);
                        mTvEnterChannel.setText(R.string.channel_password_in);

                        mTvCreateNew = view.findViewById(R.id.tv_top);
                        mTvCreateNew.setText(R.string.channel_create_new);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
    }


    @Override
    protected void initData() {
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(mMsAction);

        //加载数据
        mChannelAdapter = new ChannelAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvChannelList.setLayoutManager(linearLayoutManager);
        mRvChannelList.setAdapter(mChannelAdapter);

        mChannelAdapter.onAttachedToRecyclerView(mRvChannelList);
        initListener();

        // 刷新频道列表
        userId = PreferenceService.getInstance().getUserId();//本机id

        // Requests page 0 later on the UI thread. If channelList is already filled when the
        // runnable runs, it also shows that list at once and recomputes maxPage; otherwise display
        // waits for onChannelListBack.
        delayToDealOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.getChannelList(userId, page);
                    if (channelList != null && channelList.size() > 0) {
                        // 获取频道数量并计算出最大分页数
                        maxPage = mPresenter.getChannelCount(userId) / 25;
                        mChannelAdapter.setNewData(channelList);
                        mChannelAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                    }
                }

            }
        });

    }

    /**
     * Turns each byte into two lowercase hex digits. Negative bytes are shifted into 0–255 first,
     * and values below 16 get a leading zero, e.g. {-1, 10} gives "ff0a". The result is always
     * twice as long as the input.
     */
    public String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    private void initListener() {

        // 点击空白处，收起软键盘
        mRlChannelParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.setText("");
                mEtSearch.setHint(R.string.channel_search_hint);
                mEtSearch.clearFocus();
                KeyboardUtils.hideSoftInput(mContext);
            }
        });

        // 滑动列表的时候，收起软键盘
        mRvChannelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                KeyboardUtils.hideSoftInput(mContext);
                if (mEtSearch.getText().toString().trim().length() <= 0) {
                    mEtSearch.setText("");
                    mEtSearch.setHint(R.string.channel_search_hint);
                }
                mEtSearch.clearFocus();
            }
        });

        // 监听频道更新
        mChannelActionObser = new Observer<ChannelAction>() {
            @Override
            public void onChanged(ChannelAction channelAction) {
                if (channelAction != null) {
                    userId = PreferenceService.getInstance().getUserId();
                    // 对频道进行更新列表操作
                    int action = channelAction.getAction();
                    switch (action) {
                        case 1:
                        case 3:
                            if (mPresenter != null) {
                                mPresenter.getChannelList("", 0);
                            }
                            break;
                    }

                }
            }
        };
        LiveEventBus.get().with("channel.action", ChannelAction.class).observerForever(mChannelActionObser);

        // 监听消息事件
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(channelObser);

        // Picks the destination by item kind. isUser == 1 starts a call-sign lookup whose answer
        // arrives in onSearchCallSignBack; a non-channel item opens the group page; a channel
        // opens the private page for item type 1 and the public page for type 0, and nothing for
        // any other type.
        mChannelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Channel item = mChannelAdapter.getData().get(position);
                if (item != null) {
                    if (item.isUser == 1) { //呼号
                        mPresenter.searchCallSign(item.getCcnumber());
                    } else if (!item.isChannel()) {//group
                        PageRouter.getInstance()
                                .build("ctrl://group.channel")
                                .withString("groupId", item.getGroupId())
                                .withString("groupName", item.getGroupName())
                                .navigation(getContext());
                    } else { //频道
                        if (item.getItemType() == 1) {//私有
                            PageRouter.getInstance()
                                    .build("ctrl://private.channel")
                                    .withString("channelId", item.getRealId())
                                    .navigation(getContext());
                        } else if (item.getItemType() == 0) {//公共
                            PageRouter.getInstance()
                                    .build("ctrl://public.channel")
                                    .withString("channelId", item.getRealId())
                                    .navigation(getContext());
                        }
                    }
                }
            }
        });

        // 频道列表长按弹出进入频道弹窗
        mChannelAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Channel item = (Channel) mChannelAdapter.getItem(i);

                if (!item.isChannel()) {
                    return true;
                }

                if (getContext() != null) {
                    if (item != null && item.isUser != 1) {
                        if (mEnterChannelPop == null) {
                            mEnterChannelPop = (EnterChannelPop) new XPopup.Builder(getContext())
                                    .dismissOnTouchOutside(true)//触摸外部关闭
                                    .hasShadowBg(true)// 阴影背景
                                    .asCustom(new EnterChannelPop(getContext()).setiEnterPop(new EnterChannelPop.IEnterPop() {
                                        @Override
                                        public void notEnter() {
                                            // Declining to enter the channel posts
                                            // TYPE_CHANGE_PAGE on MS_ACTION; whoever listens for
                                            // that switches the visible page.
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                        }
                                    }));
                        }
                        mEnterChannelPop.setData(item.getId(), item.getRealId(), item.getName());
                        mEnterChannelPop.show();
                    }
                }

                return true;
            }
        });

        // 编辑频道点击
        mChannelAdapter.addChildClickViewIds(R.id.tv_channel_online, R.id.iv_to_channel_manager);
        mChannelAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Channel item = mChannelAdapter.getData().get(position);
                switch (view.getId()) {
                    // The manager icon opens the same group page as a plain click on a group row,
                    // using the row's groupId and groupName.
                    case R.id.iv_to_channel_manager:
                        PageRouter.getInstance()
                                .build("ctrl://group.channel")
                                .withString("groupId", item.getGroupId())
                                .withString("groupName", item.getGroupName())
                                .navigation(getContext());

                        break;
                    // Item types 1 and 0 both open the private.channel.manager route with the
                    // row's real id; other types do nothing.
                    case R.id.tv_channel_online: // 跳转到频道管理界面
                        if (null == item) {
                            return;
                        }
                        // 如果是私有频道，点击跳转到私有频道的管理界面
                        if (item.getItemType() == 1) {
                            PageRouter.getInstance()
                                    .build("ctrl://private.channel.manager")
                                    .withString("channelId", item.getRealId())
                                    .navigation(getContext());
                        } else if (item.getItemType() == 0) {
                            PageRouter.getInstance()
                                    .build("ctrl://private.channel.manager")
                                    .withString("channelId", item.getRealId())
                                    .navigation(getContext());
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 点击搜索栏弹出软键盘，获取焦点
        mEtSearch.setOnfocusChangeListener(new SearchBox.OnfocusChangeListener() {
            @Override
            public void onFocus(boolean focus) {
                if (focus) {
                    if (mEtSearch.getText().toString().trim().length() <= 0) {
                        mEtSearch.setHint("");
                    }
                } else {
                    KeyboardUtils.hideSoftInput(mContext);
                }
            }
        });
        // A blank or whitespace-only query only clears the hint. A non-blank query closes the
        // keyboard and asks the presenter to search within channelList, which is still null if no
        // list has loaded yet.
        mEtSearch.setOnClickListener(new SearchBox.OnclickListener() {
            @Override
            public void onClick() {
                searching = true;
                mEtSearch.setHint("");
                userId = PreferenceService.getInstance().getUserId();
                if (mEtSearch.getText() != null) {
                    String text = mEtSearch.getText().trim();
                    if (!TextUtils.isEmpty(text)) {//输入框内容不为空
                        KeyboardUtils.hideSoftInput(mContext);
                        mEtSearch.clearEtFocus();
                        mPresenter.searchContent(text, userId, channelList);
                    }
                }
            }
        });

        // Both popup texts share one listener, which tells them apart by view id.
        mTvEnterChannel.setOnClickListener(mOnclick);
        mTvCreateNew.setOnClickListener(mOnclick);
    }

    /**
     * 频道弹窗点击事件
     */
    private View.OnClickListener mOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTvEnterChannel.getId() == v.getId()) {//进入频道
                mPopWindow.dismiss();
                showPdIntoChannelPop();
            } else if (mTvCreateNew.getId() == v.getId()) {//创建频道
                mPopWindow.dismiss();
                // 校验网络
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.net_error, 2000L);
                    return;
                }
                // 需要判断能否创建频道
                userId = PreferenceService.getInstance().getUserId();

                if (mPresenter != null) {
                    mPresenter.canCreateChannel(userId);
                }
            }
        }
    };

    /**
     * Public entry for reloading through the presenter's boolean-refresh overload, using the last
     * user id read by this fragment.
     */
    public void getChannelList(boolean isRefresh) {
        if (mPresenter != null) {
            mPresenter.getChannelList(userId, isRefresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null){
            baseActivity.setStatusBar(baseActivity.getStatusBarColor());
        }

        if (isSearchClick && isJumpDetail) {
            mRvChannelList.setVisibility(View.VISIBLE);
            mTvNoSearch.setVisibility(View.GONE);
            page = 0;
            mPresenter.getChannelList(userId, page);
            isSearchClick = false;
            isJumpDetail =false;
        }
    }

    /**
     * Shows the full stored list again after a search, first recomputing the highlighted row from
     * the stored current channel.
     */
    private void changeSearch() {
        mRvChannelList.setVisibility(View.VISIBLE);
        mTvNoSearch.setVisibility(View.GONE);
        String currentChannelId = PreferenceService.getInstance().getCurrentChannel();
        setCurrmentChannel(currentChannelId);
        mChannelAdapter.setNewData(channelList);
    }


    /**
     * Anchors the add-channel popup to the button's first child view, offset by the dp_px_27
     * dimension.
     */
    @OnClick({R.id.fl_channel_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_channel_add:
                if (mPopWindow != null) {
                    mPopWindow.showAtAnchorView(((FrameLayout) view).getChildAt(0), 2, 4, (int) getResources().getDimension(R.dimen.dp_px_27), 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelListBack(List<Channel> result) {
        if (result != null) {
            //显示界面
            mRvChannelList.setVisibility(View.VISIBLE);
            mTvNoSearch.setVisibility(View.GONE);

            // 保存所有的频道列表
            channelList = result;
            // 获取频道数量并计算出最大分页数
            maxPage = mPresenter.getChannelCount(userId) / 25;
            // 获取正在使用的频道id并进行选中着色
            String currentChannelId = PreferenceService.getInstance().getCurrentChannel();
            // 初始化设置选中频道高亮
            setCurrmentChannel(currentChannelId);

            mChannelAdapter.setNewData(channelList);
            mChannelAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        }
    }

    @Override
    public void onSearchCallSignBack(String CallSign, SearchUserStatusResult result) {
        if (getContext() != null) {
            if (mSearchCallSignPop == null) {
                mSearchCallSignPop = (SearchCallSignPop) new XPopup.Builder(getContext())
                        .dismissOnTouchOutside(true)
                        .hasShadowBg(true)
                        .asCustom(new SearchCallSignPop(getContext()).setListener(
                                new SearchCallSignPop.onResultListener() {
                                    @Override
                                    public void onNeedEnter(String channelId) {
                                        if (getContext() != null) {
                                            showPdIntoChannelPop();
                                        }
                                    }

                                    @Override
                                    public void setNewData() {
                                        changeSearch();
                                    }

                                    @Override
                                    public void noEnter() {
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                    }
                                }));
            }
            mSearchCallSignPop.setData(CallSign,result);
            mSearchCallSignPop.show();
            mSearchCallSignPop.setCancelLinstener(new SearchCallSignPop.OnCancelPopupwindow() {
                @Override
                public void cancel() {
                    // 隐藏键盘
                    KeyboardUtils.hideSoftInput(mContext);
                    mEtSearch.clearFocus();

                    mTvNoSearch.setVisibility(View.GONE);
                    mRvChannelList.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the three observers registered in initData and initListener so they stop reaching
        // this fragment's views after teardown.
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(channelObser);
        if (mChannelActionObser != null) {
            LiveEventBus.get().with("channel.action", ChannelAction.class).removerObserver(mChannelActionObser);
        }
        LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mMsAction);

    }

    /**
     * isJumpDetail is set once navigation arrives at a channel page from onSearchChannelIdBack;
     * together with isSearchClick it drives the one-time reload in onResume.
     */
    private boolean isSearchClick = false;
    private boolean isJumpDetail = false;
    @Override
    public void onSearchChannelIdBack(String callSign) {
        if (!TextUtils.isEmpty(callSign)) {
            if (callSign.length() >= 5) {//私有频道
                PageRouter.getInstance()
                        .build("ctrl://private.channel")
                        .withString("channelId", callSign)
                        .navigation(getContext(), new NavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                            }

                            @Override
                            public void onArrival(Postcard postcard) {
                                isJumpDetail =true;
                            }
                        });
            } else {//公共频道
                PageRouter.getInstance()
                        .build("ctrl://public.channel")
                        .withString("channelId", callSign)
                        .navigation(getContext(), new NavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                            }

                            @Override
                            public void onArrival(Postcard postcard) {
                                isJumpDetail =true;
                            }
                        });
            }

        } else {
            showToast(R.string.no_search_any_channel, 2000L);
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(mContext);
            mEtSearch.clearFocus();
        }
    }

    @Override
    public void onSearchChannelBack(List<BaseNode> result) {
        List<Channel> mList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            mList.add((Channel) result.get(i));
        }
        mChannelAdapter.setNewData(mList);
    }

    @Override
    public void backGroupChannel(List<BaseNode> result) {
    }

    @Override
    public void onCreateChannelSuccess(CommonSome result) {
        PageRouter.getInstance().build("ctrl://create.private.channel").navigation(getContext());
    }

    /**
     * Marks exactly the rows whose numeric real id matches the given id. A real id that is not an
     * integer parses as 0 and is compared as "0". Leading zeros are dropped before comparing, e.g.
     * "00123" becomes "123" and matches a current channel "123" but not "00123".
     */
    public void setCurrmentChannel(String currentChannelId) {
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < channelList.size(); i++) {
                Channel item = channelList.get(i);
                if (item != null) {
                    int channelId = 0;
                    try {
                        channelId = Integer.parseInt(item.getRealId());
                    } catch (NumberFormatException e) {
                    }
                    if ((channelId + "").equals(currentChannelId)) {
                        item.isCurrent = true;
                    } else {
                        item.isCurrent = false;
                    }
                }

            }
        }
    }

    @Override
    public void onError(CtrlError error) {
        if (mSamplePop == null && getContext() != null) {
            if (error.getErrorCode().equals("4003")) {
                mSamplePop = new XPopup.Builder(getContext())
                        .dismissOnTouchOutside(true)
                        .hasShadowBg(true)
                        .asCustom(new SamplePop(getContext())
                                .setTitle(R.string.channel_create_limit)
                                .setDefaultHint("私有频段创建数量已达当前级别最高上限，您是否需要个性定制？")
                                .setListener(new SamplePop.onResultListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        PageRouter.getInstance().build("ctrl://setting.consume").navigation(getContext());
                                    }
                                }));
            }
        }
        // This runs even when the popup was not built above because there was no context; a 4003
        // error then shows nothing.
        if (error.getErrorCode().equals("4003")) {
            if (mSamplePop != null) {
                mSamplePop.show();
            }
        } else {
            showToast(error.getErrorMessage(), 2000L);
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(mContext);
            mEtSearch.clearFocus();
        }
    }

    /**
     * 处理消息事件：退出频道、频道/用户/分组/服务商同步、在线人数
     */
    Observer<MSEvent> channelObser = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent data) {
            //处理报文
            if (data == null) {
            } else {
                userId = PreferenceService.getInstance().getUserId();

                //报文类型
                if (data.getType() == 18) {//退出频道
                    int channelId = data.getData().getChannelId();
                    String userId1 = data.getData().getUserId() + "";
                    byte action = data.getData().getExitAction();
                    String userIId = PreferenceService.getInstance().getUserId();
                    LogUtils.d("TYPE_EXIT_CHANNEL", userId1, userIId);
                    //只有退出模式为1并且是自身才执行退出操作
                    if (action == 1 && userIId.equals(userId1)) {
                        mPresenter.deleteChannel(channelId + "", "", true);
                    }
                } else if (data.getType() == 13) {//同步消息
                    // An exception anywhere in the sync branch, such as missing JSON keys or a
                    // null array, is caught below and only logged, so one bad message cannot stop
                    // the observer.
                    try {
                        LogUtils.e("content=" + data.getData().getInfoContent() + "**type=" + data.getData().getInfoType());
                        if (data.getData().getInfoType() == 2) {//同步频道信息

                            if (mPresenter != null) {
                                String currentId = PreferenceService.getInstance().getCurrentChannel();
                                JSONObject jsonObject = new JSONObject(data.getData().getInfoContent());
                                int act = jsonObject.optInt("act");// 操作类型
                                // Act 5 carries an array of {id, topping} pairs, and each pair is
                                // sent to the presenter separately. A missing "data" array gives
                                // null from optJSONArray, and the NullPointerException is caught
                                // by the outer handler.
                                if (5 == act) {//置顶

                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        int topping = jsonObject1.optInt("topping");
                                        String id = jsonObject1.optString("id");
                                        TopChannel topChannel = new TopChannel();
                                        topChannel.setId(id);
                                        topChannel.setTopping(topping);
                                        mPresenter.changeTopping(topChannel);
                                    }
                                } else if (1 == act || 2 == act || 20 == act) {//频道添加 修改  20 加密修改
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                                    String id = jsonObject1.optString("id");
                                    String admin = jsonObject1.optString("admin");
                                    String host = jsonObject1.optString("host");
                                    String limit = jsonObject1.optString("limit");
                                    String name = jsonObject1.optString("name");
                                    String dtl = jsonObject1.optString("dtl");
                                    //判断id是否为私有频道
                                    if (!CommonUtils.isPrivate(id)) {//公共频道
                                        String colors = jsonObject1.optString("colors");
                                        String logo = jsonObject1.optString("logo");
                                        int topping = jsonObject1.optInt("topping");
                                        String groupId = jsonObject1.optString("groupId");
                                        String groupName = jsonObject1.optString("groupName");
                                        String pickName = jsonObject1.optString("picname");
                                        AddChannel addChannel = new AddChannel();
                                        addChannel.setId(id);
                                        addChannel.setName(name);
                                        addChannel.setColors(colors);
                                        addChannel.setLogo(logo);
                                        addChannel.setTopping(topping);
                                        addChannel.setGroupId(groupId);
                                        addChannel.setGroupName(groupName);
                                        addChannel.setOwer(admin);
                                        addChannel.setPst(host);
                                        addChannel.setPickName(pickName);
                                        addChannel.setLimit(limit);
                                        addChannel.setDtl(dtl);
                                        mPresenter.addChannel(addChannel, act);
                                        mPresenter.getChannelList(userId, 0);
                                    } else {//私有频道
                                        // A private id is updated only for act 2 or 20; act 1 for
                                        // a private id changes nothing here except the refresh
                                        // notice posted below.
                                        if (act == 20 || act == 2) {//私有频道更新：管理员、主持人、限制条数、名称、描述、密码
                                            String password = jsonObject1.optString("pwd");
                                            String ctime = jsonObject1.optString("ctm");

                                            mPresenter.updatePrivateChannel(admin, host, limit, name, dtl, id, password, ctime);
                                            mPresenter.getChannelList(userId, 0);
                                        }
                                    }
                                    // 通知频道列表更新进行设置
                                    LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_REFRESH_CUSTOM));
                                } else if (30 == act || 3 == act) {//删除频道

                                    List<String> ids = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String id = jsonObject1.getString("id");
                                        ids.add(id);
                                    }
                                    for (int i = 0; i < ids.size(); i++) {//判断频道id是否与当前频道id相等
                                        mPresenter.deleteChannel(ids.get(i), "", false);
                                        if (currentId.equals(ids.get(i)) || ((ids.get(i) + "").length() == 5 && currentId.startsWith(ids.get(i)))) {//频道id长度是5时
                                            String defaultChannelId = PreferenceService.getInstance().getDefaultChannel();
                                            //先切换回默认频道
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue((new MSAction(MSAction.TYPE_CHANGE_CHANNEL)).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), defaultChannelId));
                                            PreferenceService.getInstance().setCurrentChannel(defaultChannelId);
                                        }
                                    }
                                    // Reloads only once, after all deletions are handled, not once
                                    // per id.
                                    mPresenter.getChannelList(userId, 0);
                                }
                            }
                        } else if (data.getData().getInfoType() == 1) {//修改用户信息
                            if (mPresenter != null) {
                                UpdateUser updateUser = GsonUtils.fromJson(data.getData().getInfoContent(), UpdateUser.class);
                                mPresenter.updateUser(updateUser);
                            }

                        } else if (data.getData().getInfoType() == 8) {//在线人数同步
                            try {
                                JSONObject jsonObject = new JSONObject(data.getData().getInfoContent());
                                int act = jsonObject.optInt("act");
                                // Only acts 2 and 20 update counts. "nums" goes through
                                // Integer.parseInt, whose NumberFormatException is not a
                                // JSONException and so reaches the outer catch instead of the
                                // inner one.
                                if (2 == act || 20 == act) {//编辑频道在线人数

                                    String currentId = PreferenceService.getInstance().getCurrentChannel();
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String chid = jsonObject1.getString("chid");
                                        String nums = jsonObject1.getString("nums");
                                        mPresenter.changeChannelPeoples(chid, Integer.parseInt(nums));
                                        // The refresh notice is posted only for the channel the
                                        // user is currently in; counts of other channels change
                                        // silently.
                                        if (currentId.equals(chid)) {
                                            //发送更新ui的通知
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue((new MSAction(MSAction.TYPE_REFRESH_CUSTOM)));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (data.getData().getInfoType() == 10) {
                            try {
                                LogUtils.d("分组通知");
                                JSONObject jsonObject = new JSONObject(data.getData().getInfoContent());
                                int act = jsonObject.optInt("act");
                                // Act 1 saves the new group as a ChannelEntity with user id "-1"
                                // and a channel id made by adding the group id after a fixed
                                // literal prefix, e.g. id "7" gives "10000000000007". The name's
                                // pinyin is stored for sorting and searching, and page 0 is
                                // reloaded. getString throws on a missing key, which is caught and
                                // logged.
                                if (act == 1) {
                                    //添加分组
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    String id = json.getString("id");
                                    String name = json.getString("name");
                                    String pic = json.getString("pic");
                                    //保存分组数据
                                    ChannelEntity channelEntity = new ChannelEntity();
                                    channelEntity.channelId = "1000000000000" + id;
                                    channelEntity.userId = "-1";
                                    channelEntity.groupId = id + "";
                                    channelEntity.groupName = name;
                                    channelEntity.groupNamePY = PinyinBiao.getPinyin(name);
                                    channelEntity.groupIcon = pic;
                                    channelEntity.save();
                                    mPresenter.getChannelList(userId, 0);
                                } else if (act == 3) {
                                    List<String> ids = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String id = jsonObject1.getString("id");
                                        ids.add(id);
                                    }
                                    mPresenter.deleteGroup(ids);
                                } else if (act == 2) {
                                    LogUtils.d("");
                                    //更新分组
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    String id = json.getString("id");
                                    String name = json.getString("name");
                                    String pic = json.getString("pic");

                                    mPresenter.updateGroup(id, name, pic);

                                }
                            } catch (Exception e) {
                                LogUtils.e("Exception =" + e);
                            }

                        } else if (data.getData().getInfoType() == 11) {
                            try {
                                LogUtils.d("服务商通知");
                                JSONObject jsonObject = new JSONObject(data.getData().getInfoContent());
                                int act = jsonObject.optInt("act");
                                // Acts 1 and 2 are both passed to the same update call; all seven
                                // fields are required, because getString throws when a key is
                                // missing.
                                if (act == 1 || act == 2) {
                                    //添加或更新服务商
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    String id = json.getString("id");
                                    String name = json.getString("name");
                                    String chid = json.getString("chid");
                                    String adr = json.getString("adr");
                                    String ph = json.getString("ph");
                                    String wtm = json.getString("wtm");
                                    String imgs = json.getString("imgs");

                                    mPresenter.updateServiceProviders(id, name, chid, adr, ph, wtm, imgs);

                                } else if (act == 3) {

                                    List<String> ids = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String id = jsonObject1.getString("id");
                                        ids.add(id);
                                    }
                                    mPresenter.deleteServiceProviders(ids);


                                }
                            } catch (Exception e) {
                                LogUtils.e("Exception =" + e);
                            }
                        }

                    } catch (Exception e) {
                        LogUtils.e("Exception =" + e);
                    }
                }
            }
        }
    };

    /**
     * 显示进入频道弹窗
     */
    private void showPdIntoChannelPop() {
        // Needs a context. The popup is built on first use with the user id read at that moment,
        // and later calls reuse it without passing the id again.
        if (getContext() == null) return;
        if (mPdIntoChannelPop == null) {
            userId = PreferenceService.getInstance().getUserId();
            mPdIntoChannelPop = (PdIntoChannelPop) new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(new PdIntoChannelPop(getContext()).setData(userId).setListener(new PdIntoChannelPop.onResultListener() {
                        @Override
                        public void onEnterSuccess(String channelId) {
                            // Entering is ignored during a voice call. Entering the channel that
                            // is already current only switches page.
                            if (MsgInteractiveManager.getInstance().isVoiceCalling()) return;
                            // 切换频道
                            if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {//进入频道与当前频道一样
                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                return;
                            } else {
                                // The old id is read before the new one is stored, so the posted
                                // change carries the correct from and to ids, and observers such
                                // as mMsAction see the new current channel in PreferenceService.
                                String fromChannelId = PreferenceService.getInstance().getCurrentChannel();
                                PreferenceService.getInstance().setCurrentChannel(channelId);
                                //切换频道
                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue((new MSAction(MSAction.TYPE_CHANGE_CHANNEL)).setDestinationChannel(fromChannelId, channelId));
                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                            }
                        }

                        @Override
                        public void onFailed(CtrlError ctrlError) {
                            showToast(ctrlError.getErrorMessage(), 2000L);

                        }
                    }));
        }
        // The cancel listener is replaced with a no-op before each show, so cancelling triggers
        // nothing in this fragment.
        mPdIntoChannelPop.setOnCancelBtnListener(new PdIntoChannelPop.onCancelBtnListener() {
            @Override
            public void onCancel() {
            }
        });
        mPdIntoChannelPop.show();
    }

}
