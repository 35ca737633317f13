/*
 * Renders a four-tab bar by inflating a layout and wrapping each of its four tab groups in a
 * TabButton that swaps icon and text color between two states. Tabs are identified by index 0 to 3
 * (discover, show, message, me). A tab can be selected from outside through setCurrentTab or by a
 * tap handled in onClick. Both paths first reset every button to its idle look and then highlight
 * one, so at most one tab appears selected. Taps are reported to the OnTabSelectedListener, which
 * must be set before the first tap because onClick calls it directly.
 */
package com.lanletix.qianxun.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.qianxun.R;

public class TabBar extends LinearLayout implements View.OnClickListener {

    private TabButton mDiscoverBtn;
    private TabButton mShowBtn;
    private TabButton mMessageBtn;
    private TabButton mMeBtn;

    private OnTabSelectedListener mTabSelectedListener;
    public void setOnTabSelectedListener(OnTabSelectedListener listener){
        mTabSelectedListener = listener;
    }

    public TabBar(Context context) {
        super(context);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(21)
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Every constructor funnels here. Inflating with attachToRoot true adds the layout's children
     * directly to this bar, so v is the bar itself and findViewById searches its new children.
     * Each TabButton gets a pair of drawables and a pair of colors, one for the idle state and one
     * for the selected state, and registers this bar as its click listener.
     */
    private void initialize(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tab_bar, this, true);
        mDiscoverBtn = new TabButton((ViewGroup) v.findViewById(R.id.tab_discover_btn), this,
                new int[]{R.drawable.ic_discover_icon, R.drawable.ic_discover_hl_icon},
                new int[]{getResources().getColor(R.color.colorTabSelected), getResources().getColor(R.color.colorPrimary)});
        mShowBtn = new TabButton((ViewGroup) v.findViewById(R.id.tab_show_btn), this,
                new int[]{R.drawable.ic_hudong_icon, R.drawable.ic_hudong_hl_icon},
                new int[]{getResources().getColor(R.color.colorTabSelected), getResources().getColor(R.color.colorPrimary)});
        mMessageBtn = new TabButton((ViewGroup) v.findViewById(R.id.tab_message_btn), this,
                new int[]{R.drawable.ic_message_icon, R.drawable.ic_message_hl_icon},
                new int[]{getResources().getColor(R.color.colorTabSelected), getResources().getColor(R.color.colorPrimary)});
        mMeBtn = new TabButton((ViewGroup) v.findViewById(R.id.tab_me_btn), this,
                new int[]{R.drawable.ic_me_icon, R.drawable.ic_me_hl_icon},
                new int[]{getResources().getColor(R.color.colorTabSelected), getResources().getColor(R.color.colorPrimary)});

        // Orientation and background are set after inflation and apply to the bar as a whole.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorTabBackground));
    }

    /**
     * Highlights a tab without notifying the listener. Any value outside 0 to 3, such as -1 or 7,
     * falls through to default and selects the discover tab.
     */
    public void setCurrentTab(int index){
        resetTabButtonsStyle();
        switch (index){
            case 0:
                mDiscoverBtn.setupSelectedStyle();
                break;
            case 1:
                mShowBtn.setupSelectedStyle();
                break;
            case 2:
                mMessageBtn.setupSelectedStyle();
                break;
            case 3:
                mMeBtn.setupSelectedStyle();
                break;
            default:
                mDiscoverBtn.setupSelectedStyle();
        }
    }

    private void resetTabButtonsStyle(){
        mDiscoverBtn.resetStyle();
        mShowBtn.resetStyle();
        mMessageBtn.resetStyle();
        mMeBtn.resetStyle();
    }

    @Override
    public synchronized void onClick(View v) {
        resetTabButtonsStyle();
        int index = -1;
        if(v.getId() == R.id.tab_discover_btn){
            index = 0;
            mDiscoverBtn.setupSelectedStyle();
        }else if(v.getId() == R.id.tab_show_btn){
            index = 1;
            mShowBtn.setupSelectedStyle();
        }else if(v.getId() == R.id.tab_message_btn){
            index = 2;
            mMessageBtn.setupSelectedStyle();
        }else if(v.getId() == R.id.tab_me_btn){
            index = 3;
            mMeBtn.setupSelectedStyle();
        }
        mTabSelectedListener.onTabSelected(index);
    }

    /* ========== InnerClass: TabButton ========== */
    public static class TabButton{

        ImageView tabBtnIcon;
        TextView tabBtnText;

        /**
         * Layout contract: the group's first child must be an ImageView and its second a TextView,
         * or these casts fail. resetStyle runs here so every tab starts in its idle look.
         */
        public TabButton(ViewGroup v, View.OnClickListener listener, int[] icons, int[] colors){
            tabBtnIcon = (ImageView) v.getChildAt(0);
            tabBtnText = (TextView) v.getChildAt(1);
            this.icons = icons;
            this.colors = colors;
            resetStyle();
            v.setOnClickListener(listener);
        }

        /**
         * Two-entry arrays: entry 0 is applied by resetStyle, entry 1 by setupSelectedStyle.
         */
        int[] icons;
        int[] colors;

        private void setIcon(int res){
            tabBtnIcon.setImageResource(res);
        }

        public void setText(String text){
            tabBtnText.setText(text);
        }

        private void setTextColor(int color){
            tabBtnText.setTextColor(color);
        }

        public void resetStyle(){
            tabBtnText.setTextColor(colors[0]);
            tabBtnIcon.setImageResource(icons[0]);
        }

        public void setupSelectedStyle(){
            tabBtnText.setTextColor(colors[1]);
            tabBtnIcon.setImageResource(icons[1]);
        }
    }

    /* ========== OnTabSelectedListener ========== */
    public interface OnTabSelectedListener{
        /**
         * Receives 0 to 3 for the tapped tab, or -1 when the tapped view's id matched no tab.
         */
        void onTabSelected(int index);
    }
}
