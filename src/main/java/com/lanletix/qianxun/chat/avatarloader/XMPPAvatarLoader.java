package com.lanletix.qianxun.chat.avatarloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.XMPPConnectionManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Loads a contact's avatar by JID in three tiers, like XMPPNickLoader: decoded bitmaps in memory,
 * the raw vCard photo in a disk cache, then the server's vCard. Results for an ImageView are
 * posted back to the main thread.
 */
public class XMPPAvatarLoader {

    private static final String TAG = "XMPPAvatarLoader";
    // Used on ImageViews only, so it does not meet the nick loader's TextView tags.
    private static final int TAG_KEY_URI = R.id.xmpp_nick_url;
    private static volatile XMPPAvatarLoader instance;

    private final File mDiskDir;
    // Keyed by jid + "#" + requested size, since one avatar is decoded at several sizes.
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private XMPPAvatarLoader(Context context) {
        mDiskDir = new File(context.getApplicationContext().getCacheDir(), "avatar");
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Keeps only the application context of the first caller.
     */
    public static XMPPAvatarLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (XMPPAvatarLoader.class) {
                if (instance == null) {
                    instance = new XMPPAvatarLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Binds the avatar at full size.
     */
    public void bindBitmap(String jid, ImageView imageView) {
        bindBitmap(jid, imageView, 0, 0);
    }

    /**
     * A memory hit is shown at once. Otherwise the view shows the default head until the avatar
     * arrives, and keeps it when the contact has none. reqWidth/reqHeight (px, 0 for no limit)
     * only bound the decoded size.
     */
    public void bindBitmap(final String jid, final ImageView imageView, final int reqWidth, final int reqHeight) {
        // The tag guards recycled rows against a late result for an earlier contact.
        imageView.setTag(TAG_KEY_URI, jid);
        final String key = memoryKey(jid, reqWidth, reqHeight);
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.default_head);
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        XMPPNickLoader.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = readDisk(jid);
                if (bytes == null) {
                    bytes = loadAvatarFromXmpp(jid);
                    if (bytes != null) {
                        writeDisk(jid, bytes);
                    }
                }
                final Bitmap result = decode(bytes, reqWidth, reqHeight);
                if (result == null) {
                    return;
                }
                mMemoryCache.put(key, result);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jid.equals(imageView.getTag(TAG_KEY_URI))) {
                            imageView.setImageBitmap(result);
                        } else {
                            Log.w(TAG, "avatar arrived, but the view shows another jid, ignored");
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a new avatar at once (memory and disk), so a bind right after shows it. Null or empty
     * bytes mean the contact has no avatar: the cached one is dropped.
     */
    public void updateBitmap(String jid, byte[] avatarBytes) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        removeFromMemory(jid);
        if (avatarBytes == null || avatarBytes.length == 0) {
            deleteDisk(jid);
            return;
        }
        writeDisk(jid, avatarBytes);
        Bitmap bitmap = decode(avatarBytes, 0, 0);
        if (bitmap != null) {
            mMemoryCache.put(memoryKey(jid, 0, 0), bitmap);
        }
    }

    /**
     * Re-fetches the vCard avatar in the background and replaces the cached one. Nothing changes
     * when the server cannot be asked.
     */
    public void updateBitmap(final String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        XMPPNickLoader.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = loadAvatarFromXmpp(jid);
                if (bytes != null) {
                    removeFromMemory(jid);
                    writeDisk(jid, bytes);
                }
            }
        });
    }

    private static String memoryKey(String jid, int reqWidth, int reqHeight) {
        return jid + "#" + reqWidth + "x" + reqHeight;
    }

    private void removeFromMemory(String jid) {
        String prefix = jid + "#";
        for (String key : mMemoryCache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                mMemoryCache.remove(key);
            }
        }
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps the bitmap at least the
     * requested size; null for no or undecodable bytes.
     */
    private static Bitmap decode(byte[] bytes, int reqWidth, int reqHeight) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Blocking network call, never on the main thread. Null when not connected, not logged in,
     * on a Smack error, or when the vCard has no photo.
     */
    private byte[] loadAvatarFromXmpp(String jid) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not visit network from UI Thread.");
        }
        AbstractXMPPConnection connection = XMPPConnectionManager.getInstance().getXMPPConnection();
        if (connection == null || !connection.isConnected() || TextUtils.isEmpty(connection.getUser())) {
            return null;
        }
        try {
            VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(jid);
            byte[] avatar = vCard == null ? null : vCard.getAvatar();
            return avatar == null || avatar.length == 0 ? null : avatar;
        } catch (Exception e) {
            Log.w(TAG, "loadVCard " + jid + " failed", e);
            return null;
        }
    }

    private File diskFile(String jid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(jid.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mDiskDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized byte[] readDisk(String jid) {
        File file = diskFile(jid);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "read " + file + " failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private synchronized void writeDisk(String jid, byte[] bytes) {
        mDiskDir.mkdirs();
        File file = diskFile(jid);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            Log.w(TAG, "write " + file + " failed", e);
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized void deleteDisk(String jid) {
        diskFile(jid).delete();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
