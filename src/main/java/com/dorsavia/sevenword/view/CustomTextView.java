/*
 * TextView that shows a channel name in a given color by building HTML font markup and inserting a
 * break tag whose position depends on the name's length.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.LogUtils;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void layout(int l, int t, int r, int b) {

        super.layout(l, t, r, b);
    }

    /**
     * channelName must be non-null, and color is placed into the color attribute as given. Over 9
     * characters, the name is split near its middle, with the extra character of an odd length in
     * the first part: 12 splits 6 + 6, and 11 splits 6 + 5. From 6 to 9 characters the break comes
     * after the fourth, so 7 splits 4 + 3. Names of 5 or fewer stay on one line.
     */
    public void setText(String channelName,String color){
        LogUtils.d("channelName.length()",channelName.length());
        String s="";
        if (channelName.length()>9){   //两行
            if (channelName.length()%2==0){  //偶数
                int len=channelName.length()/2;
                String s1 = channelName.substring(0, len);
                s1=s1+"<br\\>";
                String s2 = channelName.substring(len, channelName.length());
                s = "<font color=\"" + color + "\" size = \"42\">" + s1+s2 + "</font>";
            }else{
                int len=channelName.length()/2;
                String s1 = channelName.substring(0, len+1);
                s1=s1+"<br\\>";
                String s2 = channelName.substring(len+1, channelName.length());
                s = "<font color=\"" + color + "\" size = \"42\">" + s1+s2 + "</font>";
            }
        }else if (channelName.length()>5){//一行两列
            String s1 = channelName.substring(0, 4);
            s1=s1+"<br\\>";
            String s2 = channelName.substring(4, channelName.length());
            s = "<font color=\"" + color + "\" size = \"42\">" + s1+s2 + "</font>";

        }else{
            s = "<font color=\"" + color + "\" size = \"42\">" + channelName + "</font>";
        }

        setText(Html.fromHtml(s));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
