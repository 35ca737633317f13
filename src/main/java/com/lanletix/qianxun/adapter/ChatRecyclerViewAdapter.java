/*
 * Renders a chat conversation in a RecyclerView from a shared list of MessageBean rows.
 * getItemViewType returns each bean's own type, onCreateViewHolder maps that type to a layout and
 * a holder subclass, and onBindViewHolder hands the position to that holder's bindItem. Incoming
 * holders resolve the sender (group member or peer), load the avatar and, in group chats, the
 * nickname; outgoing holders show send progress or failure through setupUIWithStatus. The audio
 * holders share mCurAudioImage and mIsPlaybackArray, so a click first stops the tracked clip
 * before starting another. The add, insert and update methods change the list in place and then
 * notify the adapter.
 */
package com.lanletix.qianxun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.audio.MediaController;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.ui.activity.ChatVideoPlayActivity;
import com.lanletix.qianxun.ui.activity.LargeImageActivity;
import com.lanletix.qianxun.ui.activity.RosterProfileActivity;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.BubbleImgView;

import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.ChatViewHolder> {

    /** 聊天界面数据源 */
    private List<MessageBean> mData;

    /** The context */
    private Context mContext;

    /** 播放音频，指定播放哪一条*/
    private ImageView mCurAudioImage;

    /** 记录音频播放位置 */
    private SparseArray<Boolean> mIsPlaybackArray;

    /**
     * Only the playback map is created here; the list and the context are kept as given.
     */
    public ChatRecyclerViewAdapter(List<MessageBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
        mIsPlaybackArray = new SparseArray<>();
    }

    /**
     * A base ViewHolder for chat lists
     */
    public abstract class ChatViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned by subclass constructors; stays null in DateViewHolder, which is why reset
         * checks for null.
         */
        public ImageView avatar;
        public ProgressBar progressBar;
        public ImageView fail;

        public ChatViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Hides both status indicators, since a recycled view may still show the state of its
         * previous row.
         */
        public void reset() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (fail != null) {
                fail.setVisibility(View.GONE);
            }
        }

        /**
         * Bind item
         *
         * @param position A item position
         */
        public abstract void bindItem(int position);

        /**
         * Calls reset first so at most one indicator shows: fail for STATUS_FAIL, the spinner for
         * STATUS_SENDING, and neither for any other status. fail and progressBar are used without
         * null checks, so only holders that assign both may call this.
         */
        public void setupUIWithStatus(MessageBean message) {
            reset();
            if (message.getMsgStatus() == MessageBean.STATUS_FAIL) {
                // Failure
                fail.setVisibility(View.VISIBLE);
            } else if (message.getMsgStatus() == MessageBean.STATUS_SENDING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The same 40 dp value, converted to pixels for the current screen density, is passed as
         * both width and height of the avatar bitmap.
         */
        public void setupAvatar(String jid) {
            int size = Dimension.dp2px(mContext, 40);
            XMPPAvatarLoader.getInstance(mContext).bindBitmap(jid,
                    avatar, size, size);
        }

    }

    /**
     * A date ViewHolder
     */
    public class DateViewHolder extends ChatViewHolder {
        TextView date;

        public DateViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.chat_item_content_date);
        }

        /**
         * Left empty: no row data is written into the date view.
         */
        @Override
        public void bindItem(int position) {

        }

    }

    /**
     * A text ViewHolder
     */
    public class InTextViewHolder extends ChatViewHolder {
        TextView nick;
        TextView text;

        public InTextViewHolder(View itemView) {
            super(itemView);
            nick = (TextView) itemView.findViewById(R.id.chat_item_nick_text_in_tv);
            text = (TextView) itemView.findViewById(R.id.chat_item_content_text_in_tv);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_text_in_img);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_text_in);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_text_in);

        }

        @Override
        public void bindItem(int position) {
            // In a group chat getMsgFrom is not used for the sender; the member field names who
            // spoke, and that JID drives the avatar, the nickname and the profile click.
            final MessageBean message = mData.get(position);
            Log.i("TAG",""+ message.isGroupChat() +"=="+message.getMsgFrom()+"=="+ message.getMsgGroupMemberFrom());
            final String jid;
            if(message.isGroupChat()){
                jid = message.getMsgGroupMemberFrom();
            }else{
                jid = message.getMsgFrom();
            }
            setupAvatar(jid);
            // A new listener is set on every bind so it captures this row's jid rather than the
            // one from a previous row.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RosterProfileActivity.openActivity((Activity)mContext, jid);
                }
            });
            // getMsgTextSpannable takes the context, so the text is built as a Spannable here
            // instead of being set as a plain string.
            text.setText(message.getMsgTextSpannable(mContext));
            // Visibility is set in both branches because a recycled view may have had the other
            // state.
            if(message.isGroupChat()){
                nick.setVisibility(View.VISIBLE);
                XMPPNickLoader.getInstance(mContext).bindNick(jid,nick);
            }else{
                nick.setVisibility(View.GONE);
            }
        }

    }

    /**
     * An image ViewHolder
     */
    public class InImageViewHolder extends ChatViewHolder {
        TextView nick;
        BubbleImgView bubbleImageView;

        public InImageViewHolder(View itemView) {
            super(itemView);
            nick =(TextView) itemView.findViewById(R.id.chat_item_nick_image_in_tv);
            bubbleImageView = (BubbleImgView) itemView.findViewById(R.id.chat_item_content_image_in);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_image_in_img);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_image_in);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_image_in);
        }

        @Override
        public void bindItem(int position) {
            final MessageBean message = mData.get(position);
            final String jid ;
            if(message.isGroupChat()){
                jid = message.getMsgGroupMemberFrom();
            }else{
                jid = message.getMsgFrom();
            }
            setupAvatar(jid);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RosterProfileActivity.openActivity((Activity) mContext , jid);
                }
            });
            if(message.isGroupChat()){
                nick.setVisibility(View.VISIBLE);
                XMPPNickLoader.getInstance(mContext).bindNick(jid,nick);
            }else{
                nick.setVisibility(View.GONE);
            }

            // The message text is passed straight to Glide as the image source, so for these rows
            // it must be something Glide can load.
            Glide.with(mContext).load(message.getMsgText()).into(bubbleImageView);
            // Each click rebuilds the gallery from the whole current list, so images added after
            // binding are included.
            bubbleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> largeImageUrls = new ArrayList<String>();
                    // curIndex starts at -1 so that the first image found gets index 0. If the
                    // clicked message is never matched, galleryIndex stays 0.
                    int curIndex = -1;
                    int galleryIndex = 0;
                    // Builds the gallery from every image-type row (types 1, 5, 9 and 10) in list
                    // order. It then finds the clicked message by identity. For example, with
                    // types [0,1,4,5,1] and a click on the row at index 3, the gallery holds the
                    // texts of rows 1, 3 and 4, and galleryIndex is 1.
                    for (MessageBean msg : mData) {
                        if (msg.getType() == MessageBean.TYPE_MESSAGE_IN_IMAGE || msg.getType() == MessageBean.TYPE_MESSAGE_OUT_IMAGE
                                || msg.getType() == MessageBean.TYPE_MESSAGE_IN_GIFT || msg.getType() == MessageBean.TYPE_MESSAGE_OUT_GIFT) {
                            String content = msg.getMsgText();
                            largeImageUrls.add(content);
                            curIndex++;
                            // Matches by reference, so two beans with equal text are still told
                            // apart.
                            if(message == msg){
                                galleryIndex = curIndex;
                            }
                        }
                    }
                    // Passes every image and gift source in list order plus the index of the
                    // clicked one, so the viewer opens on the tapped picture.
                    LargeImageActivity.openActivity((Activity)mContext,largeImageUrls,galleryIndex);
                }
            });
        }
    }

    /**
     * An audio ViewHolder
     */
    public class InAudioViewHolder extends ChatViewHolder {
        TextView nick;
        ImageView audio;
        TextView length;
        RelativeLayout relativeLayout;

        public InAudioViewHolder(View itemView) {
            super(itemView);
            nick = (TextView) itemView.findViewById(R.id.chat_item_nick_audio_in_tv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content_in);
            audio = (ImageView) itemView.findViewById(R.id.chat_item_content_audio_in_img);
            length = (TextView) itemView.findViewById(R.id.chat_item_length_audio_in_tv);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_audio_in_img);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_audio_in);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_audio_in);
        }

        @Override
        public void bindItem(int position) {
            final MessageBean message = mData.get(position);
            String infoStr = message.getMsgText();
            // The text must hold at least "url,length": for "a.amr,7" the url is "a.amr" and "7"
            // is shown as the length. Without a comma infoStrArr[1] throws
            // ArrayIndexOutOfBoundsException.
            final String[] infoStrArr = infoStr.split(",");
            final String audioUrl = infoStrArr[0];
            length.setText(infoStrArr[1]);
            final String jid;
            if(message.isGroupChat()){
                jid = message.getMsgGroupMemberFrom();
            }else{
                jid = message.getMsgFrom();
            }
            setupAvatar(jid);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RosterProfileActivity.openActivity((Activity) mContext , jid);
                }
            });

            if(message.isGroupChat()){
                nick.setVisibility(View.VISIBLE);
                XMPPNickLoader.getInstance(mContext).bindNick(jid,nick);
            }else{
                 nick.setVisibility(View.GONE);
            }

            // Restores the playing state by position, so a row scrolled away and back while its
            // clip plays starts the animation again.
            Boolean isPlayback = mIsPlaybackArray.get(position);
            if (isPlayback != null && isPlayback) {
                audio.setImageResource(R.drawable.play_anim_from);
                AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                ad.start();
            } else {
                audio.setImageResource(R.drawable.sound_sendfrom_gif3);
            }
            // There are three click cases: a tracked clip is playing and this is another icon
            // (stop it, start this one), a tracked clip is playing and this is the same icon (stop
            // only, a pause toggle), or nothing is playing (start this one).
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tracked clip's state through its tag, so the same view object can
                    // be checked whichever row it now shows.
                    if (mCurAudioImage != null && mCurAudioImage.getTag() != null && mIsPlaybackArray.get((Integer) mCurAudioImage
                            .getTag())) {
                        // pause current audio view
                        MediaController.pause();
                        // Only an animated icon can be stopped; the static idle icon is another
                        // kind of drawable, hence the instanceof check.
                        Drawable drawable = mCurAudioImage.getDrawable();
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable ad = (AnimationDrawable) mCurAudioImage.getDrawable();
                            if (ad != null) {
                                ad.stop();
                            }
                        }
                        Integer tagPosition = (Integer) mCurAudioImage.getTag();
                        mIsPlaybackArray.put(tagPosition, false);
                        // setupStopAudioImageView works on mCurAudioImage and its tag, so it must
                        // run before mCurAudioImage is reassigned below.
                        setupStopAudioImageView();

                        // if current play audio button wasn't clicked pause audio and play this
                        if (mCurAudioImage != audio) {
                            mCurAudioImage = audio;
                            // The tag is set before playback so that the completion callback and
                            // the next click can find this row.
                            mCurAudioImage.setTag(position);
                            mIsPlaybackArray.put(position, true);
                            audio.setImageResource(R.drawable.play_anim_from);
                            AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                            ad.start();
                            MediaController.playSound(audioUrl, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // On completion this row is marked not playing, and the icon
                                    // reset follows whatever mCurAudioImage is at that moment.
                                    mIsPlaybackArray.put(position, false);
                                    setupStopAudioImageView();
                                }
                            });
                        }
                    } else {
                        // Reached when nothing is tracked, the tracked icon has no tag, or its
                        // clip is already stopped; nothing needs pausing, so playback starts
                        // directly.
                        mCurAudioImage = audio;
                        mCurAudioImage.setTag(position);
                        mIsPlaybackArray.put(position, true);
                        audio.setImageResource(R.drawable.play_anim_from);
                        AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                        ad.start();
                        MediaController.playSound(audioUrl, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mIsPlaybackArray.put(position, false);
                                setupStopAudioImageView();
                            }
                        });
                    }
                }
            });


        }
    }

    /**
     * An vedio ViewHolder
     */
    public class InVideoViewHolder extends ChatViewHolder {
        BubbleImgView image;
        TextView nick;
        FrameLayout video;

        public InVideoViewHolder(View itemView) {
            super(itemView);
            image = (BubbleImgView) itemView.findViewById(R.id.chat_item_video_in_img);
            nick = (TextView) itemView.findViewById(R.id.chat_item_nick_video_in_tv);
            video = (FrameLayout) itemView.findViewById(R.id.chat_item_content_video_text_in_tv);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_video_in_img);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_video_in);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_video_in);
        }

        @Override
        public void bindItem(int position) {
            MessageBean message = mData.get(position);
            final String jid;
            if(message.isGroupChat()){
                jid = message.getMsgGroupMemberFrom();
            }else{
                jid = message.getMsgFrom();
            }
            setupAvatar(jid);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RosterProfileActivity.openActivity((Activity) mContext , jid);
                }
            });
            if(message.isGroupChat()){
                nick.setVisibility(View.VISIBLE);
                XMPPNickLoader.getInstance(mContext).bindNick(jid,nick);
            }else{
                nick.setVisibility(View.GONE);
            }
            // The text must hold "videoUrl,thumbnailUrl": split[0] goes to the player and split[1]
            // to the thumbnail; a text without a comma makes split[1] throw.
            final String[] split = message.getMsgText().split(",");

            // 载入缩略图
            Glide.with(mContext).load(split[1]).placeholder(R.drawable.background_video_black)
            .error(R.drawable.background_video_black).into(image);

            // The listener captures split from this bind, so it always opens this row's video.
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 载入视频
                    ChatVideoPlayActivity.openActivity((Activity)mContext,split[0],null);
                }
            });
        }

    }




    /**
     * A text ViewHolder
     */
    public  class OutTextViewHolder extends ChatViewHolder {
        TextView text;

        public OutTextViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.chat_item_content_text_out_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_text_out);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_text_out);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_text_out_img);
        }

        @Override
        public void bindItem(int position) {
            MessageBean message = mData.get(position);
            text.setText(message.getMsgTextSpannable(mContext));
            setupUIWithStatus(message);
            setupAvatar(message.getMsgJID());

        }

    }

    /**
     * An image ViewHolder
     */
    public class OutImageViewHolder extends ChatViewHolder {
        BubbleImgView bubbleImageView;

        public OutImageViewHolder(View itemView) {
            super(itemView);
            bubbleImageView = (BubbleImgView) itemView.findViewById(R.id.chat_item_content_image_out_img);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_image_out);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_image_out);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_image_out_img);
        }

        @Override
        public void bindItem(int position) {
            final MessageBean message = mData.get(position);

            Glide.with(mContext).load(message.getMsgText()).into(bubbleImageView);
            // Builds the same gallery as the incoming image holder, mixing incoming and outgoing
            // images in list order.
            bubbleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> largeImageUrls = new ArrayList<String>();
                    int curIndex = -1;
                    int galleryIndex = 0;
                    for (MessageBean msg : mData) {
                        if (msg.getType() == MessageBean.TYPE_MESSAGE_IN_IMAGE || msg.getType() == MessageBean.TYPE_MESSAGE_OUT_IMAGE
                                || msg.getType() == MessageBean.TYPE_MESSAGE_IN_GIFT || msg.getType() == MessageBean.TYPE_MESSAGE_OUT_GIFT) {
                            String content = msg.getMsgText();
                            largeImageUrls.add(content);
                            curIndex++;
                            if(message == msg){
                                galleryIndex = curIndex;
                            }
                        }
                    }
                    LargeImageActivity.openActivity((Activity)mContext,largeImageUrls,galleryIndex);
                }
            });



            // Status and avatar are set after the image load and click setup; the order among
            // these calls does not affect each other's views.
            setupUIWithStatus(message);
            setupAvatar(message.getMsgJID());
        }

    }

    /**
     * An audio ViewHolder
     */
    public class OutAudioViewHolder extends ChatViewHolder {
        ImageView audio;
        TextView length;
        RelativeLayout relativeLayout;

        public OutAudioViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content_out);
            audio = (ImageView) itemView.findViewById(R.id.chat_item_content_audio_out_img);
            length = (TextView) itemView.findViewById(R.id.chat_item_length_audio_out_tv);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_audio_out);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_audio_out);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_audio_out_img);
        }

        @Override
        public void bindItem(final int position) {
            final MessageBean message = mData.get(position);

            // Read once here and checked below to decide whether the play icon appears at all.
            int status = message.getMsgStatus();
            setupUIWithStatus(message);
            setupAvatar(message.getMsgJID());
            // Splits the text twice, once for the url and once for the length; it must contain a
            // comma or the second split throws.
            final String audioUrl = message.getMsgText().split(",")[0];
            length.setText(message.getMsgText().split(",")[1]);

            // Restores the playing animation for this position, as the incoming holder does, but
            // with the outgoing drawables.
            Boolean isPlayback = mIsPlaybackArray.get(position);
            if (isPlayback != null && isPlayback) {
                audio.setImageResource(R.drawable.play_anim_to);
                AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                ad.start();
            } else {
                audio.setImageResource(R.drawable.sound_sendto_gif3);
            }
            // While the status is sending the icon is hidden, so a clip cannot be played before
            // the upload ends.
            if (status == MessageBean.STATUS_SUCCESS || status == MessageBean.STATUS_FAIL) {
                audio.setVisibility(View.VISIBLE);
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same three-case toggle as the incoming holder: stop the tracked clip,
                        // then start this one only if a different icon was clicked.
                        if (mCurAudioImage != null && mCurAudioImage.getTag() != null && mIsPlaybackArray.get((Integer) mCurAudioImage
                                .getTag())) {
                            // pause current audio view
                            MediaController.pause();
                            Drawable drawable = mCurAudioImage.getDrawable();
                            if (drawable instanceof AnimationDrawable) {
                                AnimationDrawable ad = (AnimationDrawable) mCurAudioImage.getDrawable();
                                if (ad != null) {
                                    ad.stop();
                                }
                            }
                            Integer tagPosition = (Integer) mCurAudioImage.getTag();
                            mIsPlaybackArray.put(tagPosition, false);
                            // Must run while mCurAudioImage still refers to the stopped clip,
                            // since it resets that view's icon.
                            setupStopAudioImageView();

                            // if current play audio button wasn't clicked pause audio and play this
                            if (mCurAudioImage != audio) {
                                mCurAudioImage = audio;
                                mCurAudioImage.setTag(position);
                                mIsPlaybackArray.put(position, true);
                                audio.setImageResource(R.drawable.play_anim_to);
                                AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                                ad.start();
                                // Logs the url about to be played.
                                Log.i("TAG","audio uri="+audioUrl);
                                MediaController.playSound(audioUrl, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mIsPlaybackArray.put(position, false);
                                        setupStopAudioImageView();
                                    }
                                });
                            }

                        } else {
                            // Nothing is playing, so this icon becomes the tracked one and starts
                            // at once.
                            mCurAudioImage = audio;
                            mCurAudioImage.setTag(position);
                            mIsPlaybackArray.put(position, true);
                            audio.setImageResource(R.drawable.play_anim_to);
                            AnimationDrawable ad = (AnimationDrawable) audio.getDrawable();
                            ad.start();
                            Log.i("TAG","audio uri="+audioUrl);
                            MediaController.playSound(audioUrl, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mIsPlaybackArray.put(position, false);
                                    setupStopAudioImageView();
                                }
                            });
                        }
                    }
                });
            } else {
                // The listener is not cleared here; the hidden icon simply cannot be tapped.
                audio.setVisibility(View.GONE);
            }

        }

    }

    /**
     * An vedio ViewHolder
     */
    public class OutVideoViewHolder extends ChatViewHolder {
        BubbleImgView image;
        FrameLayout video;

        public OutVideoViewHolder(View itemView) {
            super(itemView);
            image = (BubbleImgView) itemView.findViewById(R.id.chat_item_video_out_img);
            video = (FrameLayout) itemView.findViewById(R.id.chat_item_content_video_text_out_tv);
            avatar = (ImageView) itemView.findViewById(R.id.chat_item_avatar_video_out_img);
            fail = (ImageView) itemView.findViewById(R.id.chat_item_fail_video_out);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress_video_out);
        }

        @Override
        public void bindItem(int position) {
            MessageBean message = mData.get(position);
            setupUIWithStatus(message);
            setupAvatar(message.getMsgJID());
            // Loads the black background first so a recycled view never shows another row's
            // thumbnail, and a failed row keeps this background.
            Glide.with(mContext).load(R.drawable.background_video_black).into(image);
            final String[] split = message.getMsgText().split(",");
            // The thumbnail and player are offered while sending and after success; split must
            // then hold "videoUrl,thumbnailUrl".
            if(message.getMsgStatus() == MessageBean.STATUS_SUCCESS||message.getMsgStatus() == MessageBean.STATUS_SENDING){
                Glide.with(mContext).load(split[1]).placeholder(R.drawable.background_video_black)
                        .error(R.drawable.background_video_black).into(image);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 载入视频
                        ChatVideoPlayActivity.openActivity((Activity)mContext,split[0],null);
                    }
                });
            }else{
                // Clears any listener left from the row this view showed before, so a failed video
                // cannot be opened.
                video.setOnClickListener(null);
            }
        }
    }


    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        switch (viewType) {
            case MessageBean.TYPE_MESSAGE_IN:
                View tin = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_text_in, parent, false);
                holder = new InTextViewHolder(tin);
                break;
            case MessageBean.TYPE_MESSAGE_IN_IMAGE:
                View iin = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_image_in, parent, false);
                holder = new InImageViewHolder(iin);
                break;
            case MessageBean.TYPE_MESSAGE_IN_AUDIO:
                View ain = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_audio_in, parent, false);
                holder = new InAudioViewHolder(ain);
                break;
            case MessageBean.TYPE_MESSAGE_IN_VIDEO:
                View vin = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_video_in, parent, false);
                holder = new InVideoViewHolder(vin);
                break;
            case MessageBean.TYPE_MESSAGE_OUT:
                View tout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_text_out, parent, false);
                holder = new OutTextViewHolder(tout);
                break;
            case MessageBean.TYPE_MESSAGE_OUT_IMAGE:

                View iout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_image_out, parent, false);
                holder = new OutImageViewHolder(iout);
                break;
            case MessageBean.TYPE_MESSAGE_OUT_AUDIO:
                View aout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_audio_out, parent, false);
                holder = new OutAudioViewHolder(aout);
                break;
            case MessageBean.TYPE_MESSAGE_OUT_VIDEO:
                View vout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_video_out, parent, false);
                holder = new OutVideoViewHolder(vout);
                break;
            case MessageBean.TYPE_MESSAGE_DATE:
                View date = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_date, parent, false);
                holder = new DateViewHolder(date);
                break;
            case MessageBean.TYPE_MESSAGE_IN_GIFT:     //拍摄包图片来源
                View camin = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_image_in, parent, false);
                holder = new InImageViewHolder(camin);
                break;

            case MessageBean.TYPE_MESSAGE_OUT_GIFT:
                View camout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_item_image_out, parent, false);
                holder = new OutImageViewHolder(camout);
                break;
        }

        return holder;
    }

    /**
     * Binding goes through the holder's own bindItem, so each row kind sets its own views.
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        holder.bindItem(position);
        Log.i("TAG", "onBindViewHolder " + holder.getClass());
        Log.i("TAG", "OnBindViewHolder type=" + mData.get(position).getType());

    }

    /**
     * A null list counts as zero rows, so the adapter can exist before data is set.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The bean's type is used directly as the view type, so its values must match the cases in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = mData.get(position).getType();
        Log.i("TAG", "getItemViewType = " + viewType);
        return viewType;
    }

    /**
     * Prepends, for example a page of older history, so the rows that were already there move down
     * by messages.size().
     */
    public void addItemsToFirst(List<MessageBean> messages) {
        addItems(0, messages);
    }

    /**
     * notifyDataSetChanged rebinds every row, because all positions after index shift.
     */
    public void addItems(int index, List<MessageBean> messages) {
        mData.addAll(index, messages);
        notifyDataSetChanged();
    }

    /**
     * Appends all messages, then rebinds the whole list.
     */
    public void addItems(List<MessageBean> message) {
        mData.addAll(message);
        notifyDataSetChanged();
    }

    public void addItem(MessageBean message) {
        mData.add(message);
        // Inserts only the appended last row.
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Walks from the last row to the first and updates only the first row with an equal msgId.
     * Status is always copied; the text is copied only for outgoing audio, whose text holds the
     * "url,length" pair the holder splits.
     */
    public void updateItem(MessageBean messageBean) {
        // 回执可能属于另一个聊天界面的消息：没有匹配的行时不更新
        int index = -1;
        for (int i = mData.size() - 1; i >= 0; i--) {
            MessageBean dst = mData.get(i);
            // equals is called on the list bean's id, so every row in the list needs a non-null
            // msgId.
            if (dst.getMsgId().equals(messageBean.getMsgId())) {
                if (dst.getType() == MessageBean.TYPE_MESSAGE_OUT_AUDIO) {
                    dst.setMsgText(messageBean.getMsgText());
                }
                dst.setMsgStatus(messageBean.getMsgStatus());
                index = i;

                break;
            }
        }

        if (index < 0) {
            return;
        }
        Log.i("TAG", "updateItem ##########" + index + " - " + mData.get(index).getMsgStatus() + "-" + mData.get(index).getMsgText());

        // Only the matched row is rebound, which redraws its status through setupUIWithStatus.
        notifyItemChanged(index);
    }

    /**
     * Inserts at position, shifting later rows, then rebinds the whole list.
     */
    public void insertItems(List<MessageBean> message, int position) {
        mData.addAll(position, message);
        notifyDataSetChanged();
    }

    /**
     * Single-row form of insertItems; it also rebinds the whole list instead of notifying one
     * insertion.
     */
    public void insertItem(MessageBean message, int position) {
        mData.add(position, message);
        notifyDataSetChanged();
    }

    /**
     * Resets only the tracked icon to its idle drawable, picking the outgoing or incoming one from
     * the row type. For example, if the tag is 4 and row 4 is outgoing audio, it shows the
     * "sendto" icon. The tag must still be a valid index into mData.
     */
    private void setupStopAudioImageView() {
        if (mCurAudioImage != null && mCurAudioImage.getTag() != null) {
            int pos = (Integer) mCurAudioImage.getTag();
            MessageBean message = mData.get(pos);
            if (message.getType() == MessageBean.TYPE_MESSAGE_OUT_AUDIO) {
                mCurAudioImage.setImageResource(R.drawable.sound_sendto_gif3);
            } else {
                mCurAudioImage.setImageResource(R.drawable.sound_sendfrom_gif3);
            }
        }
    }

}
