/*
 * Caps an EditText at a weighted length in which characters from space to 'z' count 1 and all
 * others count 2. The text is cut off just before the character that pushes the total past the
 * limit, and the cursor is kept where it was when possible.
 */
package com.dorsavia.sevenword.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 判断实际字符串
 *
 * 双字节 = 中文
 */

public class myTextWatcher implements TextWatcher {
    private EditText myEditText;//控件

    /**
     * A value of zero or less, given to the constructor, disables the limit.
     */
    private int mAsciiLength=-1;

    /**
     *
     * @param editText
     * @param asciiLength 为双字节 一个汉字为2 字节长
     * 计算
     */
    public myTextWatcher(EditText editText,int asciiLength){
        myEditText=editText;
        mAsciiLength=asciiLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Reads the widget's whole text rather than cs. Example with a limit of 5: "ab中文" sums to 1,
     * 2, 4, 6; at index 3 the total exceeds 5, so the text becomes "ab中". The setText call
     * re-enters this method, which then finds the shorter text within the limit and returns.
     */
    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        if(myEditText==null || mAsciiLength<=0)
            return;

        Editable text = myEditText.getText();
        String s=text.toString();

        int selectionEnd=Selection.getSelectionEnd(text);//光标结束位置

        int length=0;
        for(int i=0;i<s.length();i++){
            char c=s.charAt(i);
            // Characters such as '{', '|', '}' and '~' lie above 'z' and therefore count 2.
            if(c>=' '&& c<='z'){
                length+=1;
            }else{
                length+=2;
            }
            if(length>mAsciiLength){
                String v=s.substring(0,i);//超出长度重新赋给控件
                myEditText.setText(v);
                Editable textAll2 = myEditText.getText();
                if(selectionEnd>textAll2.length())
                    selectionEnd=textAll2.length();
                //光标恢复到原位置，超出时放到末尾
                Selection.setSelection(textAll2, selectionEnd);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        s.toString().trim().length();
    }
}
