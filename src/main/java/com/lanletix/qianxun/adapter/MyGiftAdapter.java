/*
 * getView inflates or reuses an item_shop row, sizes its container once, rebinds the two click
 * listeners and fills picture, name and price from the current ShopBean. The width marker lives in
 * the buy button's tag and the holder lives in the row's tag, so the two never collide. The
 * listener set through setOnGiftSelectedActionListener is read when a tap happens, not when the
 * row is bound, so it can be set or replaced after rows exist.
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
 * Shows ShopBean items and reports an exchange or handsel tap for one of them through
 * OnGiftSelectedActionListener.
 */
public class MyGiftAdapter extends QXBaseAdapter<ShopBean> {


    /**
     * Callback shared by every row; it receives the action code and the tapped ShopBean.
     */
    private OnGiftSelectedActionListener mListener;

    public void setOnGiftSelectedActionListener(OnGiftSelectedActionListener listener) {
        this.mListener = listener;
    }

    public MyGiftAdapter(Context context, List<ShopBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShopBean shopBean = getItem(position);
        ViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The buy button's tag marks that setupContainerSize has already run for this row view. It
        // is null only for a freshly inflated row, so the width is set once per row view rather
        // than on every bind.
        if (holder.buy.getTag() == null)
            setupContainerSize(holder);

        // Listeners are replaced on every bind so a reused row reports its current shopBean.
        // mListener is called without a null check, so it must be set before any tap. 2 means
        // exchange (the buy button reads 兑换) and 1 means handsel.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(2, shopBean);
            }
        });

        holder.handsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(1, shopBean);
            }
        });

        Glide.with(context).load(shopBean.getPicture()).into(holder.picture);
        holder.goods.setText(shopBean.getName());
        // The price is followed by the coin unit 金币 (gold coins); for example, a price of 30 reads
        // 30金币.
        holder.coin.setText(shopBean.getPrice() + "金币");

        return convertView;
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
            // The buy label and background are set once per inflated row here, and getView never
            // changes them afterwards.
            buy.setText("兑换");
            buy.setBackgroundResource(R.drawable.backgroud_shop_blue_light);
        }
    }

    /**
     * Sets the container to half of what remains of the first element of Dimension.getDeviceSize
     * after subtracting 48dp. For example, a size of 1080 with 48dp converting to 144 px gives
     * (1080 - 144) / 2 = 468 px. Integer division drops any odd pixel.
     */
    private void setupContainerSize(ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        lp.width = (Dimension.getDeviceSize(context)[0] - Dimension.dp2px(context, 48)) / 2;
        holder.container.setLayoutParams(lp);
        // Setting this tag after the layout params records that the row is sized. getView only
        // checks the tag against null, so the value true itself does not matter.
        holder.buy.setTag(true);
    }
}
