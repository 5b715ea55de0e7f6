/*
 * Shows one channel's details and lets its owner edit them. The presenter loads channel info when
 * the screen opens and again whenever a TYPE_REFRESH_CUSTOM event arrives on "MS_ACTION". The
 * reply fills in the name, introduction, member counts, creation date, owner and a masked
 * password. Name and introduction edits are saved when the soft keyboard closes, and matching
 * fast-channel entries in preferences are renamed at the same time. Entering the channel either
 * returns to MainActivity, asks the presenter to enter a channel not yet entered (finishing in
 * enterSuccess), or switches the current channel directly and posts change events. Callbacks share
 * channelId, the last saved name and introduction, the password, and the displayPassword and
 * clicked flags.
 */
package com.dorsavia.sevenword.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.PrivateChannelPresenter;
import com.dorsavia.sevenword.activity.view.PrivateChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.utils.ShareUtil;
import com.dorsavia.sevenword.view.pop.CustomPopupWindow;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the view callbacks that PrivateChannelPresenter calls with channel info, update
 * results, entry results and errors.
 */
public class PrivateChannelActivity extends BaseMvpActivity<PrivateChannelPresenter> implements PrivateChannelView {
    ///////////////////////////////////// 静态量
    public static final String CHANNEL_PARENT_ID = "CHANNEL_PARENT_ID";//我的频段->可创建子频段ID
    @BindView(R.id.mMiddleTitle)
    TextView mMiddleTitle;
    //频段属主
    @BindView(R.id.tv_channel_manager)
    TextView mTvChannelManager;
    //频段属主---照片
    @BindView(R.id.iv_manager_picture)
    ImageView mIvManagerPicture;
    //频段名称
    @BindView(R.id.et_channel_name)
    EditText mEtChannelName;
    //频段简介
    @BindView(R.id.et_channel_introduce)
    EditText mEtChannelIntroduce;
    //频段人数
    @BindView(R.id.tv_current_online_num)
    TextView mTvOnlineNum;
    @BindView(R.id.tv_max_num)
    TextView mTvMaxNum;
    //频段创建时间
    @BindView(R.id.tv_create_time)
    TextView mTvCreateTime;
    //频段口令
    @BindView(R.id.tv_channel_password)
    TextView mTvChannelPassword;
    //频段密钥显示
    @BindView(R.id.iv_display_password)
    ImageView mIvDisplayPassword;
    //频段进入
    @BindView(R.id.tv_enter_channel)
    TextView mTvEnterChannel;
    /**
     * Assigned inside the create popup's initViews callback. initView calls its setOnClickListener
     * right after apply(), so it must already be set by then.
     */
    private TextView mTvCreateNew;
    /////////////////////////////   布尔状态量
    private boolean displayPassword = false;
    /**
     * Set only after the ownership check passes and a field is made editable. The keyboard-hide
     * listener saves only while it is true and resets it before sending the update.
     */
    private boolean clicked;
    //////////////////////////////////////变量
    private String channelId;
    /**
     * Name shown most recently; it is written back into the name field when the user clears it and
     * hides the keyboard.
     */
    private String channelInfoName;
    /**
     * Introduction from the last load or save; the keyboard-hide listener compares against it to
     * skip unchanged edits.
     */
    private String lastIntroduce;
    /**
     * Name from the last load or save, used with lastIntroduce to detect an unchanged edit.
     */
    private String lastChannelName;
    /**
     * Clear password from the last info reply; it is shown only while displayPassword is true.
     */
    private String pwd;
    /////////////////////////////////////////////////////////////视图控件
    @BindView(R.id.mBackBtn)
    ImageView mTitleLayout;
    @BindView(R.id.fl_channel_add)
    FrameLayout fl_channel_add;
    @BindView(R.id.iv)
    ImageView iv;
    private CustomPopupWindow mPopWindow;
    private View popupuView;
    PopupWindow mCopaypopupWindow;
    private Vibrator vibrator;
    /**
     * Durations in milliseconds: wait 0, vibrate 1, pause 20, vibrate 21. It is passed with repeat
     * index -1, so it plays once.
     */
    long[] pattern = {0, 1, 20, 21};  // 停止 开启 停止 开启
    /**
     * Becomes true as soon as any info reply arrives, even a null one. Before that, clearing the
     * name field does not trigger the empty-name restore.
     */
    boolean channelBack = false;
    private KeyboardUtils.OnSoftInputChangedListener mInputListener;
    /**
     * Kept in a field so onDestroy can pass the same observer instance back to the bus.
     */
    private Observer<MSAction> mMsAction;


