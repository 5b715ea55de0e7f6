/*
 * Password dialog for joining a channel. Confirm reads the typed password and first looks for a
 * locally stored channel with that password; if one exists, its id goes straight to the result
 * listener. Otherwise it calls the channel-entry API with the user id given through setData. A
 * successful reply is saved into the local channel table and merged into the shared
 * BaseApplication.allChannelList before the listener gets the channel id, and an error reply goes
 * to onFailed. dismiss resets the field so every showing starts empty.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class PdIntoChannelPop extends CenterPopupView {

    private EditText mEtPassword;
    private TextView mTvCancel, mTvConfirm;
    private onResultListener mListener;
    /**
     * Set by setData; while it is null or empty, confirm does nothing.
     */
    private String userId;

    public PdIntoChannelPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    /**
     * The cursor stays hidden and the hint reads "PASSWORD" until the field is tapped; dismiss
     * later restores a string-resource hint instead.
     */
    private void initView() {
        mEtPassword = findViewById(R.id.et_pass_word);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
        ((TextView) findViewById(R.id.et_pass_word)).setHint("PASSWORD");
        //关闭光标
        mEtPassword.setCursorVisible(false);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel callback runs before the dialog closes.
                onCancelBtnListener.onCancel();
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enterChannel();
            }
        });

        // Tapping the field shows the cursor and clears the hint; dismiss reverses both.
        mEtPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置光标可见
                mEtPassword.setCursorVisible(true);
                mEtPassword.setHint("");
            }
        });
    }

    /**
     * Both setters return this so they can be chained before the popup is shown.
     */
    public PdIntoChannelPop setListener(onResultListener listener) {
        mListener = listener;
        return this;
    }

    public PdIntoChannelPop setData(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Returns early, with nothing disabled, when there is no user id or the password is empty. A
     * local match skips the network entirely.
     */
    private void enterChannel() {
        if (mEtPassword.getText() == null || TextUtils.isEmpty(userId))
            return;
        String pwd = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        // Confirm is disabled against repeated submissions while the lookup or request runs; the
        // callbacks and dismiss turn it back on.
        mTvConfirm.setClickable(false);
        KeyboardUtils.hideSoftInput(mEtPassword);

        // Finds a stored channel whose password equals the typed one; querySingle yields that row
        // or null.
        ChannelEntity channelEntity = SQLite.select().from(ChannelEntity.class)
                .where(ChannelEntity_Table.password.eq(pwd)).querySingle();
        if (channelEntity != null) {
            mListener.onEnterSuccess(channelEntity.channelId);
            dismiss();
        } else {
            CtrlApiChannel.enterChannel(this, userId, pwd, "", new RequestCallback<BaseResponse<EnterGroupBean>>() {
                @Override
                public void onSuccess(BaseResponse<EnterGroupBean> data) {
                    // Dismissing first clears the input and re-enables confirm before the reply is
                    // processed.
                    dismiss();
                    if (data.isSuccess() && data.getData() != null) {
                        if (mListener != null) {
                            // One entity object is refilled and saved once for each returned
                            // channel info, so after the loop its fields hold the last item's
                            // values.
                            ChannelEntity channelEntity = new ChannelEntity();
                            List<EnterGroupBean.ChInfoBean> chInfo = data.getData().getChInfo();
                            // This id is overwritten by each item's id inside the loop; the
                            // listener still receives getCh at the end.
                            channelEntity.channelId = data.getData().getCh();
                            for (int i = 0; i < chInfo.size(); i++) {
                                EnterGroupBean.ChInfoBean chInfoBean = chInfo.get(i);
                                channelEntity.channelName = chInfoBean.getName();
                                channelEntity.channelId = chInfoBean.getId();
                                channelEntity.userId = userId;
                                channelEntity.createTime = chInfoBean.getCtime();
                                // A channel counts as public exactly when CommonUtils.isPrivate
                                // reports false for its id.
                                channelEntity.isPublic = !CommonUtils.isPrivate(chInfoBean.getId());
                                channelEntity.limit = chInfoBean.getLim();
                                channelEntity.ownerCallSign = chInfoBean.getOwnerCallSign();
                                channelEntity.ownerId = chInfoBean.getOwer();
                                channelEntity.colors = chInfoBean.getColors();
                                channelEntity.logo = chInfoBean.getLogo();
                                channelEntity.password = chInfoBean.getPwd();
                                channelEntity.introduce = chInfoBean.getDtl();
                                channelEntity.anchor = chInfoBean.getPst();
                                channelEntity.topping = chInfoBean.getTopping();
                                // Every channel joined through this dialog is filed under group
                                // "-1" with the fixed group name below.
                                channelEntity.groupId = "-1";
                                channelEntity.groupName = "\u6211\u7684\u79c1\u6709\u9891\u6bb5";
                                channelEntity.cnt = chInfoBean.getCnt();
                                // A server count of 4 is stored as 5; the shared list entry below
                                // gets the same +1.
                                channelEntity.peoples = chInfoBean.getPeoples() + 1;//加上human
                                // Stored avatar URLs are the common header followed by the
                                // returned path, while the shared list keeps only the raw paths.
                                channelEntity.ownerPhoto = CommonUtils.getAvatarHeader() + chInfoBean.getA_avatar();
                                channelEntity.anchorPhoto = CommonUtils.getAvatarHeader() + chInfoBean.getP_avatar();
                                channelEntity.save();


                                // Keeps the in-memory list in step with the database: an entry
                                // with the same channel id is updated in place, otherwise a
                                // PrivateChannel built from the info is appended with enter set to
                                // "0".
                                boolean hasFound = false;
                                for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                                    if (channelType.getChannelId().equals(chInfoBean.getId())) {
                                        channelType.setName(chInfoBean.getName());
                                        channelType.setCtime(chInfoBean.getCtime());
                                        channelType.setLim(chInfoBean.getLim());
                                        channelType.setOwnerCallSign(chInfoBean.getOwnerCallSign());
                                        channelType.setOwer(chInfoBean.getOwer());
                                        channelType.setColors(chInfoBean.getColors());
                                        channelType.setLogo(chInfoBean.getLogo());
                                        channelType.setDtl(chInfoBean.getDtl());
                                        channelType.setPst(chInfoBean.getPst());
                                        channelType.setTopping(chInfoBean.getTopping());
                                        channelType.setCnt(chInfoBean.getCnt());
                                        channelType.setPeoples(chInfoBean.getPeoples() + 1);
                                        channelType.setA_avatar(chInfoBean.getA_avatar());
                                        channelType.setP_avatar(chInfoBean.getP_avatar());
                                        hasFound = true;
                                        break;
                                    }
                                }
                                if (!hasFound) {
                                    NewChannelList.ChannelType privateChannel = new NewChannelList.PrivateChannel(chInfoBean);
                                    privateChannel.setEnter("0");
                                    BaseApplication.allChannelList.add(privateChannel);
                                }
                            }
                            // Reached only after every returned item has been saved and merged.
                            mListener.onEnterSuccess(data.getData().getCh());
                        }
                    } else {
                        // An unsuccessful reply or a missing data body both end up here with the
                        // response's error.
                        if (mListener != null) {
                            mListener.onFailed(data.getError());
                        }
                    }
                    mTvConfirm.setClickable(true);
                }

                @Override
                public void onError(Throwable e) {
                    // Transport errors are only logged: no listener is told, and the dialog stays
                    // open with confirm usable again.
                    LogUtils.d("enterChannel error=" + e.getMessage());
                    mTvConfirm.setClickable(true);
                }
            });
        }
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mTvConfirm.setClickable(true);
        mEtPassword.setCursorVisible(false);
        mEtPassword.setText("");
        mEtPassword.setHint(R.string.channel_password2);
    }


    /**
     * Receives the joined channel id or the server error.
     */
    public interface onResultListener {
        void onEnterSuccess(String channelId);

        void onFailed(CtrlError error);
    }

    /**
     * Called when cancel is tapped; set through setOnCancelBtnListener.
     */
    public interface onCancelBtnListener {
        void onCancel();
    }
    onCancelBtnListener onCancelBtnListener;

    public void setOnCancelBtnListener(onCancelBtnListener onCancelBtnListener) {
        this.onCancelBtnListener = onCancelBtnListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_pd_enter_channel;
    }
}
