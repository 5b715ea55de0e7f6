/*
 * Shows a centered popup where the user turns a message do-not-disturb rule on or off, picks week
 * days in a seven-tab strip and sets start and end times on four hour and quarter-hour wheels.
 * Every edit is written straight into one NoDisturb object, which is first loaded from the locally
 * cached value. turnFunction switches the whole form between its enabled and locked look and
 * behavior. On confirm, a changed value is sent to the server and cached only after success, and
 * the host hears the result through OnSelectedChange.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.NoDisturb;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgNoDisturbPopExt extends CenterPopupView {

    /**
     * Single source of truth for the form; starts as NoDisturb(0L) and is overwritten with the
     * cached value in initData when one exists.
     */
    private NoDisturb disturb;
    private OnSelectedChange selectedChangeListener;
    private TabLayout mTabWeek;
    private WheelPicker mWheelStartH;
    private WheelPicker mWheelStartM;
    private WheelPicker mWheelEndH;
    private WheelPicker mWheelEndM;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private RadioButton mRadioButtonLoop;
    private RadioButton mRadioButtonClose;
    private TextView mTvStartDot;
    private TextView mTvEndDot;
    private TextView mTvTomorrow;
    private View vSelectLine;
    /**
     * Returning true consumes every touch, so a wheel carrying this listener cannot be scrolled;
     * setting the listener back to null unlocks it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public MsgNoDisturbPopExt(Context context) {
        super(context);
        this.disturb = new NoDisturb(0L);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run first because the later steps use the found views; initData positions
        // the wheels before initListener attaches itemSelectedListener, so the initial positions
        // are not written back into disturb.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTabWeek = findViewById(R.id.tab_week);
        vSelectLine = findViewById(R.id.v_select_line);
        mWheelStartH = findViewById(R.id.wheel_start_left);
        mWheelStartM = findViewById(R.id.wheel_start_right);
        mTvTomorrow = findViewById(R.id.tv_tomorrow);
        mWheelEndH = findViewById(R.id.wheel_end_left);
        mWheelEndM = findViewById(R.id.wheel_end_right);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
        mRadioButtonLoop = findViewById(R.id.rb_loop);
        mRadioButtonClose = findViewById(R.id.rb_close);
        mTvStartDot = findViewById(R.id.tv_start_dot);
        mTvEndDot = findViewById(R.id.tv_end_dot);

    }

    private void reset() {

    }

    private void initData() {
        //从本地缓存读取当前免打扰设置
        String disturbing = PreferenceService.getInstance().getMessageDisturbExt();
        if (!TextUtils.isEmpty(disturbing)) {
            // The cache must hold a decimal long; any other non-empty text makes Long.parseLong
            // throw NumberFormatException.
            disturb.setDisturb(Long.parseLong(disturbing));
        }
        mRadioButtonLoop.setChecked(disturb.isOpen());
        mRadioButtonClose.setChecked(disturb.isOpen());
        createTab();
        //显示时间
        createDisturbTime(disturb.getStartIndex(), disturb.getEndIndex());
        checkWheelAble(disturb.isOpen());
        // turnFunction runs after checkWheelAble, so the radio states, colors and touch listeners
        // it sets are the ones left on screen.
        turnFunction(disturb.isOpen());

    }

    /**
     * Each tab gets a custom TextView whose Boolean tag records whether that day is picked; later
     * code casts this tag, so every tab must have one, and tab i maps to NoDisturb.WEEK_INDEXS[i].
     */
    private void createTab() {
        //初始化开关,不触发changeListener
        for (int i = 0; i < 7; i++) {
            TabLayout.Tab newTab = mTabWeek.newTab();
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ConstraintLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.dp_px_70)
                    , getResources().getDimensionPixelSize(R.dimen.dp_px_70)
            ));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_px_36));
            textView.setText(NoDisturb.WEEK[i]);
            // Four looks: when off, picked days use bg_circle_solid_ce and the rest
            // bg_close_circle_e8; when on, picked days use bg_circle_solid_8d and the rest
            // bg_circle_solid_ce, the same mapping turnFunction uses.
            if (!disturb.isOpen()) {
                if (disturb.isWeekDay(NoDisturb.WEEK_INDEXS[i])) {
                    textView.setTag(true);
                    textView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                } else {
                    textView.setTag(false);
                    textView.setBackgroundResource(R.drawable.bg_close_circle_e8);
                }
            } else {//选中
                if (disturb.isWeekDay(NoDisturb.WEEK_INDEXS[i])) {
                    textView.setTag(true);
                    textView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                } else {
                    textView.setTag(false);
                    textView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                }
            }
            newTab.setCustomView(textView);
            mTabWeek.addTab(newTab);
        }
    }

    private void createDisturbTime(int start, int end) {
        //时间
        List<String> hour = new ArrayList<>();
        // The minute wheel offers only quarter hours, so each time is an index counting quarter
        // hours from midnight, from 0 to 95.
        List<String> minute = Arrays.asList("00", "15", "30", "45");
        for (int i = 0; i < 24; i++) {
            // Pads single digits so the hour wheel reads "00" to "23".
            if (i < 10) {
                hour.add("0" + i);
            } else {
                hour.add(i + "");
            }
        }
        mWheelStartH.setData(hour);
        mWheelStartH.setCyclic(true);
        mWheelStartM.setData(minute);
        mWheelStartM.setCyclic(true);
        mWheelEndH.setData(hour);
        mWheelEndH.setCyclic(true);
        mWheelEndM.setData(minute);
        mWheelEndM.setCyclic(true);
        LogUtils.d("start=" + start + "**end=" + end);
        // An index splits into hour and quarter: for example 37 gives hour position 37 / 4 = 9 and
        // minute position 37 % 4 = 1, shown as 09:15.
        mWheelStartH.setSelectedItemPosition(start / 4);
        mWheelStartM.setSelectedItemPosition(start % 4);

        mWheelEndH.setSelectedItemPosition(end / 4);
        mWheelEndM.setSelectedItemPosition(end % 4);

        // Visibility follows disturb.displayTomorrow() and is only changed when it differs from
        // the current state.
        if (disturb.displayTomorrow()) {
            if (mTvTomorrow.getVisibility() != View.VISIBLE) {
                mTvTomorrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvTomorrow.getVisibility() == View.VISIBLE) {
                mTvTomorrow.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shared by all four wheels and told apart by view id; each change keeps the other half of the
     * same index, e.g. with start 37 (09:15), picking hour 22 calls setStartIndex(22, 1) for
     * 22:15, and the tomorrow label is rechecked after every change.
     */
    private WheelPicker.OnItemSelectedListener itemSelectedListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            int start = disturb.getStartIndex();
            int end = disturb.getEndIndex();
            switch (picker.getId()) {
                case R.id.wheel_start_left:
                    disturb.setStartIndex(position, start % 4);
                    break;
                case R.id.wheel_start_right:
                    disturb.setStartIndex(start / 4, position);
                    break;
                case R.id.wheel_end_left:
                    disturb.setEndIndex(position, end % 4);
                    break;
                case R.id.wheel_end_right:
                    disturb.setEndIndex(end / 4, position);
                    break;
                default:
                    break;
            }
            //重置显示
            if (disturb.displayTomorrow()) {
                if (mTvTomorrow.getVisibility() != View.VISIBLE) {
                    mTvTomorrow.setVisibility(View.VISIBLE);

                }
            } else {
                if (mTvTomorrow.getVisibility() == View.VISIBLE) {
                    mTvTomorrow.setVisibility(View.GONE);

                }
            }
        }
    };

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    private void initListener() {
        // Both radio buttons only update disturb and redraw through turnFunction; nothing is saved
        // until confirm.
        mRadioButtonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                disturb.open(false);
                //view change
                turnFunction(disturb.isOpen());
            }
        });
        mRadioButtonLoop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disturb.open(true);
                turnFunction(disturb.isOpen());
            }
        });
        // onTabSelected and onTabReselected do the same toggle, so tapping a new tab or the
        // current one both flip that day; onTabUnselected does nothing, which keeps a day picked
        // when another tab is tapped.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    // The tag flips first and the background follows it, then the new tag value is
                    // written into disturb for that day.
                    if ((boolean) customView.getTag()) {
                        customView.setTag(false);
                        customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    } else {
                        customView.setTag(true);
                        customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                    }
                    disturb.setWeekDay(NoDisturb.WEEK_INDEXS[tab.getPosition()], (boolean) customView.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    if ((boolean) customView.getTag()) {
                        customView.setTag(false);
                        customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    } else {
                        customView.setTag(true);
                        customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                    }
                    disturb.setWeekDay(NoDisturb.WEEK_INDEXS[tab.getPosition()], (boolean) customView.getTag());
                }
            }
        };

        mWheelStartH.setOnItemSelectedListener(itemSelectedListener);
        mWheelStartM.setOnItemSelectedListener(itemSelectedListener);
        mWheelEndH.setOnItemSelectedListener(itemSelectedListener);
        mWheelEndM.setOnItemSelectedListener(itemSelectedListener);
        //取消
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling dealDisturbTime, so nothing is cached or sent to the
                // server.
                reset();
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean openOrClose = disturb.isOpen();
                // Only an enabled rule needs a picked day; a disabled one is confirmed with no
                // days at all. On failure the popup stays open, and the prompt goes out only if a
                // listener is set.
                if (openOrClose && !disturb.isWeekChecked()) {
                    //提示选取星期,必须至少选1天
                    if (selectedChangeListener != null) {
                        selectedChangeListener.onShowToast("请选择星期");
                    }
                    return;
                }
                dealDisturbTime(openOrClose);
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Applies one color to the tomorrow label, both dot labels and the selected text of all four
     * wheels; turnFunction uses it for both states.
     */
    private void changeState(int color) {
        mTvTomorrow.setTextColor(color);
        mTvStartDot.setTextColor(color);
        mTvEndDot.setTextColor(color);
        mWheelEndH.setSelectedItemTextColor(color);
        mWheelEndM.setSelectedItemTextColor(color);
        mWheelStartH.setSelectedItemTextColor(color);
        mWheelStartM.setSelectedItemTextColor(color);

    }

    /**
     * true unlocks the form: the tab listener is added, picked days get bg_circle_solid_8d, text
     * turns #8d99ae and the wheels accept touches. false removes the tab listener, shows picked
     * days as bg_circle_solid_ce and the rest as bg_close_circle_e8, uses #cecece and locks the
     * wheels with touchListener.
     */
    private void turnFunction(boolean value) {
        mRadioButtonLoop.setChecked(value);
        mRadioButtonClose.setChecked(!value);
        if (value) {
            mTabWeek.addOnTabSelectedListener(tabSelectedListener);
            for (int i = 0; i < mTabWeek.getTabCount(); i++) {
                // getTabAt and the tag cast rely on every tab having been built by createTab with
                // a custom view and a Boolean tag.
                View customView = mTabWeek.getTabAt(i).getCustomView();
                if ((boolean) customView.getTag()) {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                } else {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                }
            }

            changeState(Color.parseColor("#8d99ae"));
            mWheelEndH.setOnTouchListener(null);
            mWheelEndM.setOnTouchListener(null);
            mWheelStartH.setOnTouchListener(null);
            mWheelStartM.setOnTouchListener(null);
        } else {//不可点击
            mTabWeek.removeOnTabSelectedListener(tabSelectedListener);
            for (int i = 0; i < mTabWeek.getTabCount(); i++) {
                View customView = mTabWeek.getTabAt(i).getCustomView();
                if ((boolean) customView.getTag()) {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                } else {
                    customView.setBackgroundResource(R.drawable.bg_close_circle_e8);
                }
            }
            changeState(Color.parseColor("#cecece"));
            mWheelEndH.setOnTouchListener(touchListener);
            mWheelEndM.setOnTouchListener(touchListener);
            mWheelStartH.setOnTouchListener(touchListener);
            mWheelStartM.setOnTouchListener(touchListener);
        }


    }

    /**
     * Sets colors and touch locks like turnFunction but with the opposite mapping: true applies
     * #cecece and locks the wheels, false applies #8d99ae and unlocks them.
     */
    private void checkWheelAble(Boolean able) {
        if (able) {
            int color = Color.parseColor("#cecece");
            mTvTomorrow.setTextColor(color);
            mTvStartDot.setTextColor(color);
            mTvEndDot.setTextColor(color);
            mWheelEndH.setSelectedItemTextColor(color);
            mWheelEndM.setSelectedItemTextColor(color);
            mWheelStartH.setSelectedItemTextColor(color);
            mWheelStartM.setSelectedItemTextColor(color);
            //不可点击
            mWheelEndH.setOnTouchListener(touchListener);
            mWheelEndM.setOnTouchListener(touchListener);
            mWheelStartH.setOnTouchListener(touchListener);
            mWheelStartM.setOnTouchListener(touchListener);
        } else {
            int color = Color.parseColor("#8d99ae");
            mTvTomorrow.setTextColor(color);
            mTvStartDot.setTextColor(color);
            mTvEndDot.setTextColor(color);
            mWheelEndH.setSelectedItemTextColor(color);
            mWheelEndM.setSelectedItemTextColor(color);
            mWheelStartH.setSelectedItemTextColor(color);
            mWheelStartM.setSelectedItemTextColor(color);
            mWheelStartH.setOnTouchListener(null);
            mWheelStartM.setOnTouchListener(null);
            mWheelEndH.setOnTouchListener(null);
            mWheelEndM.setOnTouchListener(null);
        }
    }

    /**
     * Compares encoded values as decimal strings; the server update runs only when the value
     * differs from the cache, while onConfirm is called either way, with the week tip and time
     * text taken from disturb.
     */
    private void dealDisturbTime(boolean openOrClose) {
        //设置保存入SharedReference
        String oldDisturbing = PreferenceService.getInstance().getMessageDisturbExt();
        String newDisturbing = disturb.getDisturb() + "";
        //提交更新

        if (!oldDisturbing.equals(newDisturbing)) {
            //更新服务器,成功后缓存起来
            updateNoDisturb(newDisturbing);
        }
        if (selectedChangeListener != null) {
            selectedChangeListener.onConfirm(disturb.weekTip(), disturb.displayTime(), openOrClose);
        }
    }

    public void updateNoDisturb(String noDisturb) {
        // Only the no-disturb field is filled; the others are passed as empty strings. The
        // value is cached only once the server accepts it, so cache and server stay in step.
        CtrlApiUser.setUserSetting(this, PreferenceService.getInstance().getUserId(), "", "", noDisturb, "", new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                PreferenceService.getInstance().setMessageDisturbExt(noDisturb);
            }
        });

    }

    public MsgNoDisturbPopExt setOnSelectedChange(OnSelectedChange onSelectedChange) {
        selectedChangeListener = onSelectedChange;
        return this;
    }

    /**
     * Lets the centered popup grow to the full screen width.
     */
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public BasePopupView show() {
        return super.show();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_no_disturbing;
    }

    /**
     * Callback for the host: onConfirm receives the summary text after a valid confirm, and
     * onShowToast receives validation messages for the host to display.
     */
    public interface OnSelectedChange {
        /**
         * 生效
         */
        void onConfirm(String weekTip, String displayTime, boolean openOrClose);

        void onShowToast(String content);
    }

}
