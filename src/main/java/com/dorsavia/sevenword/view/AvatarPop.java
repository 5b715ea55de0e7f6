/*
 * Bottom sheet with cancel, camera and photo buttons. Each button dismisses the sheet, and camera
 * and photo then report the tap through ISelectListener.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.dorsavia.sevenword.R;

public class AvatarPop extends BottomPopupView {
    private ISelectListener mListener;

    public AvatarPop(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining. The listener is called without a null check, so it must be set
     * before the camera or photo button can be tapped.
     */
    public AvatarPop setListener(ISelectListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.mCancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.mCameraBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onCamera();
            }
        });

        findViewById(R.id.mPhotoBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onPhoto();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_avatar_pop;
    }

    /**
     * Receives which of the two choices was tapped; it is called after dismiss has been requested.
     */
    public interface ISelectListener {
        void onCamera();

        void onPhoto();
    }
}
