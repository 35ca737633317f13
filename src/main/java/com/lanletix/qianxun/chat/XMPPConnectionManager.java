/*
 * Holds one lazily created XMPP TCP connection for the process, configured from Config; callers
 * such as UserService fetch it through getInstance and connect or log in as needed. The instance
 * is created under a class lock, with double-checked creation on a volatile field. release
 * disconnects and drops both the connection and the instance, so the next getInstance builds a
 * fresh, unconnected connection.
 */
package com.lanletix.qianxun.chat;

import android.util.Log;

import com.lanletix.qianxun.utility.Config;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XMPPConnectionManager {

    private static final String RESOURCE = "android";
    /**
     * Connect timeout in milliseconds: 1000 * 60 = 60000, one minute.
     */
    private static final int TIME_OUT = 1000 * 60;

    /**
     * Created once in the constructor; only release sets it to null.
     */
    private AbstractXMPPConnection mXMPPConnection;

    /**
     * volatile, so a thread that sees a non-null reference outside the lock also sees the fully
     * built instance.
     */
    private static volatile XMPPConnectionManager sInstance;

    public static XMPPConnectionManager getInstance() {
        if (sInstance == null) {
            synchronized (XMPPConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new XMPPConnectionManager();
                }
            }
        }
        // Logs the identity hash on every call, which shows when a release has led to a new
        // instance.
        Log.i("TAG", "XMPPConnectionManager getInstance" + sInstance.hashCode());
        return sInstance;
    }

    private XMPPConnectionManager() {
        // The blacklist is static on SASLAuthentication, so DIGEST-MD5 is excluded from
        // negotiation for every Smack connection in the process, not only this one.
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

        // TLS is required, compression is off, the Smack debugger is on and the resource is fixed
        // to android; host, port and service name come from Config.
        XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                .setHost(Config.IM_HOST)
                .setPort(Config.IM_PORT)
                .setServiceName(Config.IM_SERVICE_NAME)
                .setResource(RESOURCE)
                .setCompressionEnabled(false)
                .setDebuggerEnabled(true)
                .setSendPresence(false)       // 登录时不上线：推送服务设好监听后再发上线出席，离线消息才不会丢
                .setConnectTimeout(TIME_OUT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build();
        // The connection is created but not opened; callers run connect and login themselves.
        mXMPPConnection = new XMPPTCPConnection(configuration);

        Log.i("TAG", "XMPPConnectionManager constructor");

    }

    public AbstractXMPPConnection getXMPPConnection() {
        return mXMPPConnection;
    }

    /**
     * After this, holders of the old connection keep a disconnected object, while getInstance
     * returns a new manager.
     */
    public synchronized void release() {
        if (mXMPPConnection != null) {
            mXMPPConnection.disconnect();
            mXMPPConnection.getUser();
            mXMPPConnection = null;
        }

        sInstance = null;
    }

}
