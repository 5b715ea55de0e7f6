/*
 * Watches a fixed list of EditTexts and reports whether every one holds text. An instance is made
 * only through Builder: create, then addEditText, then build, which attaches a TextWatcher to each
 * non-null field. After any edit, if a TextStatusChange is set, all fields are checked. When all
 * are filled, allTextReady is called and textReady becomes true; otherwise textReady becomes false
 * and textChanged is called.
 */
package com.dorsavia.sevenword.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextStatus {
    private List<EditText> mEditList;
    private TextStatusChange mTextStatusChange;
    /**
     * Starts false and changes only from watcher events while a listener is set.
     */
    private boolean textReady;

    private EditTextStatus() { }

    public void setTextStatusChange(TextStatusChange textStatusChange) {
        mTextStatusChange = textStatusChange;
    }

    public boolean textReady() {
        return textReady;
    }

    private void setTextReady(boolean textReady) {
        this.textReady = textReady;
    }

    private void setEditList(List<EditText> mEditList) {
        this.mEditList = mEditList;
    }

    private void setTextWatcher() {
        // A null or empty list attaches no watchers, so no callback ever fires.
        if (mEditList != null && mEditList.size() > 0) {
            for (int i = 0; i < mEditList.size(); i++) {
                EditText editText = mEditList.get(i);
                if (editText != null) {
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Without a listener, edits do not update textReady either.
                            if (mTextStatusChange != null) {
                                if(checkAllEdit()) {
                                    mTextStatusChange.allTextReady();
                                    // The listener runs before the flag is set, so textReady()
                                    // called inside allTextReady still returns the previous value.
                                    setTextReady(true);
                                } else {
                                    setTextReady(false);
                                    mTextStatusChange.textChanged();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private boolean checkAllEdit() {
        // A null entry counts as empty, so it keeps the result false.
        for (EditText editText : mEditList){
            if (editText != null && editText.getText().length() > 0) {

            } else {
                return false;
            }
        }
        return true;
    }


    public interface TextStatusChange {
        void allTextReady();

        void textChanged();
    }

    public static class Builder {
        private ArrayList<EditText> editList;

        private Builder() {

        }

        public static Builder create() {
            return new Builder();
        }

        public Builder addEditText(List<EditText> list) {
            // The list is created lazily; build without any addEditText hands over null, and no
            // watchers are attached.
            if (editList == null) {
                editList = new ArrayList<>();
            }
            // The given list's entries are copied in; a null argument throws NullPointerException.
            editList.addAll(list);
            return this;
        }

        public EditTextStatus build() {
            EditTextStatus manager = new EditTextStatus();
            manager.setEditList(editList);
            // Each watcher reads mTextStatusChange at event time, so a listener set after build
            // still works.
            manager.setTextWatcher();
            return manager;
        }
    }
}
