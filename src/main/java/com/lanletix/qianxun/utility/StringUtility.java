package com.lanletix.qianxun.utility;

public class StringUtility {

    /**
     * baseUrl?p1&p2..., where each param is an already encoded "key=value".
     */
    public static String buildGetUrl(String baseUrl, String... params) {
        StringBuilder url = new StringBuilder(baseUrl);
        for (int i = 0; i < params.length; i++) {
            url.append(i == 0 ? '?' : '&').append(params[i]);
        }
        return url.toString();
    }
}