    /**
     * 创建Presenter
     */
    @Override
    protected PrivateChannelPresenter createPresenter() {
        return new PrivateChannelPresenter();
    }


    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // Builds the copy popup first, before the listeners that reference mCopaypopupWindow are
        // attached.
        initCopayPopup();
        mPopWindow = CustomPopupWindow.create().setContext(FlowManager.getContext())
                .setContentView(R.layout.layout_create_sub)
                .setOnViewListener(new CustomPopupWindow.OnViewListener() {
                    @Override
                    public void initViews(View view, CustomPopupWindow window) {
                        mTvCreateNew = view.findViewById(R.id.tv_top);
                        mTvCreateNew.setText("新建子频段");
                    }
                }).setFocusAndOutsideEnable(true).apply();

        // Reloads channel info for the current channelId only on TYPE_REFRESH_CUSTOM; other action
        // types and null events are ignored.
        mMsAction = new Observer<MSAction>() {
            @Override
            public void onChanged(MSAction msAction) {
                if (msAction != null && msAction.getType() == MSAction.TYPE_REFRESH_CUSTOM && mPresenter != null) {
                    // 刷新频段信息
                    mPresenter.getChannelInfo(channelId);
                }
            }
        };
        // Registered with this activity as lifecycle owner, using the mMsAction instance that
        // onDestroy refers to.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observeSticky(this, mMsAction);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mTvCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // The popup is closed even when the request stops here for lack of network.
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.net_error, 2000);
                    return;
                }
                // Only ids strictly between 10000 and 65535 may get a sub-channel. For example
                // "10001" opens the create page with itself as CHANNEL_PARENT_ID, while "10000"
                // and "65535" do nothing. A non-numeric id makes parseInt throw
                // NumberFormatException.
                if (Integer.parseInt(channelId) > 10000 && Integer.parseInt(channelId) < 65535) {//私有频段
                    PageRouter.getInstance().build("ctrl://create.private.channel")
                            .withString(CHANNEL_PARENT_ID, channelId)
                            .navigation(FlowManager.getContext());
                    finish();
                }
            }
        });
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //软键盘收起时保存频段名称和简介
        if (mInputListener == null) {
            mInputListener = getInputListener();
        }
        // Keyboard visibility drives saving; the listener is unregistered and cleared in
        // onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, mInputListener);
        /**
         * 长按复制口令
         */
        mTvChannelPassword.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When the password is masked, nothing is copied, but returning true still
                // consumes the long press so no click follows.
                if (displayPassword) {// 设置为明文  可以复制
                    //处理复制逻辑
                    ClipboardManager mClipboardManager = (ClipboardManager) getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboardManager.setText(mTvChannelPassword.getText().toString().trim());
                    // 文本已复制提示
                    ToastUtils.showShort("口令已复制");
                    vibrator.vibrate(pattern, -1);

                    // Vibrates a second time only when the copy popup exists and is not currently
                    // showing.
                    if (mCopaypopupWindow != null && !mCopaypopupWindow.isShowing()) {
                        vibrator.vibrate(pattern, -1);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 关闭弹窗
     */
    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        // Each popup is closed only if it exists and is showing, so calling this repeatedly is
        // harmless.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        if (mCopaypopupWindow != null && mCopaypopupWindow.isShowing()) {
            mCopaypopupWindow.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Every later request, range check and comparison uses this id, so the launching
            // intent must supply "channelId".
            channelId = getIntent().getStringExtra("channelId");
            // 获取频段基本信息
            if (mPresenter != null) {
                mPresenter.getChannelInfo(channelId);
            }
        }
    }

    private void initCopayPopup() {
        // Inflated with a null root, so the popup's size comes from the WRAP_CONTENT values given
        // to PopupWindow.
        popupuView =
                LayoutInflater.from(PrivateChannelActivity.this).inflate(R.layout.copay_popup_view, null);
        LinearLayout flCopayPopup = popupuView.findViewById(R.id.fl_copayparent);
        // Drawable alpha runs 0–255, so 153 gives 60% opacity (153 / 255 = 0.6).
        flCopayPopup.getBackground().setAlpha(153);// 设置透明度
        mCopaypopupWindow = new PopupWindow(popupuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);//宽度 高度
        mCopaypopupWindow.setBackgroundDrawable(null);
        mCopaypopupWindow.setOutsideTouchable(true);
        mCopaypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including an outside touch, clears the highlight background from
                // the password field.
                mTvChannelPassword.setBackground(null);
            }
        });

        popupuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理复制逻辑
                ClipboardManager mClipboardManager = (ClipboardManager) getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the password field currently shows, trimmed, then clears
                // the highlight and closes the popup.
                mClipboardManager.setText(mTvChannelPassword.getText().toString().trim());
                //      文本已复制提示
                ToastUtils.showShort("口令已复制");
                mTvChannelPassword.setBackground(null);
                mCopaypopupWindow.dismiss();
            }
        });
    }


    @OnClick({R.id.fl_channel_add, R.id.tv_channel_password, R.id.iv_display_password,
            R.id.tv_enter_channel, R.id.et_channel_name, R.id.et_channel_introduce})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_channel_add:
                if (mPopWindow != null) {
                    // Shown only after initView has created the popup; the offset argument is a
                    // dimension resource converted to pixels.
                    mPopWindow.showAtAnchorView(iv, 2, 4,
                            (int) (getResources().getDimension(R.dimen.dp_px_27)), 2);
                }
                break;

            case R.id.tv_channel_password:
                // Sharing is allowed only in clear mode, so the masked placeholder is never
                // shared.
                if (displayPassword) {//密码明文显示的时候可以分享
                    ShareUtil.shareText(PrivateChannelActivity.this,
                            mTvChannelPassword.getText().toString().trim(), "口令分享");
                }
                break;

            // 密码显示  隐藏
            case R.id.iv_display_password:
                if (displayPassword) {
                    displayPassword = false;
                    // Masking shows a fixed eight-asterisk string, so the masked text does not
                    // reveal the password length.
                    mTvChannelPassword.setText("********");
                    mIvDisplayPassword.setImageResource(R.drawable.channel_private_btn_off);
                } else {
                    displayPassword = true;
                    mTvChannelPassword.setText(pwd);
                    mIvDisplayPassword.setImageResource(R.drawable.channel_private_btn_on);
                }
                break;
            /**
             * 进入频段
             */
            case R.id.tv_enter_channel:
                // 已是当前频段则直接返回主页；尚未进入过的频段先请求进入
                if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {
                    ActivityUtils.finishToActivity(MainActivity.class, false);
                    LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                    return;
                }
                // Looks for this channel in the global list. An entry whose enter flag is "0" has
                // not been entered yet, so the presenter sends a public or private enter request
                // and enterSuccess finishes the switch. A matching entry with any other flag, or
                // no match at all, falls through to the local switch below.
                for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                    if (channelType.getChannelId().equals(channelId)) {
                        if (!TextUtils.isEmpty(channelType.getEnter()) && channelType.getEnter().equals("0")) {
                            String userid = PreferenceService.getInstance().getUserId();
                            if (!CommonUtils.isPrivate(channelId)) {
                                mPresenter.enterPublicChannel(channelId,userid);
                            } else {
                                mPresenter.enterPrivateChannel(channelId,userid);
                            }
                            return;
                        }
                        break;
                    }
                }
                // Both events read the old channel from preferences, so setCurrentChannel must
                // come after them. Example: with current "100" and target "10001",
                // ChannelAction(3) carries 100→10001, TYPE_CHANGE_CHANNEL carries 100→10001, and
                // only then does the preference become "10001".
                LiveEventBus.get().with("channel.action", ChannelAction.class)//触发频段变化
                        .postValue(new ChannelAction(3)
                                .setOldChannel(PreferenceService.getInstance().getCurrentChannel())
                                .setNewChannel(channelId));
                LiveEventBus.get().with("MS_ACTION", MSAction.class)
                        .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(
                                PreferenceService.getInstance().getCurrentChannel(), channelId));
                PreferenceService.getInstance().setCurrentChannel(channelId);
                ActivityUtils.finishToActivity(MainActivity.class, false);
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                LogUtils.d("tv_enter_channel", channelId);
                break;

            /**
             *   编辑频段名字
             */
            case R.id.et_channel_name:
                if (mPresenter != null) {
                    // The ownership check answers through a callback. Only an owner gets clicked
                    // set and the name field made editable; for anyone else the tap does nothing.
                    mPresenter.isChannelOwner(PreferenceService.getInstance().getUserId(), channelId, new DBManager.DbBack<Boolean>() {
                        @Override
                        public void onBack(Boolean s) {
                            if (s) {
                                clicked = true;
                                setEditable(true, mEtChannelName);
                            }
                        }
                    });
                }
                break;

            /**
             *     编辑频段简介
             */
            case R.id.et_channel_introduce:
                if (mPresenter != null) {
                    // Same owner-only check as for the name, applied to the introduction field.
                    mPresenter.isChannelOwner(PreferenceService.getInstance().getUserId(), channelId, new DBManager.DbBack<Boolean>() {
                        @Override
                        public void onBack(Boolean s) {
                            if (s) {
                                clicked = true;
                                setEditable(true, mEtChannelIntroduce);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 设置频段信息
     */
    @Override
    public void onChannelInfoBack(final Channel channel) {
        // Set before the null check, so even a failed load turns on the empty-name check in the
        // keyboard listener.
        channelBack = true;
        if (channel == null) {
            LogUtils.e("onChannelInfoBack is null");
            return;
        }
        final String uid = PreferenceService.getInstance().getUserId();
        // 判断频段类型，是否可建子频段
        if (Integer.parseInt(channelId) > 10000 && Integer.parseInt(channelId) < 65535 && channel.getOwer().equals(uid)) {//私有频段
            fl_channel_add.setVisibility(View.VISIBLE);
        } else {
            fl_channel_add.setVisibility(View.GONE);
        }

        // 设置频段最大人数
        mTvMaxNum.setText(channel.getLim());
        // 频段名字
        String name = channel.getName();
        channelInfoName = name;
        mEtChannelName.setText(name);
        // 在线人数
        mTvOnlineNum.setText(channel.getPeoples() + "");
        LogUtils.d("Channel,", channel.toString());
        // 频段号
        mMiddleTitle.setText(channel.getId());
        //频段创建时间 -> 将UTC时间转为本地日期
        String utc = channel.getCtime().replace("Z", " UTC");
        SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        // No time zone is set, so the date is formatted in the device's default zone and can
        // differ by one day from the UTC date near midnight.
        SimpleDateFormat outDate = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = null;
        try {
            parse = inputDate.parse(utc);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String ss = parse != null ? outDate.format(parse) : "";
        // Stored before display so that toggling to clear mode later has the value.
        pwd = channel.getPwd();
        // 频段创建时间
        mTvCreateTime.setText(ss);
        // 频段口令
        if (displayPassword) {
            mTvChannelPassword.setText(pwd);
        } else {
            mTvChannelPassword.setText("********");
        }
        //频段属主，查询结果可能为空
        DBManager.getUser(channel.getOwer(), new DBManager.DbBack<UserEntity>() {
            @Override
            public void onBack(UserEntity userEntity) {
                if (userEntity != null) {
                    mTvChannelManager.setText(userEntity.callNumber);
                }
                if (userEntity != null && !TextUtils.isEmpty(userEntity.avatar)) {
                    if (userEntity.avatar.endsWith("defaultavatar.png")) {//默认头像使用本地资源
                        ImageUtil.loadUrlCircle(FlowManager.getContext(), "", R.drawable.defaultavatar, mIvManagerPicture);
                    } else {
                        ImageUtil.loadUrlCircle(FlowManager.getContext(), userEntity.avatar, R.drawable.defaultavatar, mIvManagerPicture);
                    }
                } else {
                    ImageUtil.loadUrlCircle(FlowManager.getContext(), "", R.drawable.defaultavatar, mIvManagerPicture);
                }
            }
        });
        // 属主默认头像
        ImageUtil.loadUrlCircle(FlowManager.getContext(), "", R.drawable.defaultavatar, mIvManagerPicture);
        // 频段简介
        mEtChannelIntroduce.setText(channel.getDtl());
        // Resets the change-detection baselines to the freshly loaded values.
        lastIntroduce = channel.getDtl();
        lastChannelName = channel.getName();
    }


    @Override
    public void onChannelUserBack(List<ChannelUserList.ChannelUser> userList) {
    }

    @Override
    public void onExitChannel(String status, String id, String desc) {
    }

    @Override
    public void onDeleteChannelUserSuccess(CommonSome success) {
    }

    /**
     * Called after the presenter's update succeeds; the local baselines were already updated when
     * the request was sent.
     */
    @Override
    public void onUpdateChannelSuccess(CommonNull success) {
        // 频道更改成功，同步界面
        LiveEventBus.get().with("channel.action", ChannelAction.class)
                .postValue(new ChannelAction(1));
    }

    /**
     * Finishes an entry request started from the enter tap. Setting the first matching entry's
     * flag to "1" makes the next tap on that channel take the direct switch path. Unlike that
     * path, no ChannelAction(3) is posted here.
     */
    @Override
    public void enterSuccess(String id) {
        // 标记为已进入
        for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
            if (id.equals(channelType.getChannelId())) {
                channelType.setEnter("1");
                break;
            }
        }
        // Read before overwriting so the change event carries the previous channel as its source.
        String nowChannel = PreferenceService.getInstance().getCurrentChannel();
        PreferenceService.getInstance().setCurrentChannel(id);
        // 通知底层切换新频段
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(nowChannel, id));
        ActivityUtils.finishToActivity(MainActivity.class, false);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
    }


    /**
     * Enabling makes the field focusable, shows the cursor, focuses it and opens the keyboard.
     * Disabling removes focusability and the cursor, then hides the keyboard.
     */
    public void setEditable(boolean isEdit, EditText mEditText) {
        mEditText.setCursorVisible(isEdit); //光标, 可见
        mEditText.setFocusable(isEdit);
        mEditText.setFocusableInTouchMode(isEdit); //触摸, 可编辑
        if (isEdit) {
            mEditText.setVisibility(View.VISIBLE);
            mEditText.requestFocus(); //获取焦点, 光标出现
            KeyboardUtils.showSoftInput(mEditText);//弹出键盘
        } else {
            KeyboardUtils.hideSoftInput(mEditText);//隐藏键盘
        }
    }

    @Override
    public void onError(CtrlError e) {
        // Reports presenter failures as a two-second toast with the error's message.
        showToast(e.getErrorMessage(), 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInputListener != null) {
            // Unregistration is keyed by the window, and the field is cleared so the listener is
            // not unregistered twice.
            KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
            mInputListener = null;
        }
        // Stops any vibration pattern still playing from a copy.
        vibrator.cancel();
        LiveEventBus.get().with("MS_ACTION", MSAction.class)
                .observer(this, mMsAction);
        if (mCopaypopupWindow != null && mCopaypopupWindow.isShowing()) {
            mCopaypopupWindow.dismiss();
        }
    }

    /**
     * Height 0 means the keyboard has closed. An emptied name is checked first: the old name is
     * restored and the method returns with the fields still editable and clicked unchanged.
     * Otherwise both fields are locked, and a save happens only when clicked is set.
     */
    private KeyboardUtils.OnSoftInputChangedListener getInputListener() {
        return new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {
                    if ((mEtChannelName.getText().toString()).length() == 0 && channelBack) {
                        showToast("频段名称不为空", 2000);
                        mEtChannelName.setText(channelInfoName);
                        return;
                    }
                    setEditable(false, mEtChannelIntroduce);
                    setEditable(false, mEtChannelName);
                    if (mEtChannelIntroduce.getText() != null && mEtChannelName.getText() != null && clicked) {
                        //保存只针对简介和名称
                        String introduce = mEtChannelIntroduce.getText().toString();
                        String name = mEtChannelName.getText().toString();
                        // Updated before the unchanged check, so a later empty-name restore uses
                        // this text.
                        channelInfoName = name;
                        //简介和名称都未改变时不保存
                        if (!TextUtils.isEmpty(introduce) && TextUtils.equals(introduce, lastIntroduce)
                                && !TextUtils.isEmpty(name) && TextUtils.equals(name, lastChannelName))
                            return;
                        // Chooses the name message when the introduction is unchanged, and the
                        // introduction message otherwise, including when both changed.
                        String tips = introduce.equals(lastIntroduce) ? getResources().getString(R.string.channel_update_name)
                                : getResources().getString(R.string.channel_update_introduce);
                        // Reset before the request is sent, so one edit produces at most one
                        // update even if the keyboard toggles again.
                        clicked = false;
                        if (mPresenter != null) {
                            mPresenter.updateChannel(PreferenceService.getInstance().getUserId(), channelId,
                                    name, introduce, tips);
                            //快捷频道信息保存
                            List<FastChannel> fastChannels = CommonUtils.getAllFastChannel();
                            // Every stored fast channel with this id gets the new name and is
                            // written back at its same index; the introduction is not stored
                            // there.
                            for (int i = 0; i < fastChannels.size(); i++) {
                                FastChannel item = fastChannels.get(i);
                                if (item != null && item.getId().equals(channelId)) {
                                    item.setName(name);
                                    PreferenceService.getInstance().setFastChannel(i, item);
                                }
                            }
                            //替换历史
                            lastIntroduce = introduce;
                            lastChannelName = name;
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int bindLayout() {
        // Layout that supplies every view bound with @BindView above.
        return R.layout.activity_private_channel;
    }


}
