/*
 * Lists AdsBean entries in the item_favorite_ads row layout, showing shop name, phone, address and
 * goods picture. getView either inflates a row whose ViewHolder binds itself and is stored as the
 * row's tag, or reuses a recycled row by reading that tag. It then writes every field from the
 * current item.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.model.bean.AdsBean;

import java.util.List;

public class MyPostAdsAdapter extends QXBaseAdapter<AdsBean> {

    public MyPostAdsAdapter(Context context, List<AdsBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdsBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_ads, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.address.setText(item.getShopadd());
        holder.phone.setText(item.getPhone());
        holder.name.setText(item.getShopname());
        // Glide loads the goods picture into the holder's ImageView and replaces any load still
        // pending from the row's earlier item.
        Glide.with(context).load(item.getGoodspic()).into(holder.picture);
        return convertView;
    }

    /**
     * This is an inner class, not a static one, so each holder keeps a reference to its adapter
     * instance.
     */
    class ViewHolder {


        @Bind(R.id.img_favorite_pic)
        ImageView picture;

        @Bind(R.id.tv_favorite_name)
        TextView name;

        @Bind(R.id.tv_favorite_phone)
        TextView phone;

        @Bind(R.id.tv_favorite_address)
        TextView address;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The reuse branch of getView casts this tag back to the holder.
            view.setTag(this);
        }
    }
}
