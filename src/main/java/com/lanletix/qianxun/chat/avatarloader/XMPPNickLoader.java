/*
 * Resolves a contact jid to a display nickname through three tiers: an in-memory LRU cache, a
 * SQLite table reached through NickCacheDao, and the vCard NICKNAME field fetched over the shared
 * XMPP connection. bindNick fills a TextView either straight from memory or by running loadNick on
 * a background pool and passing the result back to the main thread through a Handler. The Handler
 * checks the view's jid tag before writing. Database reads fill the memory cache, server reads
 * fill the database, and the updateNick methods refresh both from the server. getInstance returns
 * the shared loader, and the static pool serves every instance.
 */
package com.lanletix.qianxun.chat.avatarloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.dao.NickCacheDao;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class XMPPNickLoader {

    /**
     * Message "what" code for results posted to mMainHandler; handleMessage does not check it and
     * casts obj straight to LoaderResult, so every message sent there must carry one.
     */
    public static final int MESSAGE_POST_RESULT = 0x01;

    /**
     * CPU_COUNT：得到当前设备可用处理核心数量。
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程池的线程数量；corePoolSize表示常驻核心线程数：如果等于0，则任务执行完之后，没有任何请求进入时销毁线程池的线程；
     * 如果大于0，即使本地任务执行完毕，核心线程也不会被销毁。
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池的最大线程数。
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * 非核心线程闲置时的超时时长；keepAliveTime表示线程没有任务时最多保持多久时间后会终止。
     */
    private static final long KEEP_ALIVE = 10L;
    /**
     * Keyed by jid; its budget is counted in bytes of the nickname strings, as sizeOf in the
     * constructor defines.
     */
    private LruCache<String, String> mMemoryCache;
    private static final String TAG = "XMPPNickLoader";
    private Context mContext;
    private NickCacheDao mCacheDao;
    /**
     * View-tag key under which bindNick stores the jid a TextView was last asked to show.
     */
    private static final int TAG_KEY_URI = R.id.xmpp_nick_url;
    /**
     * volatile so the double-checked null test in getInstance sees a fully built instance written
     * by another thread.
     */
    private static volatile XMPPNickLoader instance;

    /**
     * Names pool threads NickLoader#1, NickLoader#2 and so on; the atomic counter keeps the
     * numbers unique across threads.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NickLoader#" + mCount.getAndIncrement());
        }
    };

    /**
     * Static, so every loader instance shares it. The LinkedBlockingQueue has no capacity limit,
     * so once CORE_POOL_SIZE threads exist, further tasks wait in the queue instead of starting
     * more threads; on a 4-core device that is 5 threads.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), sThreadFactory);

    /**
     * Bound to the main looper, so results produced on pool threads are applied to the TextView on
     * the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            LoaderResult result = (LoaderResult) msg.obj;
            TextView textView = result.textView;
            // The view's tag holds the jid it was last bound to. A recycled row now showing
            // another contact keeps its own text.
            String jid = (String) textView.getTag(TAG_KEY_URI);
            if (jid.equals(result.jid)) {
                textView.setText(result.nick);
            } else {
                Log.w(TAG, "set textView nick,but url has changed, ignored!");
            }
        }

    };

    /**
     * Keeps the application context rather than the caller's, so the long-lived loader holds no
     * reference to an Activity.
     */
    private XMPPNickLoader(Context context) {
        mContext = context.getApplicationContext();
        mCacheDao = new NickCacheDao(mContext);
        // The memory budget is a sixteenth of the VM heap limit: with a 256 MB maxMemory,
        // cacheSize is 16,777,216 bytes, and each entry costs its nickname's byte length in the
        // platform default charset, so a six-character Chinese nickname in UTF-8 costs 18.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 16;
        mMemoryCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.getBytes().length;
            }
        };
    }

    /**
     * Creates a separate loader with its own memory cache, independent of the getInstance
     * singleton; both use the static pool.
     */
    @Deprecated
    public static XMPPNickLoader build(Context context) {
        return new XMPPNickLoader(context);
    }

    /**
     * Lazily creates the shared instance with double-checked locking; only the context from the
     * first call is used, and later contexts are ignored.
     */
    public static XMPPNickLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (XMPPAvatarLoader.class) {
                if (instance == null) {
                    instance = new XMPPNickLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Puts only when the key is absent, so a DB read never replaces an entry already in memory;
     * the updateNick tasks call put directly so that they can overwrite.
     */
    private void addNickToMemoryCache(String key, String nick) {
        if (getNickFromMemCache(key) == null) {
            mMemoryCache.put(key, nick);
        }
    }

    private String getNickFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Blocking lookup of memory and then the database, never the network; returns "" rather than
     * null when neither has the jid, and logs a warning when the DB step runs on the main thread.
     */
    public String getNickNameSync(String jid) {
        String nick = loadNickFromMemCache(jid);
        if (TextUtils.isEmpty(nick)) {
            nick = loadNickFromDB(jid);
            nick = nick == null ? "" : nick;
        }
        return nick;
    }

    /**
     * Stores the jid as the view's tag before anything else, so a background load still running
     * for the view's previous jid is dropped by the handler's tag check.
     */
    public void bindNick(final String jid, final TextView textView) {
        // 需要设置标签防止列表/网格中view复用，避免显示的昵称错位
        textView.setTag(TAG_KEY_URI, jid);
        String nick = loadNickFromMemCache(jid);
        // A memory hit is applied synchronously; on a miss the view keeps its current text until
        // the background result arrives, and keeps it for good if loadNick yields null.
        if (!TextUtils.isEmpty(nick)) {
            textView.setText(nick);
        } else {
            Runnable loadNickTask = new Runnable() {
                @Override
                public void run() {
                    String nick = loadNick(jid);
                    // A null nickname posts nothing; an empty one is still posted and sets empty
                    // text.
                    if (nick != null) {
                        LoaderResult result = new LoaderResult(textView, jid, nick);
                        mMainHandler.obtainMessage(MESSAGE_POST_RESULT, result).sendToTarget();
                    }
                }
            };
            THREAD_POOL_EXECUTOR.execute(loadNickTask);
        }
    }

    /**
     * Tries memory, then the database, then the server, and finally one more direct vCard fetch
     * when the server step left the nickname empty. A non-empty DB hit returns immediately and has
     * already been copied into memory. The server step writes to the DB but not to memory, so the
     * next call finds the value in the DB. It must run off the main thread whenever it reaches the
     * server step, which throws there.
     */
    public String loadNick(String jid) {
        String nick = loadNickFromMemCache(jid);
        if (!TextUtils.isEmpty(nick)) {
            Log.d(TAG, "loadNickFromMemCache,url:" + jid);
        } else {
            try {
                nick = loadNickFromDB(jid);
                if (!TextUtils.isEmpty(nick)) {
                    Log.d(TAG, "loadNickFromDB,url:" + jid);
                    return nick;
                }
                nick = loadNickFromServer(jid);
                Log.d(TAG, "loadNickFromServer,url:" + jid + " nick =" + !TextUtils.isEmpty(nick));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(nick)) {
                Log.w(TAG, "encounter error, DiskLruCache is not created.");
                nick = getNickFromXmpp(jid);
            }
        }
        return nick;
    }

    /**
     * Queues work only when both jid and nick are non-empty. The task fetches the nickname from
     * the vCard itself and writes that value to memory and the DB, replacing any cached entry.
     */
    public void updateNick(final String jid, final String nick) {
        if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(nick)) {
            Runnable loadNickTask = new Runnable() {
                @Override
                public void run() {
                    String nick = getNickFromXmpp(jid);
                    if (!TextUtils.isEmpty(nick)) {
                        mMemoryCache.put(jid, nick); // 更新内存缓存
                        boolean b = mCacheDao.insertNick(jid, nick);
                        Log.i("TAG", "insertNick result" + b);
                    }
                }
            };
            THREAD_POOL_EXECUTOR.execute(loadNickTask);
        }
    }

    /**
     * Re-fetches the vCard nickname on the pool and overwrites memory and DB. Does nothing for an
     * empty jid or an empty server result.
     */
    public void updateNick(final String jid) {
        if (!TextUtils.isEmpty(jid)) {
            Runnable loadNickTask = new Runnable() {
                @Override
                public void run() {
                    String nick = getNickFromXmpp(jid);
                    if (!TextUtils.isEmpty(nick)) {
                        mMemoryCache.put(jid, nick); // 更新内存缓存
                        boolean b = mCacheDao.insertNick(jid, nick);
                        Log.i("TAG", "insertNick result" + b);
                    }
                }
            };
            THREAD_POOL_EXECUTOR.execute(loadNickTask);
        }
    }

    /**
     * handleMessage返回的结果
     */
    private static class LoaderResult {

        public TextView textView;
        public String jid;
        public String nick;

        public LoaderResult(TextView textView, String jid, String nick) {
            this.textView = textView;
            this.jid = jid;
            this.nick = nick;
        }
    }

    /**
     * 先从内存缓存中获取昵称
     */
    private String loadNickFromMemCache(String jid) {
        return getNickFromMemCache(jid);
    }

    /**
     * 从网络中获取昵称，会缓存到本地数据库。
     */
    private String loadNickFromServer(String jid) throws IOException {
        // Network access is refused on the main thread with an unchecked exception, which the
        // IOException catch in loadNick does not handle.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not visit network from UI Thread.");
        }
        String nick = null;
        // Without a DAO nothing is fetched and null is returned; a null or empty vCard nickname is
        // never written to the DB.
        if (mCacheDao == null) {
            Log.i("TAG", "mCacheDao == null");
        } else {
            nick = getNickFromXmpp(jid);
            if (!TextUtils.isEmpty(nick)) {
                boolean b = mCacheDao.insertNick(jid, nick);
                Log.i("TAG", "插入昵称 " + b + " nick =" + nick);
            }
        }
        return nick;
    }

    /**
     * 从数据库中获取昵称，并添加到内存缓存中
     */
    private String loadNickFromDB(String jid) {
        // Only logs on the main thread; the query still runs there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, " loadNick from UI Thread, it's not recommended!");
        }
        String nick = null;
        if (mCacheDao != null) {
            nick = mCacheDao.queryNick(jid);
            if (!TextUtils.isEmpty(nick)) {
                // Only non-empty values reach memory, because queryNick returns "" when no row
                // matches.
                addNickToMemoryCache(jid, nick);
            }
        }
        return nick;
    }

    /**
     * Returns null without sending a request when the connection is down or has no logged-in user.
     * Smack's no-response, error-reply and not-connected exceptions are caught and also give null.
     * Otherwise the result is the vCard NICKNAME field, which may itself be null.
     */
    private String getNickFromXmpp(String jid) {
        String nick = null;

        Log.i("TAG", "getNickFromXmpp start ");
        if (!XMPPConnectionManager.getInstance().getXMPPConnection().isConnected() || TextUtils.isEmpty(XMPPConnectionManager.getInstance().getXMPPConnection().getUser())) {
            return nick;
        }
        VCardManager vCardManager = VCardManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        VCard vCard = null;
        try {
            vCard = vCardManager.loadVCard(jid);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        if (vCard != null) {
            Log.d("TAG", "vCard - " + jid + " = " + vCard.toString());
            nick = vCard.getField("NICKNAME");

            Log.i("TAG", "getNickFromXmpp end " + (nick != null));
        }
        return nick;
    }

}
