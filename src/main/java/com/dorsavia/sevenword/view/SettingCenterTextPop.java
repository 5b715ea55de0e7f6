/*
 * Centered popup that shows a channel name and a block of detail text, with a back button that
 * closes it. Both setters store the value and, once onCreate has found the views, also update them
 * directly, so they work before or after the popup is built.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

public class SettingCenterTextPop extends CenterPopupView {


  public String text;
  String channelName;

  public String getChannelName() {
    return channelName;
  }

  public SettingCenterTextPop setChannelName(String channelName) {
    this.channelName = channelName;
    if(tvChannelName!=null){
      tvChannelName.setText(channelName);
    }
    return this;
  }

  public SettingCenterTextPop setText(String text) {
    this.text = text;
    if(viewById!=null){
      viewById.setText(text);
    }
    return this;
  }

  public SettingCenterTextPop(Context context) {
    super(context);
  }
  private TextView viewById;
  private TextView tvChannelName;

  @Override
  protected void onCreate() {
    super.onCreate();
    findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    tvChannelName=findViewById(R.id.tvChannelName);
    tvChannelName.setText(channelName);
    viewById=findViewById(R.id.tv_center);
    // Null or empty text shows a placeholder hint instead of detail text.
    if(!TextUtils.isEmpty(text)){
      viewById.setText(text);
          }else {
      viewById.setHint("(暂无详情)");
    }
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.layout_setting_center_text_pop;
  }
}
