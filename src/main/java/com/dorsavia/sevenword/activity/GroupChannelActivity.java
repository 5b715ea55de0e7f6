/*
 * Shows the channels of one group as an expandable list and lets the user search them, open them
 * or switch to them. The group id and name arrive as intent extras. The presenter loads the
 * group's channels and returns them through backGroupChannel, which marks the current channel,
 * restores expanded rows and fills the adapter. The back button's tag, "back" or "search", records
 * whether the header is in search mode, and the searching flag holds off a second search until
 * results or an error arrive. Expanded channels are remembered by real id across pauses and
 * channel.action reloads, and each popup is built on first use and then reused.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lxj.xpopup.XPopup;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.fragment.adapter.PrivateAdapter;
import com.dorsavia.sevenword.fragment.presenter.ChannelPresenter;
import com.dorsavia.sevenword.fragment.view.ChannelView;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.EnterChannelPop;
import com.dorsavia.sevenword.view.PdIntoChannelPop;
import com.dorsavia.sevenword.view.SearchCallSignPop;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChannelView so that ChannelPresenter's results come back through backGroupChannel,
 * onSearchChannelBack, onSearchCallSignBack and onError; the other view callbacks are left empty
 * here.
 */
public class GroupChannelActivity extends BaseMvpActivity<ChannelPresenter> implements ChannelView {

    /**
     * Intent extra keys read in initData. A missing extra leaves groupId or groupName null, so the
     * title is blank and every load is requested with a null id.
     */
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_Name = "groupName";

    @BindView(R.id.mBackBtn)
    ImageView mBackBtn;

