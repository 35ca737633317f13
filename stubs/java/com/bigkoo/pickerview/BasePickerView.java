// Stands in for Android-PickerView's BasePickerView (com.bigkoo.pickerview): a titled dialog with
// OK / cancel around the wheels a subclass builds; OK hands the choice to the subclass.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    protected final Context context;
    protected boolean cyclic;
    private String title;
    private boolean cancelable = true;
    private AlertDialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(createWheels())
                .setPositiveButton("确定", (d, which) -> onConfirm())
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    protected abstract View createWheels();

    protected abstract void onConfirm();

    /** A wheel over min..max at value; set up in the order NumberPicker needs for wrapping. */
    protected NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }
}
