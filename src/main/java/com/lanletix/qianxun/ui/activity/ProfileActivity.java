/*
 * Shows the user's profile, loaded as an XMPP VCard, and lets the user edit nickname, signature,
 * birthday, gender, area and avatar, then writes all of them back in one save. onCreate binds the
 * views, builds the three pickers and then loads the VCard; setupVCard copies its fields into the
 * pending-value fields and the text views. Every edit path updates a pending field and sets
 * isNeedSync. Leaving through the back key or the navigation back button then asks for
 * confirmation before performUpdateVCard saves, broadcasts and syncs the result. Nickname,
 * signature and avatar edits come back through onActivityResult under separate request codes.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.listener.OnLoadVCardListener;
import com.lanletix.qianxun.chat.listener.OnSaveVCardListener;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.service.SyncUserInfoService;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.CircleImageView;
import com.lanletix.qianxun.widget.NavigationBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class ProfileActivity extends BaseActivity {

    /**
     * These bound fields are filled by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.tv_profile_nick)
    TextView mNickText;

    @Bind(R.id.cimg_profile_avatar)
    CircleImageView mAvatarImg;

    @Bind(R.id.tv_profile_signature)
    TextView mSignatureText;

    @Bind(R.id.tv_profile_age)
    TextView mAgeText;

    @Bind(R.id.tv_profile_gender)
    TextView mGenderText;

    @Bind(R.id.tv_profile_area)
    TextView mAreaText;

    /**
     * This stays null until loadVcard succeeds, which is why both save paths check it before
     * writing fields.
     */
    private VCard mVCard;

    private TimePickerView mBirthTimePicker;
    private OptionsPickerView mGenderOptionPicker;
    private OptionsPickerView mAreaOptionsPicker;

    /**
     * These pending values start empty, are overwritten by setupVCard and then by each edit. They,
     * not the text views, are what performUpdateVCard writes to the VCard and puts into the
     * broadcast UserBean.
     */
    private byte[] avatar = new byte[0];
    private String nick = "";
    private String area = "";
    private String birthday = "";
    private String signature = "";
    private String gender = "";

    /**
     * Any edit sets this flag and nothing clears it, so a single change makes both back paths ask
     * before leaving.
     */
    private boolean isNeedSync;

    private UserService mUserService;

    @Override
    @OnClick({R.id.rl_profile_age_item, R.id.rl_profile_area_item, R.id.rl_profile_avatar_item, R.id.rl_profile_gender_item,
            R.id.rl_profile_nick_item, R.id.rl_profile_signature_item,
            R.id.btn_profile_logout})
    public void onViewClick(View view) {
        // The request codes 100, 200 and 300 used below are how onActivityResult tells which edit
        // is returning.
        if (view.getId() == R.id.rl_profile_age_item) {
            mBirthTimePicker.show();
        } else if (view.getId() == R.id.rl_profile_area_item) {
            mAreaOptionsPicker.show();
        } else if (view.getId() == R.id.rl_profile_avatar_item) {
            // The photo picker's answer arrives in onActivityResult as request code 300, carrying
            // the chosen paths.
            Intent intent = PhotoGridActivity.buildIntentForStart(this, 1);
            startActivityForResult(intent, 300);
        } else if (view.getId() == R.id.rl_profile_gender_item) {
            mGenderOptionPicker.show();
        } else if (view.getId() == R.id.rl_profile_nick_item) {
            Bundle bundle = new Bundle();
            // The edit screen starts with the nickname as currently displayed, trimmed, and
            // returns the new text under request code 100.
            bundle.putString("extra.edit.nick", mNickText.getText().toString().trim());
            EditProfileActivity.openActivity(this, bundle, 100);
        } else if (view.getId() == R.id.rl_profile_signature_item) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_edit_signature", mSignatureText.getText().toString().trim());
            EditProfileActivity.openActivity(this, bundle, 200);
        } else if (view.getId() == R.id.btn_profile_logout) {
            // Logout only runs from the positive button; the negative button has an empty handler,
            // so it just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("退出之后将不会收到消息，你确认退出吗?")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogout();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        }
    }


    /**
     * Discard finishes without writing anything. Confirm runs performUpdateVCard, which closes the
     * activity itself once the save succeeds or fails.
     */
    private void syncUserInfo() {
        new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("是否确认修改?")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performUpdateVCard();
                    }
                })
                .create()
                .show();
    }

    private void performUpdateVCard() {
        if (mVCard == null) {
            finish();
            showToast("更新失败");
            return;
        }
        // All six pending values are written, edited or not, so unedited fields are rewritten with
        // what setupVCard loaded. Gender goes into MAILER and area into PRODID; setupVCard reads
        // the same keys, so each pair must change together.
        mVCard.setAvatar(avatar);
        mVCard.setField("NICKNAME", nick);
        mVCard.setField("DESC", signature);
        mVCard.setField("BDAY", birthday);
        mVCard.setField("MAILER", gender);
        mVCard.setField("PRODID", area);
        // The progress dialog is dismissed in both save callbacks, so neither outcome leaves it
        // showing.
        showProgressDialog();
        mUserService.saveVCard(mVCard, new OnSaveVCardListener() {
            @Override
            public void onSaveVCardSuccess() {
                // The bean is built from the pending values, with phone serving as both username
                // and id.
                final UserBean userBean = new UserBean();
                userBean.setUsername(phone);
                userBean.setId(phone);
                userBean.setDesc(signature);
                userBean.setNick(nick);
                userBean.setGender(gender);
                userBean.setBirthday(birthday);
                userBean.setArea(area);
                userBean.setAvatar(avatar);
                EventBus.getDefault().post(userBean);

                // Updates the avatar and nick loaders' entries for this user's JID, built from
                // phone, so views bound through those loaders get the new values.
                XMPPAvatarLoader.getInstance(ProfileActivity.this).updateBitmap(MessageUtility.getJIDFromName(phone), avatar);
                XMPPNickLoader.getInstance(ProfileActivity.this).updateNick(MessageUtility.getJIDFromName(phone), nick);

                // The sync service receives the same bean under two extra keys.
                Intent intent = new Intent(ProfileActivity.this, SyncUserInfoService.class);
                intent.putExtra("extra.action.entity", userBean);
                intent.putExtra("extra.action.two", userBean);
                startService(intent);

                dismissProgressDialog();
                finish();
            }

            @Override
            public void onSaveVCardFail() {
                // A failed save still closes the activity, so the pending edits are dropped after
                // the toast.
                dismissProgressDialog();
                showToast("更新失败");
                finish();
            }
        });
    }

    private void startSyncService() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUserService is created in loadVcard, which onCreate always calls, so it exists by the
        // time the activity is destroyed.
        mUserService.release();
    }

    //退出登录
    private void performLogout() {
        // The boolean extra asks the push service to stop when it receives this start command.
        Intent intent = new Intent(this, XMPPPushService.class);
        intent.putExtra("extra.kill.service", true);
        startService(intent);

        showProgressDialog();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... values) {
                // Clears the saved login flag off the main thread. The 300 ms sleep keeps the
                // progress dialog up at least that long before onPostExecute opens MainTabActivity
                // with the same kill flag.
                SharedPreferencesUtility.saveLoginFlag(ProfileActivity.this, false);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissProgressDialog();

                Intent intent = new Intent(ProfileActivity.this, MainTabActivity.class);
                intent.putExtra("extra.kill.service", true);
                startActivity(intent);
            }
        }.execute();

    }

    /**
     * The phone extra is read back in onCreate; it identifies the user when building the JID and
     * the UserBean after a save.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        phone = getIntent().getStringExtra("phone");

        // The order matters: views must be bound before initView uses mNavigationBar. Pickers must
        // exist before any click or back press shows or checks them. loadVcard creates
        // mUserService, which saving and onDestroy rely on.
        initView();
        initPicker();
        loadVcard();
    }

    private void initView() {

        mNavigationBar.setNavCenterBtn("个人资料");
        mNavigationBar.setBackButtonEnable(true);
        // Mirrors the unsaved-changes check in onBackPressed, but unlike the back key it does not
        // close an open picker first.
        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedSync) {
                    syncUserInfo();
                } else
                    finish();
            }
        });
    }

    /**
     * The progress dialog blocks the screen while loading. On failure the activity closes, since
     * there is no VCard to edit or save.
     */
    private void loadVcard() {
        mUserService = new UserService();
        showProgressDialog();
        mUserService.loadVCard(new OnLoadVCardListener() {
            @Override
            public void onLoadVCardSuccess(VCard vCard) {
                dismissProgressDialog();
                mVCard = vCard;
                setupVCard();
            }

            @Override
            public void onLoadVCardFail() {
                dismissProgressDialog();

                showToast("获取用户信息失败");
                finish();
            }
        });
    }

    private void initPicker() {
        // Birth years run from 1970 to the current year, starting at today's date and not wrapping
        // past either end.
        mBirthTimePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthTimePicker.setRange(1970, Calendar.getInstance().get(Calendar.YEAR));
        mBirthTimePicker.setTitle("选择出生日期");
        mBirthTimePicker.setTime(new Date());
        mBirthTimePicker.setCyclic(false);
        mBirthTimePicker.setCancelable(true);
        //时间选择后回调
        mBirthTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                setBirthDay(date);
            }
        });

        mGenderOptionPicker = new OptionsPickerView(this);
        mGenderOptionPicker.setTitle("选择性别");
        final ArrayList<String> genderOptions = new ArrayList<>();
        genderOptions.add("男");
        genderOptions.add("女");
        genderOptions.add("其他");
        mGenderOptionPicker.setPicker(genderOptions);
        mGenderOptionPicker.setCancelable(true);
        mGenderOptionPicker.setCyclic(false);
        mGenderOptionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes the single gender column; the other two indexes are ignored
                // because only one list was given.
                ProfileActivity.this.setGender(genderOptions.get(options1));
            }
        });

        mAreaOptionsPicker = new OptionsPickerView(this);
        final ArrayList<String> areaOptions = new ArrayList<>();
        areaOptions.add("重庆");
        areaOptions.add("成都");
        areaOptions.add("上海");
        areaOptions.add("北京");
        areaOptions.add("深圳");
        areaOptions.add("天津");
        areaOptions.add("武汉");
        areaOptions.add("广州");
        mAreaOptionsPicker.setPicker(areaOptions);
        mAreaOptionsPicker.setCancelable(true);
        mAreaOptionsPicker.setCyclic(false);
        mAreaOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ProfileActivity.this.setArea(areaOptions.get(options1));
            }
        });
    }

    /**
     * Age is not stored in the VCard; it is recomputed from the BDAY string. The avatar image is
     * bound through the loader by the JID taken from the VCard's recipient.
     */
    private void setupVCard() {

        nick = mVCard.getField("NICKNAME");
        signature = mVCard.getField("DESC");
        gender = mVCard.getField("MAILER");
        area = mVCard.getField("PRODID");
        birthday = mVCard.getField("BDAY");
        avatar = mVCard.getAvatar();

        mNickText.setText(nick);
        mSignatureText.setText(signature);
        mGenderText.setText(gender);
        mAreaText.setText(area);
        mAgeText.setText(String.valueOf(getAgeFromBirthday(birthday)));
        XMPPAvatarLoader.getInstance(this).bindBitmap(MessageUtility.getJIDFromValue(mVCard.getTo()), mAvatarImg);
    }

    /**
     * Parses yyyy-MM-dd and subtracts years only, so month and day are ignored: a birthday later
     * in the current year already counts, and a birth in the current year gives 0. An empty string
     * gives 0, and an unparseable one logs a stack trace and also gives 0.
     */
    private int getAgeFromBirthday(String date) {
        Log.i("TAG", "getAgeFromBirthday  date =" + date);
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!TextUtils.isEmpty(date)) {
            try {
                Date birthDate = sdf.parse(date);
                Calendar birthCalendar = Calendar.getInstance();
                birthCalendar.setTime(birthDate);
                age = Calendar.getInstance().get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return age;
    }

    /**
     * Marks the profile dirty and shows the new bytes at once through Glide; the bytes are only
     * sent to the server when performUpdateVCard runs.
     */
    private void setAvatar(byte[] data) {
        isNeedSync = true;
        this.avatar = data;
        Glide.with(this).load(data).into(mAvatarImg);
    }

    /**
     * Uses the same year-only subtraction as getAgeFromBirthday. It stores the date in yyyy-MM-dd,
     * the format that method parses, so the shown age still matches after a reload.
     */
    private void setBirthDay(Date date) {
        isNeedSync = true;
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar birthCalendar = Calendar.getInstance();
        birthCalendar.setTime(date);
        int birthYear = birthCalendar.get(Calendar.YEAR);
        mAgeText.setText(String.valueOf(nowYear - birthYear));
        birthday = new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private void setGender(String gender) {
        isNeedSync = true;
        this.gender = gender;
        mGenderText.setText(gender);
    }

    private void setArea(String area) {
        isNeedSync = true;
        this.area = area;
        mAreaText.setText(area);
    }

    /**
     * Saves a single field immediately, bypassing the pending values and isNeedSync. It does
     * nothing when no VCard has loaded.
     */
    private void setFieldValue(String field, String value) {
        if (mVCard != null) {
            mVCard.setField(field, value);
            showProgressDialog();
            mUserService.saveVCard(mVCard, new OnSaveVCardListener() {
                @Override
                public void onSaveVCardSuccess() {
                    dismissProgressDialog();
                    showToast("保存成功");
                }

                @Override
                public void onSaveVCardFail() {
                    dismissProgressDialog();
                    showToast("保存失败");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving pending values and isNeedSync
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {//处理 昵称、个人签名 编辑回来的结果
                isNeedSync = true;
                // The edit screen returns its text in the "data" extra.
                nick = data.getStringExtra("data");
                mNickText.setText(nick);
            } else if (requestCode == 200) {
                isNeedSync = true;
                signature = data.getStringExtra("data");
                mSignatureText.setText(signature);
            } else if (requestCode == 300) {

                // Only the first selected path is cropped; a missing or empty list does nothing.
                ArrayList<String> paths = data.getStringArrayListExtra("key_photo_url");
                if (paths != null && paths.size() > 0) {
                    ClipImageActivity.openActivity(this, Uri.fromFile(new File(paths.get(0))), 0);
                }

            } else if (requestCode == 1) {

                // Request code 1 delivers a file path in the "file" extra. The whole file is read
                // into memory and becomes the new avatar.
                String path = data.getStringExtra("file");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        return;
                    }
                    // Copies the file in chunks until read returns -1. A 5000-byte file takes
                    // reads of 2048, 2048 and 904 bytes.
                    byte[] buffer = new byte[2048];
                    int len;
                    try {
                        while ((len = fileInputStream.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        // setAvatar runs only after the full read, so an IOException partway
                        // leaves the previous avatar in place.
                        setAvatar(bos.toByteArray());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one open picker. Only when none is showing does it prompt
        // about unsaved edits or leave normally.
        if (mAreaOptionsPicker.isShowing()) {
            mAreaOptionsPicker.dismiss();
        } else if (mBirthTimePicker.isShowing()) {
            mBirthTimePicker.dismiss();
        } else if (mGenderOptionPicker.isShowing()) {
            mGenderOptionPicker.dismiss();
        } else if (isNeedSync) {
            syncUserInfo();
        } else {
            super.onBackPressed();
        }
    }
}
