package com.android.carfriend.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.android.carfriend.R;

/**
 * Keeps an EditText at most maxLength characters: what goes past the limit is cut where it was
 * typed, with a tip.
 */
public class MaxLengthWatcher implements TextWatcher {
    private Context context;
    private int maxLength;
    private EditText editText;

    public MaxLengthWatcher(Context context, int maxLength, EditText editText) {
        this.context = context;
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int extra = s.length() - maxLength;
        if (extra > 0) {
            // Removes the extra characters just before the cursor; with no cursor there, the tail.
            // The delete calls this watcher again, which then finds nothing to cut.
            int end = Selection.getSelectionEnd(editText.getText());
            if (end - extra < 0) {
                end = s.length();
            }
            s.delete(end - extra, end);
            Toast.makeText(context, String.format(
                    context.getString(R.string.label_template_content_max_length), maxLength),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
