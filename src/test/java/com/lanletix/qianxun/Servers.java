package com.lanletix.qianxun;

import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** The servers that stubs/servers.sh starts, as the tests reach them: members, and other people's devices. */
public final class Servers {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private Servers() {
    }

    /** A phone number that no earlier run has registered. */
    public static String newPhone() {
        long n = (System.currentTimeMillis() % 100_000_000L) * 100 + SEQ.incrementAndGet() % 100;
        return String.format("1%010d", n);
    }

    /** POSTs a form to the app's HTTP server (path as in Config, without the host) and returns its answer. */
    public static JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(Config.HOST + path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    /** Registers a member as the register screen does: an SMS code, then the member and its XMPP account. */
    public static String register(String password) {
        String phone = newPhone();
        post("api/sms.do", "phone", phone);
        JSONObject answer = post("api/memberRegister.do", "memberphone", phone, "memberpwd", password,
                "inviterPhone", "13800000000", "nick", "n" + phone.substring(7), "verifyCode", smsCode(phone));
        if (!"200".equals(answer.optString("code"))) {
            throw new IllegalStateException(answer.toString());
        }
        return phone;
    }

    /** Another person's device: a plain XMPP client logged in as that member. */
    public static XMPPTCPConnection device(String phone, String password) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(Config.IM_HOST).setPort(Config.IM_PORT).setServiceName(Config.IM_SERVICE_NAME)
                .setResource("android").setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login(phone, password);
        return connection;
    }

    /** The state a successful login leaves: the saved account and the login flag. */
    public static void saveLogin(String phone, String password) {
        SharedPreferencesUtility.saveAccount(RuntimeEnvironment.getApplication(), phone, password, "");
        SharedPreferencesUtility.saveLoginFlag(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Test only: plays the payment service set to paid. An order for the yuan is made as the recharge
     * screen makes it, and the service's paid notice credits its coins (10 a yuan).
     */
    public static void payCoins(String phone, int yuan) throws Exception {
        String order = post("api/getOrderNum.do", "memberphone", phone, "amounmoney", String.valueOf(yuan))
                .getJSONObject("data").getString("orderNum");
        HttpURLConnection http = (HttpURLConnection) new URL(Config.HOST + "api/alipayNotify.htm?out_trade_no="
                + order + "&trade_status=TRADE_SUCCESS").openConnection();
        if (http.getResponseCode() != 200) {
            throw new IllegalStateException("payment notice refused");
        }
    }

    /** The last SMS code the HTTP server sent to a phone (its log stands for the phone's inbox). */
    public static String smsCode(String phone) {
        String code = null;
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/run/http.log"))) {
                if (line.startsWith("sms code for " + phone + ": ")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("no SMS log", e);
        }
        return code;
    }
}
