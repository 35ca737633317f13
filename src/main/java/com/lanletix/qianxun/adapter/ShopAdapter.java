/*
 * Lists shop goods with picture, name and coin price, and reports taps on a row's buy or handsel
 * button to a single listener. getView recycles rows through a tagged ViewHolder, widens each
 * newly created row once, and rebinds click handlers and content for the current item every time.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.view.OnGiftSelectedActionListener;

import java.util.List;

/**
 * 商店列表适配器
 */
public class ShopAdapter extends QXBaseAdapter<ShopBean> {

    /**
     * Receives button taps; may stay null, in which case taps are ignored.
     */
    private OnGiftSelectedActionListener mListener;

    public ShopAdapter(Context context, List<ShopBean> list) {
        super(context, list);
    }

    public void setOnGiftSelectedActionListener(OnGiftSelectedActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShopBean shopBean = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置 list item 的整体大小
        if (holder.buy.getTag() == null) setupContainerSize(holder);
        // Listeners are set again on every call because a recycled row still carries handlers
        // capturing the previous item; replacing them makes the tap report the current shopBean.
        // Buy reports code 3.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSelected(3, shopBean);
            }
        });
        // Handsel reports code 1 with the same item.
        holder.handsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSelected(1, shopBean);
            }
        });
        Glide.with(context).load(shopBean.getPicture()).into(holder.picture);
        holder.goods.setText(shopBean.getName());
        // The price is shown followed by the coin unit text.
        holder.coin.setText(shopBean.getPrice() + "金币");
        return convertView;
    }

    /**
     * Splits the first value from getDeviceSize, minus 48 dp, into two equal widths; for 1080 px
     * with 48 dp at 144 px, the width is (1080 - 144) / 2 = 468 px.
     */
    private void setupContainerSize(ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        lp.width = (Dimension.getDeviceSize(context)[0] - Dimension.dp2px(context, 48)) / 2;
        holder.container.setLayoutParams(lp);
        // Setting the tag after resizing is what stops getView from repeating this work on reuse.
        holder.buy.setTag(true);
    }

    static class ViewHolder {
        @Bind(R.id.ll_shop_container)
        LinearLayout container;
        @Bind(R.id.img_shop_picture)
        ImageView picture;
        @Bind(R.id.tv_shop_goods)
        TextView goods;
        @Bind(R.id.tv_shop_coin)
        TextView coin;
        @Bind(R.id.tv_shop_handsel)
        TextView handsel;
        @Bind(R.id.tv_shop_buy)
        TextView buy;

        /**
         * Filling the fields before tagging means any holder read back from a tag is already
         * complete.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
