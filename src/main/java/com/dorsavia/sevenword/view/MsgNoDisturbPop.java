/*
 * Presents a centered popup for editing the message do-not-disturb schedule: seven weekday toggle
 * tabs, hour and quarter-hour wheels for the start and end times, and two radio buttons for
 * looping and for closing the schedule. On creation it reads the saved schedule JSON from
 * PreferenceService into the weekday list, the wheel fields and the radio flags, and only then
 * attaches listeners. Confirm builds a NoDisturbTime from the current selections, stores its JSON
 * locally, uploads it, hands it to MsgInteractiveManager and reports it through OnSelectedChange.
 * Cancel restores the last confirmed state from the saved preference and the snapshot copies
 * before dismissing.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;

public class MsgNoDisturbPop extends CenterPopupView {

    /**
     * Weekday characters from Monday to Sunday; tab index i always shows WEEK[i], and the stored
     * week string is built from these characters in this order.
     */
    private String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private TabLayout mTabWeek;
    private TextView mTvTomorrow;
    private WheelPicker mWheelStartH;
    private WheelPicker mWheelStartM;
    private WheelPicker mWheelEndH;
    private WheelPicker mWheelEndM;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvStartDot;
    private TextView mTvEndDot;
    private RadioButton mRadioButtonLoop;
    private RadioButton mRadioButtonClose;

    /**
     * Hour (0–23) and minute (a multiple of 15) of the start time, kept in step with the wheels so
     * displayTomorrow can compare start and end without reading the pickers.
     */
    private int startH = 0;
    private int startM = 0;

    private int endH = 0;
    private int endM = 0;

    /**
     * Mirrors the close radio button; when true the weekday tabs and the wheels are shown in the
     * disabled style and ignore input.
     */
    private boolean messageDisturb = false;

    /**
     * Mirrors the loop radio button, toggled by its click listener so a second click can uncheck
     * it.
     */
    private boolean loop = false;

    /**
     * Count of selected weekdays, raised and lowered by the tab listener; Confirm refuses to save
     * when it is zero or less and close is not checked.
     */
    private int weekTimes;

    /**
     * Seconds since midnight and week string from the last confirmed or loaded schedule; reset
     * uses them to put the wheels back after Cancel.
     */
    private int originalStart;
    private int originalEnd;
    private String originalWeek;

    private View vSelectLine;

    private OnSelectedChange selectedChangeListener;

    /**
     * Seven slots, one per tab: the weekday character when that day is selected, otherwise an
     * empty string, so the position always matches the tab index.
     */
    private List<String> weekList;
    private boolean canScroll;
    /**
     * Snapshot of weekList and weekTimes as of the last load or Confirm; Cancel copies them back
     * so unconfirmed tab taps are discarded.
     */
    private List<String> weekListTemp = new ArrayList<>();
    private int weekTimesTemp;

    public MsgNoDisturbPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        // initData runs before initListener so that restoring the radio states and wheel positions
        // fires none of the listeners below.
        super.onCreate();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTabWeek = (TabLayout) findViewById(R.id.tab_week);
        vSelectLine = (View) findViewById(R.id.v_select_line);
        mWheelStartH = (WheelPicker) findViewById(R.id.wheel_start_left);
        mWheelStartM = (WheelPicker) findViewById(R.id.wheel_start_right);
        mTvTomorrow = (TextView) findViewById(R.id.tv_tomorrow);
        mWheelEndH = (WheelPicker) findViewById(R.id.wheel_end_left);
        mWheelEndM = (WheelPicker) findViewById(R.id.wheel_end_right);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_enter);
        mRadioButtonLoop = (RadioButton) findViewById(R.id.rb_loop);
        mRadioButtonClose = (RadioButton) findViewById(R.id.rb_close);
        mTvStartDot = (TextView) findViewById(R.id.tv_start_dot);
        mTvEndDot = (TextView) findViewById(R.id.tv_end_dot);

    }

    /**
     * A missing or unparsable preference leaves time null, so the dialog opens with no days, 00:00
     * for both times, and both radio buttons unchecked.
     */
    private void initData() {
        String json = PreferenceService.getInstance().getMessageDisturb();
        NoDisturbTime time = GsonUtils.fromJson(json, NoDisturbTime.class);
        int start = 0;
        int end = 0;
        String week = "";
        weekList = new ArrayList<>(7);
        if (time != null) {
            week = time.getWeek();
            start = time.getStart();
            end = time.getEnd();
            loop = time.isLoop();
            messageDisturb = time.isClose();
        }
        originalStart = start;
        originalEnd = end;
        originalWeek = week;

        // Set while no checked-change listeners exist yet, so the mutual-exclusion logic in
        // initListener is not run here.
        mRadioButtonLoop.setChecked(loop);
        mRadioButtonClose.setChecked(messageDisturb);

        createTab(week);

        createDisturbTime(start, end);

        checkWheelAble(messageDisturb);

    }

    /**
     * 生成星期tab
     */
    private void createTab(String mWeekTime) {
        LogUtils.d("createTab,mWeekTime=" + mWeekTime);
        // Builds one circular text tab per weekday and marks it selected when the saved week
        // string contains that day's character, storing the state as a Boolean tag that the
        // listeners and reset read back.
        for (int i = 0; i < 7; i++) {
            TabLayout.Tab tab = mTabWeek.newTab();
            TextView customView = new TextView(getContext());
            customView.setLayoutParams(new ConstraintLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_px_70),
                    getResources().getDimensionPixelSize(R.dimen.dp_px_70)));
            customView.setGravity(Gravity.CENTER);
            customView.setTextColor(getResources().getColor(R.color.white));
            customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_px_36));
            String week = WEEK[i];
            customView.setText(week);
            // Four looks: selected and active, unselected and active, selected while closed, and
            // unselected while closed; the closed ones reuse the drawable that means unselected in
            // the active state.
            if (messageDisturb) {
                if (!TextUtils.isEmpty(mWeekTime) && mWeekTime.contains(week)) {
                    customView.setTag(true);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    weekList.add(week);
                } else {
                    customView.setTag(false);
                    customView.setBackgroundResource(R.drawable.bg_close_circle_e8);
                    weekList.add("");
                }
            } else {
                if (!TextUtils.isEmpty(mWeekTime) && mWeekTime.contains(week)) {
                    customView.setTag(true);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                    weekList.add(week);
                } else {
                    customView.setTag(false);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    weekList.add("");
                }
            }
            tab.setCustomView(customView);
            mTabWeek.addTab(tab);
        }
        // The stored string holds one character per chosen day, so its length equals the day
        // count; "一三五" gives 3.
        weekTimes = mWeekTime.length();
        weekTimesTemp=weekTimes;
        LogUtils.d("weekTimes",weekTimes);

        // Seeds the Cancel snapshot with the state just loaded.
        weekListTemp.addAll(weekList);
    }

    /**
     * 生成滚轮
     */
    private void createDisturbTime(int start, int end) {
        List<String> listH = new ArrayList<>();
        List<String> listM = new ArrayList<>();
        // Hour labels are zero-padded to two digits, so wheel position equals the hour: position 7
        // shows "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listH.add("0" + i);
            } else {
                listH.add("" + i);
            }
        }
        // Only quarter hours can be picked; wheel position p stands for p * 15 minutes.
        listM.add("00");
        listM.add("15");
        listM.add("30");
        listM.add("45");
        mWheelStartH.setData(listH);
        mWheelStartH.setCyclic(true);
        mWheelStartM.setData(listM);
        mWheelStartM.setCyclic(true);
        mWheelEndH.setData(listH);
        mWheelEndH.setCyclic(true);
        mWheelEndM.setData(listM);
        mWheelEndM.setCyclic(true);

        LogUtils.d("start=" + start + "**end=" + end);

        // Start and end are seconds since midnight; 81000 gives 81000 / 3600 = 22 hours and (81000
        // % 3600) / 60 = 30 minutes, shown at minute position 30 / 15 = 2.
        startH = start / 3600;
        startM = (start % 3600) / 60;

        mWheelStartH.setSelectedItemPosition(startH);
        mWheelStartM.setSelectedItemPosition(startM / 15);
        endH = end / 3600;
        endM = (end % 3600) / 60;

        mWheelEndH.setSelectedItemPosition(endH);
        mWheelEndM.setSelectedItemPosition(endM / 15);


        // Shows the "next day" label when the range wraps past midnight, using the fields just set
        // from the saved values.
        if (displayTomorrow()) {
            if (mTvTomorrow.getVisibility() != VISIBLE) {
                mTvTomorrow.setVisibility(VISIBLE);
            }
        } else {
            if (mTvTomorrow.getVisibility() == VISIBLE) {
                mTvTomorrow.setVisibility(GONE);
            }
        }

        if (weekTimes > 0) {
            canScroll = false;
        } else {
            canScroll = true;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    private void initListener() {

        // Toggles from the field rather than from the button, so a click on an already checked
        // radio button unchecks it; the checked change then runs the listener below.
        mRadioButtonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButtonClose.setChecked(!messageDisturb);
                messageDisturb = !messageDisturb;
            }
        });

        // Switches the whole dialog between the closed and active looks whenever the close
        // button's checked state changes, whether from a click, from the loop listener or from
        // reset.
        mRadioButtonClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int selectedTabPosition = mTabWeek.getSelectedTabPosition();
                if (isChecked) {
                    // Removing the tab listener stops weekday taps from changing weekList while
                    // the schedule is closed; each tab keeps its Boolean tag so only its
                    // background changes.
                    mTabWeek.removeOnTabSelectedListener(tabSelectedListener);

                    for (int i = 0; i < mTabWeek.getTabCount(); i++) {
                        TabLayout.Tab tabAt = mTabWeek.getTabAt(i);
                        View customView = tabAt.getCustomView();

                        if ((boolean) customView.getTag()) {
                            customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                        } else {
                            customView.setBackgroundResource(R.drawable.bg_close_circle_e8);
                        }
                    }
                    int color = Color.parseColor("#cecece");

                    changeState(color);

                    // Every wheel gets the touch listener that consumes all events, freezing the
                    // times while closed.
                    mWheelEndH.setOnTouchListener(touchListener);
                    mWheelEndM.setOnTouchListener(touchListener);
                    mWheelStartH.setOnTouchListener(touchListener);
                    mWheelStartM.setOnTouchListener(touchListener);

                    // While isChange is true, checking close also unchecks loop if loop was
                    // checked, so at most one of the two stays checked; reset clears isChange to
                    // restore both saved states without this.
                    if (isChange) {
                        boolean checked = mRadioButtonLoop.isChecked();
                        if (checked) {
                            mRadioButtonLoop.setChecked(!loop);
                            loop = !loop;
                        }
                    }
                } else {
                    // Re-enables weekday toggling and redraws each tab in the active look from its
                    // tag, then releases the wheels by removing the blocking touch listener.
                    mTabWeek.addOnTabSelectedListener(tabSelectedListener);
                    for (int i = 0; i < mTabWeek.getTabCount(); i++) {
                        TabLayout.Tab tabAt = mTabWeek.getTabAt(i);
                        View customView = tabAt.getCustomView();

                        if ((boolean) customView.getTag()) {
                            customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                        } else {
                            customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                        }
                    }
                    int color = Color.parseColor("#8d99ae");
                    changeState(color);

                    mWheelEndH.setOnTouchListener(null);
                    mWheelEndM.setOnTouchListener(null);
                    mWheelStartH.setOnTouchListener(null);
                    mWheelStartM.setOnTouchListener(null);

                }
            }
        });

        // The other half of the mutual exclusion: checking loop unchecks close, which in turn
        // switches the dialog back to the active look through the close listener.
        mRadioButtonLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChange) {
                    if (isChecked) {
                        boolean checked = mRadioButtonClose.isChecked();
                        if (checked) {
                            mRadioButtonClose.setChecked(!messageDisturb);
                            messageDisturb = !messageDisturb;
                        }
                    }
                }
            }
        });

        // Same toggle-from-field pattern as the close button, so loop can be unchecked by clicking
        // it again.
        mRadioButtonLoop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButtonLoop.setChecked(!loop);
                loop = !loop;
            }
        });

        // While the schedule loads as closed the tabs stay inert until the close button is
        // unchecked.
        if (!messageDisturb) {
            mTabWeek.addOnTabSelectedListener(tabSelectedListener);
        }

        mWheelStartH.setOnItemSelectedListener(itemSelectedListener);
        mWheelStartM.setOnItemSelectedListener(itemSelectedListener);
        mWheelEndH.setOnItemSelectedListener(itemSelectedListener);
        mWheelEndM.setOnItemSelectedListener(itemSelectedListener);

        // Discards unconfirmed changes by reloading the saved state before the popup goes away.
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mRadioButtonClose.isChecked();
                // An active schedule needs at least one weekday; a closed one may be saved with
                // none.
                if (!checked && weekTimes <= 0) {
                    if (selectedChangeListener != null) {
                        selectedChangeListener.onShowToast("请选择星期");
                    }
                    return;
                }
                dealDisturbTime(checked);
                // After saving, the current selection becomes the new snapshot that a later Cancel
                // returns to.
                weekListTemp.clear();
                weekListTemp.addAll(weekList);
                weekTimesTemp=weekTimes;
                dismiss();
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Re-arms the radio mutual exclusion each time the popup appears, after a Cancel has
        // turned it off.
        isChange = true;
    }

    /**
     * Applies one text color to the next-day label, the two colon separators and the selected item
     * of all four wheels; called with the disabled color when closed and the active color
     * otherwise.
     */
    private void changeState(int cecece) {
        mTvTomorrow.setTextColor(cecece);
        mTvStartDot.setTextColor(cecece);
        mTvEndDot.setTextColor(cecece);
        mWheelEndH.setSelectedItemTextColor(cecece);
        mWheelEndM.setSelectedItemTextColor(cecece);
        mWheelStartH.setSelectedItemTextColor(cecece);
        mWheelStartM.setSelectedItemTextColor(cecece);
    }

    /**
     * Gates the mutual exclusion between the two radio buttons; false only between a Cancel's
     * reset and the next onShow.
     */
    boolean isChange = true;
    /**
     * Toggles the tapped weekday: flips its tag and background, writes the day character or an
     * empty string into weekList at the tab position, and adjusts weekTimes by one.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                boolean tag = (boolean) customView.getTag();
                if (tag) {
                    customView.setTag(false);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    weekList.set(tab.getPosition(), "");
                    weekTimes--;
                } else {
                    customView.setTag(true);
                    weekList.set(tab.getPosition(), WEEK[tab.getPosition()]);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                    weekTimes++;
                }
            }

        }

        // TabLayout reports a tap on the already selected tab as a reselection, so the same toggle
        // runs here; without it a second tap on the same day would do nothing.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                boolean tag = (boolean) customView.getTag();
                if (tag) {
                    customView.setTag(false);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                    weekList.set(tab.getPosition(), "");
                    weekTimes--;
                } else {
                    customView.setTag(true);
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                    weekList.set(tab.getPosition(), WEEK[tab.getPosition()]);
                    weekTimes++;
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Returning true consumes every touch, so a wheel carrying this listener never scrolls.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private WheelPicker.OnItemSelectedListener itemSelectedListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            // Keeps the time fields in step with the wheels; minute positions become minutes, so
            // position 3 gives 45.
            switch (picker.getId()) {
                case R.id.wheel_start_left:
                    startH = position;
                    break;
                case R.id.wheel_start_right:
                    startM = position * 15;
                    break;
                case R.id.wheel_end_left:
                    endH = position;
                    break;
                case R.id.wheel_end_right:
                    endM = position * 15;
                    break;
            }

            // Recomputed after every wheel change so the next-day label follows the current
            // selection.
            if (displayTomorrow()) {
                if (mTvTomorrow.getVisibility() != VISIBLE) {
                    mTvTomorrow.setVisibility(VISIBLE);
                }
            } else {
                if (mTvTomorrow.getVisibility() == VISIBLE) {
                    mTvTomorrow.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Sets the colors and touch blocking for the given closed state directly, without touching the
     * tabs or the tab listener; used at load and at the end of reset.
     */
    private void checkWheelAble(Boolean mMessageDisturb) {
        if (mMessageDisturb) {
            int color = Color.parseColor("#cecece");
            mTvTomorrow.setTextColor(color);
            mTvStartDot.setTextColor(color);
            mTvEndDot.setTextColor(color);
            mWheelEndH.setSelectedItemTextColor(color);
            mWheelEndM.setSelectedItemTextColor(color);
            mWheelStartH.setSelectedItemTextColor(color);
            mWheelStartM.setSelectedItemTextColor(color);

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
     * Builds, saves and reports the schedule; weekList is scanned by tab index, so the week string
     * is always in Monday-to-Sunday order.
     */
    private void dealDisturbTime(boolean mMessageDisturb) {
        StringBuilder tip = new StringBuilder();
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < weekList.size(); i++) {
            String name = weekList.get(i);
            if (!TextUtils.isEmpty(name)) {
                week.append(name);
                tip.append("周");
                tip.append(name);
                tip.append(" ");
            }
        }

        String weekStr = week.toString();

        // With no day selected the saved schedule is cleared both in preferences and in
        // MsgInteractiveManager, and the listener gets empty texts with the flag true.
        if (weekStr.length() == 0) {
            LogUtils.e("no select week");
            PreferenceService.getInstance().setMessageDisturb("");
            MsgInteractiveManager.getInstance().setNoDisturb(null);
            originalStart = 0;
            originalEnd = 0;
            originalWeek = "";
            if (selectedChangeListener != null) {
                selectedChangeListener.onConfirm("", "", true);
            }
            return;
        }
        NoDisturbTime time = new NoDisturbTime();
        // Picks a summary label: exactly Saturday and Sunday, the workweek, every day, or
        // otherwise the list of days such as "周一 周三 ".
        if ("六日".equals(weekStr)) {
            time.setWeekTip("休息日");
        } else if (weekStr.length() == 5 && weekStr.endsWith("五")) {
            time.setWeekTip("工作日");
        } else if (weekStr.length() == 7) {
            time.setWeekTip("每天");
        } else {
            time.setWeekTip(tip.toString());
        }

        time.setWeek(weekStr);
        originalWeek = weekStr;
        // Read from the wheels rather than the fields; hour position 22 and minute position 2 give
        // 22 * 3600 + 2 * 15 * 60 = 81000 seconds.
        int start = mWheelStartH.getCurrentItemPosition() * 3600 + mWheelStartM.getCurrentItemPosition() * 15 * 60;
        time.setStart(start);
        originalStart = start;
        int end = mWheelEndH.getCurrentItemPosition() * 3600 + mWheelEndM.getCurrentItemPosition() * 15 * 60;
        time.setEnd(end);
        originalEnd = end;

        StringBuilder displayTime = new StringBuilder();

        // Hours below 10 get a leading zero, so position 7 gives "07".
        if (mWheelStartH.getCurrentItemPosition() < 10) {
            displayTime.append("0").append(mWheelStartH.getCurrentItemPosition());
        } else {
            displayTime.append(mWheelStartH.getCurrentItemPosition());
        }

        displayTime.append(":");

        // Only minute position 0 needs padding, turning 0 into "00"; the others give 15, 30 and 45
        // directly.
        if (mWheelStartM.getCurrentItemPosition() == 0) {
            displayTime.append("0").append(mWheelStartM.getCurrentItemPosition() * 15);
        } else {
            displayTime.append(mWheelStartM.getCurrentItemPosition() * 15);
        }

        // Overnight ranges mark the end as next day, giving for example "22:30-次日07:00".
        if (displayTomorrow()) {
            displayTime.append("-次日");
        } else {
            displayTime.append("-");
        }

        if (mWheelEndH.getCurrentItemPosition() < 10) {
            displayTime.append("0").append(mWheelEndH.getCurrentItemPosition());
        } else {
            displayTime.append(mWheelEndH.getCurrentItemPosition());
        }

        displayTime.append(":");

        if (mWheelEndM.getCurrentItemPosition() == 0) {
            displayTime.append("0").append(mWheelEndM.getCurrentItemPosition() * 15);
        } else {
            displayTime.append(mWheelEndM.getCurrentItemPosition() * 15);
        }

        time.setDisplayTime(displayTime.toString());

        LogUtils.d("display=" + time.getDisplayTime());

        // Stores the radio states and the current time in milliseconds alongside the range.
        time.setLoop(mRadioButtonLoop.isChecked());
        time.setClose(mRadioButtonClose.isChecked());
        time.setClickTime(TimeUtils.getNowMills());
        // The same JSON goes to preferences, to the server and, as an object, to
        // MsgInteractiveManager, so all three hold the confirmed schedule.
        String json = GsonUtils.toJson(time);
        PreferenceService.getInstance().setMessageDisturb(json);
        updateNoDisturb(json);
        MsgInteractiveManager.getInstance().setNoDisturb(time);
        if (selectedChangeListener != null) {
            selectedChangeListener.onConfirm(time.getWeekTip(), time.getDisplayTime(), mMessageDisturb);
        }

    }

    /**
     * Sends the schedule JSON as a user setting for the stored user id, passing empty strings in
     * the other setting slots; both callbacks are empty, so the outcome does not change the popup
     * or the saved preference.
     */
    public void updateNoDisturb(String json) {
        CtrlApiUser.setUserSetting(MsgNoDisturbPop.this,
                PreferenceService.getInstance().getUserId(),
                "",
                "",
                json,
                "",
                new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Receives the summary texts after Confirm and any message that should be shown as a toast.
     */
    public interface OnSelectedChange {
        void onConfirm(String week, String time, boolean mMessageDisturb);

        void onShowToast(String message);
    }

    /**
     * Returns the popup so the call can be chained before show().
     */
    public MsgNoDisturbPop setOnSelectedChange(OnSelectedChange selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
        return this;
    }

    /**
     * True when the end does not come after the start on the same day: 22:30 to 07:00 gives 22 >
     * 7, and equal start and end also count as overnight.
     */
    private boolean displayTomorrow() {
        return startH > endH || (startH == endH && startM >= endM);
    }

    @Override
    protected int getImplLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.pop_no_disturbing;
    }


    @Override
    protected int getMaxWidth() {
        // Lets the popup grow to the full screen width.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public BasePopupView show() {
        return super.show();
    }

    private void reset() {
        // Stops the radio listeners from unchecking each other while both saved states are
        // restored.
        isChange = false;
        String json = PreferenceService.getInstance().getMessageDisturb();
        NoDisturbTime time = GsonUtils.fromJson(json, NoDisturbTime.class);
        if (time == null) {
            loop = false;
            messageDisturb = false;
        } else {
            loop = time.isLoop();
            messageDisturb = time.isClose();
        }

        mRadioButtonLoop.setChecked(loop);
        mRadioButtonClose.setChecked(messageDisturb);

        // Wheel positions come from the last confirmed seconds, for example 81000 gives hour
        // position 22 and minute position 30 / 15 = 2.
        mWheelStartH.setSelectedItemPosition(originalStart / 3600);
        mWheelStartM.setSelectedItemPosition((originalStart % 3600) / 60 / 15);
        mWheelEndH.setSelectedItemPosition(originalEnd / 3600);
        mWheelEndM.setSelectedItemPosition((originalEnd % 3600) / 60 / 15);
        startH = originalStart / 3600;
        // Dividing by 15 and multiplying back keeps the minute on the quarter-hour grid, matching
        // what the wheel can show.
        startM = (originalStart % 3600) / 60 / 15 * 15;
        endH = originalEnd / 3600;
        endM = (originalEnd % 3600) / 60 / 15 * 15;
        mTvTomorrow.setVisibility(displayTomorrow() ? VISIBLE : GONE);

        // Rebuilds each tab's tag from the snapshot by its day character and redraws it in the
        // closed or active look according to the reloaded close flag.
        for (int i = 0; i < mTabWeek.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabWeek.getTabAt(i);
            TextView customView = (TextView) tabAt.getCustomView();
            String week = customView.getText().toString();
            Boolean tag;
            if (!weekListTemp.contains(week)) {
                customView.setTag(false);
            } else {
                customView.setTag(true);
            }
            tag = (Boolean) customView.getTag();
            if (messageDisturb) {
                if (tag) {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                } else {
                    customView.setBackgroundResource(R.drawable.bg_close_circle_e8);
                }
            } else {

                if (tag) {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_8d);
                } else {
                    customView.setBackgroundResource(R.drawable.bg_circle_solid_ce);
                }
            }
        }

        // Restores the weekday list and count so the next Confirm validates and saves the
        // snapshot, not the discarded taps.
        weekList.clear();
        weekList.addAll(weekListTemp);
        weekTimes=weekTimesTemp;
        // Resets the colors to the active look first; checkWheelAble then applies the final colors
        // and touch blocking for the reloaded close flag.
        changeState(Color.parseColor("#8d99ae"));

        checkWheelAble(messageDisturb);
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
    }
}
