/*
 * A centred pop-up that guides the user through device settings, picking its layout, step text and
 * screenshot from the first matching RomUtils vendor check. onCreate sets up step one: it bolds
 * the start of the layout's text, loads that device's screenshot and points the button at the
 * permission page. A caller moves to step two by calling setCount with a value other than 1 and
 * then changeViewToTwo, after which the same button opens the auto-start settings instead.
 * GlideRatioScaleTransForm sets the image view's height so the bitmap keeps its aspect ratio at
 * the view's width.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.RomUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.utils.OpenAutoStartUtil;
import com.dorsavia.sevenword.utils.PermissionsUtil;

public class SettingPopup extends CenterPopupView {

    private ImageView iv_one;
    private ScrollView scrollView;
    private TextView one, five, tvGoPower;

    /**
     * Current step: 1 makes the button open the permission page, and any other value opens the
     * auto-start settings. Only setCount changes it.
     */
    int count = 1;


    public SettingPopup(Context context) {
        super(context);
    }



    /**
     * Returns 2 for exactly the three device checks that changeViewToTwo has second-step content
     * for, and 1 for every other device. The checks run in the same order as in getImplLayoutId
     * and changeViewToTwo, so a device matching more than one always takes the first branch.
     */
    public int getMaxCount(){
        if (RomUtils.isHuawei()){
            return 2;
        } else  if (RomUtils.isXiaomi()){
            return 2;
        } else  if (RomUtils.isVivo()){
            return 2;
        } else  if (RomUtils.isOppo()){
            return 1;
        }
        return 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected int getImplLayoutId() {
        // Each branch's layout must contain every id looked up in onCreate, or those lookups
        // return null.
        if (RomUtils.isHuawei()){
            return R.layout.pop_huawei_setting;
        } else  if (RomUtils.isXiaomi()){
            return R.layout.pop_xiaomi_setting;
        } else  if (RomUtils.isVivo()){
            return R.layout.pop_vivo_setting;
        } else  if (RomUtils.isOppo()){
            return  R.layout.pop_oppo_setting;
        }
        return R.layout.pop_unknow_setting;
    }

    /**
     * Must run after onCreate, since it uses the views found there. It scrolls back to the top and
     * reveals the five view, and for three of the device checks it also replaces the step text and
     * image; on other devices only the scroll and visibility change.
     */
    public void changeViewToTwo() {
        scrollView.scrollTo(0, 0);
        five.setVisibility(View.VISIBLE);
        if (RomUtils.isHuawei()) {
            SpannableString spanString = new SpannableString("第二步：应用启动管理\n\n" +
                    "依次操作【手机管家】/【应用启动管理】/【柒言】/【手动管理】（见下图）\n");
            // The bold range 0 to 10 covers exactly the heading before the blank line: four
            // characters of step prefix plus a six-character title.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(spanString);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.vivo_startself)
                    .placeholder(R.drawable.huawei_startself_setting)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        } else if (RomUtils.isXiaomi()) {
            SpannableString one_spanString = new SpannableString("第二步：自启动设置\n\n" +
                    "依次操作【设置】/【应用设置】/【应用管理】/【柒言】/【自启动】（见下图）\n");
            // This heading is 9 characters long, four of prefix plus five of title, so the bold
            // range ends at 9.
            one_spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(one_spanString);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.vivo_startself)
                    .placeholder(R.drawable.xiaomi_startself)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        }else if (RomUtils.isVivo()) {
                SpannableString one_spanString = new SpannableString("第二步：自启动设置\n\n" +
                        "依次操作【设置】/【更多设置】/【应用程序】/【已安装】/【柒言】/【权限】/【单向权限设置】/【自启动】\n");
                one_spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                one.setText(one_spanString);
                Glide.with(getContext())
                        .asBitmap()
                        .load(R.drawable.vivo_startself)
                        .placeholder(R.drawable.image_placeholder)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .into(new GlideRatioScaleTransForm(iv_one));
            }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Initialised with the package name here, before any click can reach the button handler
        // that opens the permission page.
        PermissionsUtil.getInstance().initPermissionsUtil("com.dorsavia.sevenword");

        scrollView = findViewById(R.id.sv);
        iv_one = findViewById(R.id.iv_one);
        tvGoPower = findViewById(R.id.tvGoPower);
        one = findViewById(R.id.one);
        five = findViewById(R.id.five);
        if (RomUtils.isHuawei()) {
            String head = one.getText().toString();
            SpannableString spanString = new SpannableString(head);
            // Bolds the first 8 characters of whatever text the chosen layout put in the one view;
            // that text must be at least 8 characters long or setSpan throws.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(spanString);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.huawei_look)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        } else if (RomUtils.isXiaomi()) {
            String head = one.getText().toString();
            SpannableString spanString = new SpannableString(head);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(spanString);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.xiaomi_power)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        } else if (RomUtils.isVivo()) {
            String head = one.getText().toString();
            SpannableString spanString = new SpannableString(head);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(spanString);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.vivo_power)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        } else if (RomUtils.isOppo()) {
            String head = one.getText().toString();
            SpannableString spanString = new SpannableString(head);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            one.setText(spanString);
            five.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.oppo_power)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .into(new GlideRatioScaleTransForm(iv_one));
        } else { //其他手机
            // Devices matching no check get no screenshot, only the extra five view.
            five.setVisibility(View.VISIBLE);
        }

        // The handler reads count at click time, so a setCount call after onCreate changes where
        // the button goes without rebinding the listener.
        tvGoPower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开权限设置页或自启动设置页
                if (getCount() == 1){
                    PermissionsUtil.getInstance().jumpPermissionPage(getContext());
                }else {
                    OpenAutoStartUtil.startToAutoStartSetting(getContext());
                }
            }
        });
    }


    /**
     * Glide target that sets the bitmap and then resizes the view's height so the image keeps its
     * aspect ratio at the view's current width.
     */
    public static class GlideRatioScaleTransForm extends ImageViewTarget<Bitmap> {
        public GlideRatioScaleTransForm(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            if (resource == null) {
                return;
            }
            view.setImageBitmap(resource);
            int width = resource.getWidth();
            int height = resource.getHeight();
            int w = view.getWidth();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Before the first layout pass getWidth returns 0, so the width from the layout params
            // is used instead.
            if (w <= 0) {
                w = layoutParams.width;
            }
            // The two 0.2 factors cancel, leaving view width over bitmap width; e.g. a 1080x1920
            // bitmap in a 540-pixel-wide view gives a scale of 0.5 and a height of 960.
            float scale = (float) (0.2 * w) / (float) (width * 0.2);
            int calHeight = (int) (height * scale);
            layoutParams.height = calHeight;
            // Setting the params again requests a new layout, so the changed height takes effect.
            view.setLayoutParams(layoutParams);
        }
    }

}
