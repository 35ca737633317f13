// Stands in for Android-PickerView's OptionsPickerView (one list of options): OK passes the
// chosen index to OnOptionsSelectListener (options 2 and 3 are always 0).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<String> options = new ArrayList<>();
    private int selected;
    private OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context) {
        super(context);
    }

    /**
     * One list only, unlike the library, whose overloads also take second and third lists linked
     * to the first.
     */
    public void setPicker(ArrayList<String> options) {
        this.options = options;
        selected = 0;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createWheels() {
        wheel = wheel(0, options.size() - 1, selected);
        wheel.setDisplayedValues(options.toArray(new String[0]));
        return wheel;
    }

    @Override
    protected void onConfirm() {
        selected = wheel.getValue();
        if (listener != null) listener.onOptionsSelect(selected, 0, 0);
    }
}
