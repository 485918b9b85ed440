/*
 * A row showing a task name that fills the spare width, with a read-only CheckBox at the end.
 * setTaskDoneStatus keeps the box and the name colour in step, greying the name when the task is
 * done.
 */
package com.lanvoro.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One coin task: its name (android:text in the layout, or setTaskName) and a check box that
 * shows whether it is done today. The box only shows the state; it cannot be ticked by hand.
 */
public class TaskView extends LinearLayout {

    private final TextView nameView;
    private final CheckBox doneView;

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(0xFF333333);
        // The first name comes from android:text on the XML tag, or is empty when that is absent.
        // setTaskName can replace it later.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        nameView.setText(typedArray.getText(0));
        typedArray.recycle();
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        doneView = new CheckBox(context);
        // The box is neither clickable nor focusable, so taps do not toggle it; only
        // setTaskDoneStatus changes its state.
        doneView.setClickable(false);
        doneView.setFocusable(false);
        addView(doneView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTaskName(String name) {
        nameView.setText(name);
    }

    public void setTaskDoneStatus(boolean done) {
        doneView.setChecked(done);
        // The not-done colour is the same one the constructor sets, so calling this with false
        // restores the original look.
        nameView.setTextColor(done ? 0xFF999999 : 0xFF333333);
    }
}
