/*
 * Creates a private channel, or a sub-channel when the intent carries "CHANNEL_PARENT_ID". On
 * open, initData asks the presenter to create the channel on the server, and
 * onCreateChannelSuccess fills in its number, password and limit, keeps the real channel id and
 * enables the enter button. The enter button sends the name and description through updateChannel.
 * onUpdateChannelSuccess builds a local channel record, saves it, adds it to the shared channel
 * list, makes it the current channel and posts channel-change and page-change events before
 * returning to MainActivity. Backing out while a channel id is held deletes that channel on the
 * server.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.CreateChannelPresenter;
import com.dorsavia.sevenword.activity.view.CreateChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.fragment.adapter.ShareInfoAdapter;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.utils.ShareUtil;
import com.dorsavia.sevenword.view.TitleLayout;

public class CreatePrivateChannelActivity extends BaseMvpActivity<CreateChannelPresenter> implements CreateChannelView {

  @BindView(R.id.rl_title_bar)
  TitleLayout mTitleLayout;

  @BindView(R.id.tv_channel_no)
  TextView mTvChannelNo;

  @BindView(R.id.et_channel_name)
  EditText mEtChannelName;

  @BindView(R.id.tv_channel_password)
  TextView mTvChannelPassword;

  @BindView(R.id.et_channel_introduce)
  EditText mEtChannelIntroduce;

  @BindView(R.id.tv_max_num)
  TextView mTvMaxNum;

  @BindView(R.id.tv_enter_channel)
  TextView mTvEnterChannel;

  private Vibrator vibrator;
  private ShareInfoAdapter mAdapter;
  /**
   * Set only by onCreateChannelSuccess. While it is non-empty, onBackPressed deletes the channel,
   * and update and save calls use it as the id.
   */
  private String channelId;
  private String userId;

  /**
   * The creation time from the server, copied into the saved channel record.
   */
  String ctm;
  /**
   * The parent channel id from the intent; null or empty means a top-level private channel.
   */
  private String stringExtra;

  @Override
  protected CreateChannelPresenter createPresenter() {
    return new CreateChannelPresenter();
  }

  @Override
  protected int bindLayout() {
    return R.layout.activity_create_private_channel;
  }

  @Override
  protected void initData(Bundle bundle) {
    Intent intent = getIntent();
    if (intent != null) {
      stringExtra = intent.getStringExtra("CHANNEL_PARENT_ID");
      mTitleLayout.setMiddleTitle(TextUtils.isEmpty(stringExtra) ? "新建私有频道" : "新建子频道");
    }
    String userCcno = PreferenceService.getInstance().getUserCcno();
    // "P" plus the user's call number is the default name; the same fallback is rebuilt in the
    // focus listener, in onViewClicked and in onUpdateChannelSuccess.
    mEtChannelName.setHint("P" + userCcno);
    if (mPresenter != null) {
      userId = PreferenceService.getInstance().getUserId();
      // A top-level channel is requested only when a user id is stored; the sub-channel request is
      // sent without that check.
      if (TextUtils.isEmpty(stringExtra)) {
        if (!TextUtils.isEmpty(userId)) {
          mPresenter.createChannel(userId);
        }
      } else {
        mPresenter.createSubChannel(userId, stringExtra);
      }
    }
  }

  @Override
  protected void initView() {
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    mTvChannelNo.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
    mTvChannelPassword.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
    // The enter button stays disabled until the server has returned a channel, because
    // updateChannel needs channelId.
    mTvEnterChannel.setClickable(false);
    mTitleLayout.setListener(() -> onBackPressed());
    // Focus clears the hint so it does not sit behind typed text; when focus leaves an empty
    // field, the default name hint comes back.
    mEtChannelName.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        mEtChannelName.setHint("");
      } else {
        if (mEtChannelName.getText() != null && mEtChannelName.getText().length() >= 1) {
        } else {
          mEtChannelName.setHint("P" + PreferenceService.getInstance().getUserCcno());
        }
      }
    });
    mEtChannelIntroduce.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        mEtChannelIntroduce.setHint("");
      } else {
        if (mEtChannelIntroduce.getText() != null && mEtChannelIntroduce.getText().length() >= 1) {
        } else {
          mEtChannelIntroduce.setHint(R.string.channel_description_hint);
        }
      }
    });
    // Returning true consumes the long press, so sharing the password text does not also trigger a
    // click.
    mTvChannelPassword.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ShareUtil.shareText(CreatePrivateChannelActivity.this, mTvChannelPassword.getText().toString().trim(), "口令分享");
        return true;
      }
    });
  }

  @Override
  protected void dimissPopo() {
    super.dimissPopo();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Reaching MainActivity through onUpdateChannelSuccess finishes this screen without passing
   * through here, so only a channel that was never confirmed gets deleted.
   */
  @Override
  public void onBackPressed() {
    if (mPresenter != null) {
      if (!TextUtils.isEmpty(channelId)) {
        mPresenter.deleteChannel(userId, channelId);
      }
    }
    super.onBackPressed();
  }

  @OnClick({R.id.tv_enter_channel})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_enter_channel:
        if (mPresenter != null) {
          String channelName = "P" + PreferenceService.getInstance().getUserCcno();
          // An empty name field falls back to "P" plus the call number.
          if (mEtChannelName.getText() != null && mEtChannelName.getText().length() > 0) {
            channelName = mEtChannelName.getText().toString();
            mEtChannelName.setText(channelName);
          }
          String desc = "";
          if (mEtChannelIntroduce.getText() != null) {
            desc = mEtChannelIntroduce.getText().toString();
          }
          // Disabled to block duplicate submits; onError or the save callback in
          // onUpdateChannelSuccess enables it again.
          mTvEnterChannel.setClickable(false);
          mPresenter.updateChannel(userId, channelId, channelName, desc);
        }
        break;
    }
  }

  @Override
  public void onCreateChannelSuccess(CommonSome commonSome) {
    if (commonSome != null) {
      // The id kept for server calls comes from getRealChannelId, while the number shown to the
      // user is getChannelId, a separate value.
      channelId = commonSome.getRealChannelId();
      mTvChannelNo.setText(commonSome.getChannelId());
      mTvChannelPassword.setText(commonSome.getPwd());//pwd
      mTvEnterChannel.setClickable(true);
      mTvEnterChannel.setBackgroundResource(R.color.color_bg_8d);
      mTvMaxNum.setText(commonSome.getNum());//lim

      //ctime
      ctm = commonSome.getCtm();
    }
  }

  @Override
  public void onUpdateChannelSuccess(CommonNull commonNull) {
    if (mPresenter != null) {
      // The local channel record is built only inside this callback, once the user entity has been
      // returned, because it needs the user's avatar.
      DBManager.getUser(userId, new DBManager.DbBack<UserEntity>() {
        @Override
        public void onBack(UserEntity entity) {
          NewChannelList.ChannelType channelType = new NewChannelList.PrivateChannel();
          String a_avatar = entity.avatar;
          channelType.setId(channelId);
          channelType.setName(mEtChannelName.getText() == null || mEtChannelName.getText().length() < 1 ? "P" + PreferenceService.getInstance().getUserCcno() : mEtChannelName.getText().toString());
          channelType.setOwnerCallSign(PreferenceService.getInstance().getUserCcno());
          // The counts start at 1 for a newly created channel.
          channelType.setCnt(1);
          channelType.setOwer(userId);
          channelType.setPeoples(1);
          channelType.setCtime(ctm);
          channelType.setPwd(mTvChannelPassword.getText().toString());
          channelType.setA_avatar(a_avatar);
          channelType.setDtl(mEtChannelIntroduce.getText() == null ? "" : mEtChannelIntroduce.getText().toString());
          channelType.setLim(mTvMaxNum.getText().toString());
          ((CreateChannelPresenter) mPresenter).saveChannel(channelType);
          BaseApplication.allChannelList.add(channelType);
          mTvEnterChannel.setClickable(true);

          //发动进频道广播
          String oldId = PreferenceService.getInstance().getCurrentChannel();
          PreferenceService.getInstance().setCurrentChannel(channelId);
          LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(oldId, channelId));
          // The false flag keeps MainActivity open and finishes the activities above it; the
          // page-change event is posted after that.
          ActivityUtils.finishToActivity(MainActivity.class, false);
          LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
        }
      });
    }
  }

  @Override
  public void onSearchCallSignBack(String ccNo, SearchUserStatusResult result) {
    // The member count from the call-sign search is written into the same field that the create
    // callback fills with the limit.
    mTvMaxNum.setText("" + result.getMembers());
  }

  @Override
  public void onError(CtrlError error) {
    showToast(error.getErrorMessage(), 2000L);
    mTvEnterChannel.setClickable(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Stops any vibration still running from this screen before the base class tears down.
    vibrator.cancel();
    super.onDestroy();
  }
}