    @BindView(R.id.mMiddleTitle)
    TextView mMiddleTitle;

    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.rv_GroupChannel)
    RecyclerView rvGroupChannel;


    @BindView(R.id.iv_start_search)
    ImageView iv_start_search;


    @BindView(R.id.et_search_content)
    EditText et_search_content;

    private PrivateAdapter privateAdapter;


    private String groupId;
    private String groupName;
    /**
     * Full, unfiltered top-level list from the last group load, each entry a Channel whose
     * children hang off getChidList. search flattens it, setCurrmentChannel marks it and
     * changeSearch shows it again.
     */
    private List<BaseNode> channelList;
    /**
     * Each popup is created on first use and reused, which is why every use null-checks it and
     * dimissPopo closes only those that exist and are shown.
     */
    private EnterChannelPop mEnterChannelPop;
    private SearchCallSignPop mSearchCallSignPop;
    private PdIntoChannelPop mPdIntoChannelPop;

    @Override
    protected int bindLayout() {
        return R.layout.activity_group_channel;
    }
    /**
     * True from the start of a search until onSearchChannelBack or onError, so repeated search
     * taps don't start overlapping requests. onResume and leaving search mode also clear it.
     */
    boolean searching = false;
    @Override
    public void onBackPressed() {
        // A tag of "search" means the header is in search mode: this leaves search mode and
        // reloads the full group list instead of closing the screen. Any other tag, including
        // none, falls through to normal back handling.
        String tag = (String) mBackBtn.getTag();
        if ("search".equals(tag)) {
            et_search_content.setText("");
            et_search_content.setHint("呼号/频段号/频段名称");
            KeyboardUtils.hideSoftInput(this);
            mBackBtn.setTag("back");
            mMiddleTitle.setVisibility(View.VISIBLE);
            et_search_content.setVisibility(View.GONE);
            mBackBtn.setImageResource(R.drawable.selector_btn_back);
            privateAdapter.setSearching(false);
            searching = false;
            mPresenter.getGroupChannel(groupId);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            groupId = intent.getStringExtra(GROUP_ID);
            groupName = intent.getStringExtra(GROUP_Name);
        }
    }

    @Override
    protected void initView() {
        LogUtils.d("groupId",groupId,groupName);

        mMiddleTitle.setText(groupName);
        // Same search-mode exit as onBackPressed, except that outside search mode it finishes the
        // activity directly.
        mBackBtn.setOnClickListener(v -> {
            String tag = (String) mBackBtn.getTag();
            if ("search".equals(tag)) {
                mBackBtn.setTag("back");
                KeyboardUtils.hideSoftInput(GroupChannelActivity.this);
                mMiddleTitle.setVisibility(View.VISIBLE);
                et_search_content.setVisibility(View.GONE);
                et_search_content.setText("");
                et_search_content.setHint("呼号/频段号/频段名称");
                mBackBtn.setImageResource(R.drawable.selector_btn_back);
                privateAdapter.setSearching(false);
                searching = false;
                mPresenter.getGroupChannel(groupId);
            } else {
                finish();
            }
        });
        et_search_content.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled, and returning true consumes it; other
            // actions return false so default handling runs. Unlike the search button, this path
            // also searches with blank text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchVal = et_search_content.getText().toString().trim();
                String UId = PreferenceService.getInstance().getUserId();
                KeyboardUtils.hideSoftInput(GroupChannelActivity.this);
                search(UId,searchVal);
                return true;
            }
            return false;
        });
        // When the field gains focus or is tapped while holding only whitespace, both hint and
        // text are cleared so typing starts in an empty box.
        et_search_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(TextUtils.isEmpty(et_search_content.getText().toString().trim())){
                        et_search_content.setHint("");
                        et_search_content.setText("");
                    }
                }
            }
        });
        et_search_content.setOnClickListener(v -> {
            if(TextUtils.isEmpty(et_search_content.getText().toString().trim())){

                et_search_content.setHint("");
                et_search_content.setText("");
            }


        });

        // Two-step button. With tag "back" it only opens the search field, hides the title and
        // swaps the back icon for a close icon. With tag "search" it runs a search, but only for
        // non-blank text, hiding the keyboard and dropping focus first.
        iv_start_search.setOnClickListener((v) -> {
            String tag = (String) mBackBtn.getTag();
            if ("back".equals(tag)) {
                mBackBtn.setTag("search");
                et_search_content.setVisibility(View.VISIBLE);
                mMiddleTitle.setVisibility(View.GONE);
                mBackBtn.setImageResource(R.drawable.nav_btn_close);
            } else if ("search".equals(tag)) {
                mBackBtn.setImageResource(R.drawable.selector_btn_back);
                String trim = et_search_content.getText().toString();
                et_search_content.setHint("");
                String UId = PreferenceService.getInstance().getUserId();

                if (et_search_content.getText() == null) {

                } else {
                    String content = et_search_content.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        KeyboardUtils.hideSoftInput(GroupChannelActivity.this);
                        et_search_content.clearFocus();
                        search(UId, content);
                    }
                }
            }
        });


        privateAdapter = new PrivateAdapter();

        rvGroupChannel.setAdapter(privateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvGroupChannel.setLayoutManager(linearLayoutManager);
        initAdapterListener();

        // First load; the list comes back in backGroupChannel.
        mPresenter.getGroupChannel(groupId);


        // Action 5 on channel.action reloads this group. Expanded ids are captured first because
        // backGroupChannel replaces the adapter data and re-expands only channels listed in
        // expandPos. Nothing happens without a group id.
        LiveEventBus.get().with("channel.action", ChannelAction.class).observer(this, new Observer<ChannelAction>() {
            @Override
            public void onChanged(ChannelAction action) {
                if (action != null && action.getAction() == 5) {
                    if(TextUtils.isEmpty(groupId))return;
                    //保存展开的数据
                    expandPos.clear();
                    for (int i = 0; i < privateAdapter.getData().size(); i++) {
                        Channel channel = (Channel) privateAdapter.getData().get(i);
                        if (channel.isExpanded()) {
                            expandPos.add(channel.getRealId());
                        }
                    }
                    mPresenter.getGroupChannel(groupId);
                }
            }
        });
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        if (mEnterChannelPop != null && mEnterChannelPop.isShown()) {
            mEnterChannelPop.dismiss();
        }

        if (mSearchCallSignPop != null && mSearchCallSignPop.isShown()) {
            mSearchCallSignPop.dismiss();
        }

        if (mPdIntoChannelPop != null && mPdIntoChannelPop.isShown()) {
            mPdIntoChannelPop.dismiss();
        }
    }

    /**
     * Does nothing before the group list has loaded or while a search is pending. Otherwise it
     * empties the adapter, switches it to search display and hands the presenter a flattened copy
     * of the group list: each parent followed by its children. For example, parent A with three
     * children and parent B with none give five entries: A, A's three children, then B.
     */
    private void search(String UId, String searchVal) {
        if(channelList == null ){
            return;
        }

        if(searching){
            return;
        }
        searching = true;
        privateAdapter.setNewInstance(null);
        privateAdapter.setSearching(true);

        List<Channel> channelList2 = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = (Channel) channelList.get(i);
            channelList2.add(channel);
            // These are the same objects held in channelList, so the collapse also shows when the
            // full list is displayed again.
            channel.setExpanded(false);
            if (channel.getChidList() == null || channel.getChidList().size() <= 0) {
            } else {
                for (int i1 = 0; i1 < channel.getChidList().size(); i1++) {
                    channelList2.add((Channel) channel.getChidList().get(i1));
                }
            }

        }

        mPresenter.searchContent(searchVal, UId, channelList2);
    }

    private void initAdapterListener() {
        // Tapping a user entry (isUser 1) looks up that call sign, and the answer arrives in
        // onSearchCallSignBack. When live mode is on in the server config, a channel whose live
        // data has an id and a live status other than 2 opens the live page. Otherwise item type 1
        // opens the private channel page and 0 the public one, and any other type does nothing.
        privateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //进入频道
                Channel channel = (Channel) privateAdapter.getData().get(position);
                if (channel != null) {
                    if (channel.isUser == 1) {
                        mPresenter.searchCallSign(channel.getCcnumber());
                    } else {

                        if(CtrlServerConfig.getInstance().live && channel.getLiveData() != null && !TextUtils.isEmpty(channel.getLiveData().getId()) && channel.getLiveData().getLive_status()!=2){
                            //直播信息不为空 且直播状态不为2
                            PageRouter.getInstance().
                                    build("ctrl://zhibo.channel").
                                    withString("channelId", channel.getRealId()).
                                    navigation(FlowManager.getContext());
                            return;
                        }


                        if (channel.getItemType() == 1) {
                            PageRouter.getInstance().
                                    build("ctrl://private.channel").
                                    withString("channelId",channel.getRealId()).
                                    navigation(GroupChannelActivity.this);

                        } else if (channel.getItemType() == 0) {
                            PageRouter.getInstance().
                                    build("ctrl://public.channel").
                                    withString("channelId",channel.getRealId()).
                                    navigation(GroupChannelActivity.this);
                        }
                    }

                }
            }
        });
        privateAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                //提示进入频道
                Channel item = (Channel) privateAdapter.getItem(position);
                if (item == null || item.isUser == 1) {
                    return true;
                }
                if (mEnterChannelPop == null) {
                    mEnterChannelPop = (EnterChannelPop) new XPopup.Builder(GroupChannelActivity.this)
                            .dismissOnTouchOutside(true)
                            .hasShadowBg(true)
                            .asCustom(new EnterChannelPop(GroupChannelActivity.this)
                                    .setiEnterPop(new EnterChannelPop.IEnterPop() {
                                        @Override
                                        public void notEnter() {
                                            // Closes every activity above MainActivity, keeping
                                            // MainActivity itself, then asks it through MS_ACTION
                                            // to change page.
                                            ActivityUtils.finishToActivity(MainActivity.class, false);
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class)
                                                    .postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                        }
                                    }));
                }

                // Data is set on every long press, so the reused popup always shows the channel
                // just pressed.
                mEnterChannelPop.setData(item.getId(), item.getRealId(), item.getName());
                mEnterChannelPop.show();
                return true;
            }
        });


        // Only these two child views report clicks. The arrow toggles the row's children, and the
        // online view opens one shared manager route, with the item type passed as a channelType
        // string.
        privateAdapter.addChildClickViewIds(R.id.tv_channel_online, R.id.iv_channel_expan);
        privateAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Channel channel = (Channel) privateAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_channel_expan:
                        //处理扩展
                        privateAdapter.expandOrCollapse(position, true, true, 110);
                        break;
                    case R.id.tv_channel_online:
                        //在线
                        //进入在线管理页面
                        if (channel == null) {
                            return;
                        }
                        if (channel.getItemType() == 1) {
                            PageRouter.getInstance().
                                    build("ctrl://private.channel.manager").
                                    withString("channelId", channel.getRealId()).
                                    withString("channelType", "privateChannel").
                                    navigation(GroupChannelActivity.this);
                        } else if (channel.getItemType() == 0) {
                            PageRouter.getInstance().
                                    build("ctrl://private.channel.manager").
                                    withString("channelId", channel.getRealId()).
                                    withString("channelType", "publicChannel").
                                    navigation(GroupChannelActivity.this);
                        }
                        break;

                }
            }
        });
    }


    /**
     * Holds real ids, not positions, of expanded rows. It is filled in onPause and before a
     * channel.action reload, and read by backGroupChannel.
     */
    List<String> expandPos = new ArrayList<>();

    @Override
    protected void onPause() {
        super.onPause();
        //保存展开的数据
        expandPos.clear();
        for (int i = 0; i < privateAdapter.getData().size(); i++) {
            Channel channel = (Channel) privateAdapter.getData().get(i);
            if (channel.isExpanded()) {
                expandPos.add(channel.getRealId());
            }

        }

    }

    /**
     * Sets isCurrent on each top-level channel and each child by comparing real ids with the given
     * id, so a null id leaves every flag false. The flags are written into the objects in
     * channelList, and the adapter sees them when that list is next shown. Each channel's real id
     * must be non-null, since equals is called on it.
     */
    public void setCurrmentChannel(String currentChannel) {
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < channelList.size(); i++) {
                Channel channel = (Channel) channelList.get(i);
                if (channel.getRealId().equals(currentChannel)) {
                    channel.isCurrent = true;
                } else {
                    channel.isCurrent = false;
                }

                List<BaseNode> channelList2 = channel.getChidList();

                if (channelList2 != null && !channelList2.isEmpty()) {

                    for (int j = 0; j < channelList2.size(); j++) {
                        Channel channel1 = (Channel) channelList2.get(j);

                        if (channel1.getRealId().equals(currentChannel)) {
                            channel1.isCurrent = true;
                        } else {
                            channel1.isCurrent = false;
                        }
                    }

                }


            }
        }


    }

    @Override
    protected ChannelPresenter createPresenter() {
        return new ChannelPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears search mode in the adapter and the flag and reloads, so returning to
        // the screen shows the full group list rather than earlier search results.
        privateAdapter.setSearching(false);
        searching = false;
        mPresenter.getGroupChannel(groupId);
    }

    @Override
    public void onChannelListBack(List<Channel> list) {

    }

    @Override
    public void onCreateChannelSuccess(CommonSome channel) {

    }

    @Override
    public void onSearchChannelBack(List<BaseNode> channelList) {
        // The parameter shadows the field, so search results replace only the adapter contents,
        // and channelList keeps the full group list for later searches and for changeSearch.
        privateAdapter.setNewInstance(channelList);
        searching = false;
    }

    @Override
    public void onError(CtrlError e) {
        // A search that found nothing ends here instead of in onSearchChannelBack.
        searching = false;
        super.onError(e);
    }

    @Override
    public void backGroupChannel(List<BaseNode> channelList) {
        // Order matters: current flags and expansion are set on the new objects before
        // setNewInstance hands them to the adapter. Example: if channel X was expanded at pause,
        // expandPos holds X's real id, and the freshly loaded X is expanded again. A null list
        // would fail at the size call.
        this.channelList = channelList;
        setCurrmentChannel(PreferenceService.getInstance().getCurrentChannel());
        //恢复展开的数据
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = (Channel) channelList.get(i);
            for (int k = 0; k < expandPos.size(); k++) {
                if (channel.getRealId().equals(expandPos.get(k))) {
                    channel.setExpanded(true);
                    break;
                }

            }

        }

        privateAdapter.setNewInstance(channelList);
    }

    @Override
    public void onSearchCallSignBack(String callsign, SearchUserStatusResult statusResult) {
        // Built once. Its listener routes an enter request to the channel-join popup, a new-data
        // request to changeSearch and a decline back to MainActivity. The cancel listener is set
        // again on every call.
        if (mSearchCallSignPop == null) {
            mSearchCallSignPop = (SearchCallSignPop) new XPopup.Builder(GroupChannelActivity.this)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(new SearchCallSignPop(GroupChannelActivity.this).setListener(new SearchCallSignPop.onResultListener() {
                        @Override
                        public void onNeedEnter(String channelId) {
                            showPdIntoChannelPop();
                        }

                        @Override
                        public void setNewData() {
                            changeSearch();
                        }

                        @Override
                        public void noEnter() {
                            ActivityUtils.finishToActivity(MainActivity.class, false);
                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                        }

                    }));
        }
        mSearchCallSignPop.setData(callsign, statusResult);
        mSearchCallSignPop.show();

        mSearchCallSignPop.setCancelLinstener(new SearchCallSignPop.OnCancelPopupwindow() {
            @Override
            public void cancel() {
                //closekeyborder
                KeyboardUtils.hideSoftInput(GroupChannelActivity.this);
                et_search_content.clearFocus();
            }
        });

    }

    /**
     * Shows the stored full group list again with fresh current flags, without touching the
     * searching flag, the adapter's search mode or the header.
     */
    private void changeSearch() {
        setCurrmentChannel(PreferenceService.getInstance().getCurrentChannel());
        privateAdapter.setNewInstance(channelList);
    }

    /**
     * The user id given to the popup is read only when the popup is first created, and later calls
     * reuse that popup with the same value. The cancel callback is replaced with an empty one
     * before each show.
     */
    private void showPdIntoChannelPop() {
        if (mPdIntoChannelPop == null) {
            String callSign = PreferenceService.getInstance().getUserId();
            mPdIntoChannelPop = (PdIntoChannelPop) new XPopup.Builder(GroupChannelActivity.this)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(new PdIntoChannelPop(GroupChannelActivity.this)
                            .setData(callSign)
                            .setListener(new PdIntoChannelPop.onResultListener() {
                                @Override
                                public void onEnterSuccess(String channelId) {
                                    // While a voice call is active, a channel switch is refused
                                    // and nothing happens.
                                    if (MsgInteractiveManager.getInstance().isVoiceCalling()) {//通话中不允许换频道
                                        return;
                                    }
                                    // Joining the channel that is already current only returns to
                                    // MainActivity and changes its page.
                                    if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {
                                        //相同频道直接切换页
                                        //进入首页
                                        ActivityUtils.finishToActivity(MainActivity.class, false);
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                    } else {
                                        // Posts a switch from the current channel to the new one,
                                        // stores the new one as current, closes this screen, then
                                        // posts 17 to return to the main page.
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class)
                                                .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL)
                                                        .setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channelId));
                                        PreferenceService.getInstance().setCurrentChannel(channelId);
                                        finish();
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                    }
                                }

                                @Override
                                public void onFailed(CtrlError errorList) {
                                    showToast(errorList.getErrorMessage(), 2000L);
                                }
                            })
                    );
        }
        mPdIntoChannelPop.setOnCancelBtnListener(new PdIntoChannelPop.onCancelBtnListener() {
            @Override
            public void onCancel() {

            }
        });
        mPdIntoChannelPop.show();
    }

    @Override
    public void onSearchChannelIdBack(String channelIds) {

    }
}
