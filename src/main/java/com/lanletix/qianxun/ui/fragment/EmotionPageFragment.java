/*
 * Shows one page of emotion icons in a grid, built from the "emotions" Parcelable list in the
 * arguments with one back cell appended at the end. A tap on that last cell calls onBackClick on
 * the registered listener. Any other tap passes the icon's resource id and text to
 * onEmotionSelected. The inner adapter inflates cells, reuses them through a ViewHolder kept in
 * each view's tag, and resizes every cell on each getView call.
 */
package com.lanletix.qianxun.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.log.Logger;
import com.lanletix.qianxun.model.bean.EmotionBean;
import com.lanletix.qianxun.utility.Dimension;

import java.util.ArrayList;
import java.util.List;

public class EmotionPageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Registered through setOnOperationListener; with no listener set, taps do nothing.
     */
    public interface OnOperationListener {
        void onBackClick();

        void onEmotionSelected(int resId, String emotionStr);
    }

    private OnOperationListener mOperationListener;
    private EmotionGridAdapter  mGridAdapter;

    @Bind(R.id.gv_emotion_grid)
    GridView     mEmotionGrid;
    @Bind(R.id.container_emotion)
    LinearLayout mEmotionsContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        ButterKnife.bind(this, view);
        Logger.d("TAG", "EmotionPageFragment onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold an "emotions" list, since copying a null list throws.
        ArrayList<EmotionBean> emotions = new ArrayList<>(getArguments().<EmotionBean>getParcelableArrayList("emotions"));
        // The last cell acts as the back/delete button; the arguments keep the emotions alone
        emotions.add(new EmotionBean(EmotionBean.TYPE_FACE, R.drawable.background_emotion_back_selector, ""));
        mGridAdapter = new EmotionGridAdapter(context, emotions);
        mEmotionGrid.setAdapter(mGridAdapter);
        mEmotionGrid.setOnItemClickListener(this);
        Logger.d("TAG", "EmotionPageFragment onViewCreated" + emotions.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 20 emotions plus the back cell the count is 21, so position 20 is back and
        // positions 0 to 19 map to the emotions in order.
        if (position == parent.getAdapter().getCount() - 1) {
            if (mOperationListener != null)
                mOperationListener.onBackClick();
        } else {
            if (mOperationListener != null) {
                EmotionBean emotionBean = mGridAdapter.getItem(position);
                mOperationListener.onEmotionSelected(emotionBean.getResId(), emotionBean.getEmotionStr());
            }
        }
    }

    public void setOnOperationListener(OnOperationListener l) {
        this.mOperationListener = l;
    }

    @Override
    public void onViewClick(View v) {

    }

    static class ViewHolder {
        @Bind(R.id.fl_emotion_wrapper)
        FrameLayout wrapper;
        @Bind(R.id.img_emotion)
        ImageView   imageView;

        /**
         * Storing the holder in the tag lets getView fetch it when a cell is recycled.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

    }

    private class EmotionGridAdapter extends QXBaseAdapter<EmotionBean> {


        public EmotionGridAdapter(Context context, List<EmotionBean> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_emotion, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EmotionBean emotionBean = getItem(position);
            // Sizes are reapplied on every call, recycled cells included.
            setupEmotionWrapperSize(holder.wrapper);
            setupImageViewSize(holder.imageView);
            holder.imageView.setImageResource(emotionBean.getResId());
            return convertView;
        }

        private void setupEmotionWrapperSize(FrameLayout frameLayout) {
            // The cast holds because inflating with the grid as parent gives the cell root the
            // grid's AbsListView.LayoutParams.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) frameLayout.getLayoutParams();
            // Subtracts twice the pixel size of 8 dp from the first value of getDeviceSize and
            // takes a seventh. Example: with 1080 and 24 px for 8 dp, 1080 - 48 = 1032, and 1032 /
            // 7 = 147, the remainder dropped.
            int parentWidth = Dimension.getDeviceSize(context)[0] - Dimension.dp2px(context, 16 / 2) * 2;
            layoutParams.width = parentWidth / 7;
            frameLayout.setLayoutParams(layoutParams);
        }

        private void setupImageViewSize(ImageView imageView) {
            // The image sits inside the FrameLayout wrapper, so its params are
            // FrameLayout.LayoutParams; it is made 32 dp square.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = Dimension.dp2px(EmotionPageFragment.this.getContext(), 32);
            params.height = Dimension.dp2px(EmotionPageFragment.this.getContext(), 32);
            imageView.setLayoutParams(params);
        }
    }

}
