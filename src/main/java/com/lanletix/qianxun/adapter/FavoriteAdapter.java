/*
 * Shows a user's favourites, each FavoriteBean as an item_favorite row with picture, name, poster
 * nick and avatar, and lets the user delete one. Tapping a row's delete view calls delete, which
 * asks for confirmation; confirming calls performDelete, which posts the removal and, on a
 * successful reply, drops the bean from mDataList and refreshes the list. The phone given at
 * construction identifies the member in that request. The context must be a BaseActivity, because
 * the request path casts it to show progress and toasts.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.FavoriteBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MessageUtility;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAdapter extends QXBaseAdapter<FavoriteBean>{
    /**
     * Member phone sent as the memberphone parameter of each delete request.
     */
    private String phone;
    public FavoriteAdapter(Context context, List<FavoriteBean> data, String phone) {
        super(context, data);
        this.phone = phone;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoriteBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(item.getPicture()).into(holder.picture);
        holder.content.setText(item.getName());
        // A fresh listener is set on each bind so that a recycled row deletes the bean it
        // currently shows, not the one it was first created for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
        // Type "1" marks a video entry: it shows the play icon here and is deleted by videoid in
        // performDelete; every other type hides the icon.
        if ("1".equals(item.getType())) {
            holder.playIcon.setVisibility(View.VISIBLE);
        }else {
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.nick.setText(item.getUsername());
        // The avatar is fetched by the XMPP JID derived from the poster's phone, not from a URL in
        // the bean.
        XMPPAvatarLoader.getInstance(context).bindBitmap(MessageUtility.getJIDFromName(item.getMemberphone()), holder.avatar);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_favorite_content) TextView content;
        @Bind(R.id.tv_favorite_delete) TextView delete;
        @Bind(R.id.tv_favorite_nick) TextView nick;
        @Bind(R.id.tv_favorite_date) TextView date;
        @Bind(R.id.img_favorite_picture) ImageView picture;
        @Bind(R.id.img_favorite_avatar) ImageView avatar;
        @Bind(R.id.img_favorite_play_icon) ImageView playIcon;
        
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
    
    /**
     * Only shows the confirmation dialog; cancelling does nothing, and the request is sent only
     * from the positive button.
     */
    private void delete(final FavoriteBean favoriteBean) {
        new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage("确定删除吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performDelete(favoriteBean);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog first and dismisses it in both callbacks, so either outcome closes
     * it.
     */
    private void performDelete(final FavoriteBean favoriteBean) {
        ((BaseActivity)context).showProgressDialog();
        Map<String, String> params = new IdentityHashMap<>();
        params.put("memberphone", phone);
        // Video favourites are identified by videoid, others by id, both carrying the bean's id as
        // decimal text, for example id 42 is sent as "42".
        if ("1".equals(favoriteBean.getType())) {
            params.put("videoid", String.valueOf(favoriteBean.getId()));
        }else {
            params.put("id", String.valueOf(favoriteBean.getId()));
        }
        OkHttpProxy
                .post()
                .url(Config.FAVORITE_DELETE)
                .setParams(params)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        ((BaseActivity)context).dismissProgressDialog();
                        BaseBean bean = JsonParse.getBaseBean(null, s);
                        // Only a reply whose BaseBean reports success removes the item locally;
                        // otherwise the server's message is toasted and the list stays as it was.
                        if (bean.isSuccess()) {
                            // Removes the bean captured when the row was bound, then
                            // notifyDataSetChanged makes the list redraw without it.
                            mDataList.remove(favoriteBean);
                            notifyDataSetChanged();
                            ((BaseActivity)context).showToast("删除成功");
                        } else {
                            ((BaseActivity)context).showToast(bean.getMsg());
                        }
                    }

                    // A network failure only closes the progress dialog and shows a generic error
                    // toast; the item stays listed.
                    @Override
                    public void onFailure(Throwable e) {
                        ((BaseActivity)context).dismissProgressDialog();
                        ((BaseActivity)context).showNetworkErrorToast();
                    }
                });
    }
}
