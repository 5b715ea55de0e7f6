/*
 * Binds one channel member per row: call sign, name, a leave icon, online state, a circular
 * avatar, a location-sharing marker and a multi-select checkbox. Each row compares the member's
 * uid with the uid given to the constructor and reads the channel entity, which setChannelEntity
 * can replace. Location visibility also reads the stored sharing period and the local sharing
 * switch from PreferenceService on every bind. Changes to the entity or the select-box flag only
 * appear once rows are bound again.
 */
package com.dorsavia.sevenword.activity.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.DataCacheKey;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.io.File;
import java.io.IOException;

public class ChannelUserAdapter extends BaseQuickAdapter<ChannelUserList.ChannelUser, BaseViewHolder> implements LoadMoreModule {

    /**
     * Uid of the viewing user; convert calls equals on it before any check, so it must not be
     * null.
     */
    private String myUid;
    private boolean isShowLocation;//显示位置
    private boolean displaySelectBox = false;
    /**
     * A null channel is treated like a public one, so the leave icon stays hidden on every row.
     */
    ChannelEntity channelEntity;//频道信息，用于判断是否显示踢出操作
    public ChannelUserAdapter(String uid, ChannelEntity channelEntity) {
        super(R.layout.item_channel_private_manager);
        this.myUid = uid;
        this.channelEntity = channelEntity;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity = channelEntity;
    }

    //是否显示多选
    public void displaySelectBox(boolean display) {
        // Only takes effect when rows are bound again; no refresh is triggered here.
        this.displaySelectBox = display;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelUserList.ChannelUser item) {
        helper.setText(R.id.tv_person_callSign, item.getCcno())
                .setText(R.id.tv_user_name, item.getName());

        if ("0".equals(item.getIs1V1())) {
        }
        //自己在非公开频道且不是频道主时显示退出
        if (myUid.equals(item.getUid())) {
            if (channelEntity == null || channelEntity.isPublic) {
                helper.setGone(R.id.iv_out, true);
            } else {
                if (!myUid.equals(channelEntity.ownerId)) {
                    helper.setGone(R.id.iv_out, false);
                } else {
                    helper.setGone(R.id.iv_out, true);
                }
            }
        } else {
            helper.setGone(R.id.iv_out, true);
        }

        //在线和离线状态
        if (item.isOnline()) {
            helper.getView(R.id.iv_online).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_location_on).setBackground(BaseApplication.getInstance().getDrawable(R.drawable.channel_private_position));
        } else {
            helper.getView(R.id.iv_online).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_location_on).setBackground(BaseApplication.getInstance().getDrawable(R.drawable.channel_private_position_grey));
        }
        //加载头像

        if ("defaultavatar.png".equals(item.getImg())) {
            //当用户没有头像时
            ImageUtil.loadUrlCircle(BaseApplication.getInstance(), "", R.drawable.defaultavatar, helper.getView(R.id.iv_person_portrait));
        } else {
            if (item.getImg().startsWith("http")) {
                // Full http or https URLs load as given; any other value is a relative path
                // appended to CommonUtils.getAvatarHeader(), e.g. "a.png" becomes the header plus
                // "a.png".
                ImageUtil.loadUrlCircle(BaseApplication.getInstance(), item.getImg(), R.drawable.defaultavatar, helper.getView(R.id.iv_person_portrait));
            } else {
                ImageUtil.loadUrlCircle(BaseApplication.getInstance(), CommonUtils.getAvatarHeader() + item.getImg(), R.drawable.defaultavatar, helper.getView(R.id.iv_person_portrait));
            }

        }
        long locationPeriod = PreferenceService.getInstance().getLocationPeriod(0L);//获取共享位置时长
        boolean localShareLocation = PreferenceService.getInstance().canShareLocation();//本地共享位置开关

        // A stored period of 0, which is also the default when unset, hides the marker on every
        // row whatever the member's own settings.
        if (locationPeriod == 0) {
            helper.getView(R.id.iv_location_on).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.iv_location_on).setVisibility(View.VISIBLE);
            // On the viewer's own row only the local switch counts; every other row uses that
            // member's open-location flag and frequency.
            if (!TextUtils.isEmpty(myUid) && TextUtils.equals(myUid, item.getUid())) {
                if (localShareLocation) {
                    helper.getView(R.id.iv_location_on).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_location_on).setVisibility(View.INVISIBLE);
                }
            } else {
                String timerLimit = item.getFrequency();
                long timerLimitTime = 0;
                // Empty text and the literal text "null" both count as 0; otherwise the frequency
                // is parsed as a decimal long, e.g. "30" gives 30, which shows the marker if
                // open-location is true.
                if (TextUtils.isEmpty(timerLimit) || "null".equals(timerLimit)) {
                    timerLimitTime = 0;
                } else {
                    timerLimitTime = Long.parseLong(item.getFrequency());
                }


                //对方开启位置共享且时长不为0时显示
                if (item.isOpenLocation() && timerLimitTime != 0) {
                    helper.getView(R.id.iv_location_on).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_location_on).setVisibility(View.INVISIBLE);
                }
            }

        }


        // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not shift when
        // multi-select is toggled; the checked or unchecked image is set either way.
        ImageView mSelectBox = (ImageView) helper.getView(R.id.iv_select_box);
        if (displaySelectBox) {
            mSelectBox.setVisibility(View.VISIBLE);
        } else {
            mSelectBox.setVisibility(View.INVISIBLE);
        }
        if (item.isSelected()) {
            mSelectBox.setImageResource(R.drawable.channel_private_checked);
        } else {
            mSelectBox.setImageResource(R.drawable.channel_private_unchecked);
        }
    }

    public void setShowLocation(boolean showLocation) {
        isShowLocation = showLocation;
    }
    /**
     * Finds the disk-cached file for an image URL without loading it: wraps the URL in a GlideUrl,
     * builds a DataCacheKey with an empty signature, hashes it through SafeKeyGenerator, and opens
     * a DiskLruCache in UnifyConstant.AVATAR_DIR with app version 1, one value per entry and a
     * maximum of 1024*1024*500 = 524,288,000 bytes. Returns that entry's single file, or null when
     * there is no entry or opening throws IOException.
     */
    public File getCacheFile2(String url) {

        GlideUrl glideUrl = new GlideUrl(url);

        DataCacheKey key = new DataCacheKey(glideUrl, EmptySignature.obtain());
        SafeKeyGenerator keyGenerator = new SafeKeyGenerator();

        String safeKey = keyGenerator.getSafeKey(key);

        DiskLruCache mDiskLruCache;
        try {
            mDiskLruCache = DiskLruCache.open(new File(UnifyConstant.AVATAR_DIR), 1, 1, 1024 * 1024 * 500);

            DiskLruCache.Value value = mDiskLruCache.get(safeKey);
            if (value != null) {
                File cacheFile = value.getFile(0);
                return cacheFile;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * False desaturates the image with a colour matrix at saturation 0, giving grey; true clears
     * the filter to restore colour. A null view is ignored.
     */
    private void setImageGray(ImageView imageView, boolean b) {
        if (imageView == null) {
            return;
        }
        if (!b) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
        } else {
            imageView.setColorFilter(null);
        }
    }

}
