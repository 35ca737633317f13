/*
 * Turns server JSON replies into model beans and plain values: upload results, registration
 * status, response envelopes and typed lists. Each list getter runs getBaseBean for the envelope
 * fields (code, msg, time, total), then getJsonArrayToString to pull out the "data" array, then
 * the shared Gson instance with a TypeToken to build the element list. Parse failures from
 * org.json are caught and printed, so callers get a default value or a partly filled bean instead
 * of an exception.
 */
package com.lanletix.qianxun.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletix.qianxun.model.AuthCodeBean;
import com.lanletix.qianxun.model.HomeAdsBean;
import com.lanletix.qianxun.model.bean.AdsBean;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.CashHistoryBean;
import com.lanletix.qianxun.model.bean.FavoriteBean;
import com.lanletix.qianxun.model.bean.GameAnswerHistoryBean;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.model.bean.LeaderBoardBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.MyCommentOrLikeBean;
import com.lanletix.qianxun.model.bean.OrderNumBean;
import com.lanletix.qianxun.model.bean.RechargeHistoryBean;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.model.bean.SystemNotifyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {


    /**
     * One Gson instance is shared by every typed parser here; Gson instances hold no per-call
     * state, so reuse across calls is fine.
     */
    public static Gson gson = new Gson();

    public static AuthCodeBean parseAuthCodeBean(String json) {
        return null;
    }

    /**
     * Returns true only when errorCode is exactly 400. A missing errorCode reads as 0 through
     * optInt, and malformed JSON is printed and also yields false.
     */
    public static boolean parseRegister(String json) {
        boolean register = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errorCode") == 400) {
                register = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return register;
    }


    /**
     * Gives the marker "FAIL" unless errorCode is 400. In that case it returns the "path" value,
     * which optString gives as an empty string when the key is absent.
     */
    public static String parseUploadResult(String json) {
        String path = "FAIL";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.optInt("errorCode") == 400) {
                path = jsonObject.optString("path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return path;
    }


    /**
     * Reads only the first entry of "files", and only when "success" is true. An empty array makes
     * getJSONObject(0) throw, as does an entry with no "webURL"; the catch then leaves the result
     * as "".
     */
    public static String getUploadResult(String json) {
        String resultUrl = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optBoolean("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("files");
                if (jsonArray != null) {
                    JSONObject jsonItem = jsonArray.getJSONObject(0);
                    resultUrl = jsonItem.getString("webURL");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultUrl;
    }

    /**
     * Collects "webURL" from each entry in array order. If one entry lacks the key, the exception
     * ends the loop and the list keeps only the URLs read before it. For example, with three files
     * where the second has no URL, one URL is returned.
     */
    public static List<String> getUploadResults(String json) {
        List<String> results = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optBoolean("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("files");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        results.add(jsonItem.getString("webURL"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * Fills the envelope fields into the given bean, creating a BaseBean only when null is passed,
     * and returns that same instance. This is why list parsers can cast the result back to their
     * own subtype. Missing keys become "" or 0, and malformed JSON leaves the bean's fields as
     * they were.
     */
    public static BaseBean getBaseBean(BaseBean bean, String jsonData) {
        try {
            if (bean == null) {
                bean = new BaseBean();
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            bean.setCode(jsonObject.optString("code", ""));
            bean.setMsg(jsonObject.optString("msg", ""));

            bean.setTime(jsonObject.optString("time", ""));

            bean.setTotal(jsonObject.optInt("total", 0));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Re-serializes the "data" array so Gson can parse it with a type token. Returns null when
     * "data" is missing or is not an array (an object, say), or when the JSON is malformed.
     */
    public static String getJsonArrayToString(String json) {

        String jsonStr = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    jsonStr = jsonArray.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Maps the whole JSON text onto clazz with Gson. Nothing is caught here, so Gson's own parse
     * exceptions reach the caller.
     */
    public static <T extends BaseBean> T getSingleObj(String json, Class<T> clazz) {

        return gson.fromJson(json, clazz);
    }

    /**
     * Shows the pattern every list getter below follows. For
     * {"code":"200","msg":"ok","total":2,"data":[{},{}]}, code becomes "200" and total 2, and the
     * data list holds two ShowVideoBean objects. Without a "data" array the envelope is still
     * filled but setData is never called.
     */
    public static ListDataBean getShowVideoList(String json) {
        ListDataBean<ShowVideoBean> baseModel = new ListDataBean<ShowVideoBean>();
        // The cast holds because getBaseBean returns the ListDataBean passed in, never a new
        // object.
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
            // ShowVideoBean objects rather than generic maps.
            ArrayList<ShowVideoBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<ShowVideoBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    /**
     * Same envelope-then-data steps as getShowVideoList, with GameBean elements.
     */
    public static ListDataBean getGamesList(String json) {
        ListDataBean<GameBean> baseModel = new ListDataBean<GameBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<GameBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<GameBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    /**
     * Same steps, producing LeaderBoardBean elements.
     */
    public static ListDataBean getLeaderboardList(String json) {
        ListDataBean<LeaderBoardBean> baseModel = new ListDataBean<LeaderBoardBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<LeaderBoardBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<LeaderBoardBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    public static ListDataBean getShopBeanList(String json) {
        ListDataBean<ShopBean> baseModel = new ListDataBean<ShopBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<ShopBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<ShopBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    /**
     * Same steps, producing AdsBean elements.
     */
    public static ListDataBean getAdsBeanList(String json) {
        ListDataBean<AdsBean> baseModel = new ListDataBean<AdsBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<AdsBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<AdsBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    public static ListDataBean getGameAnswerRecord(String json) {
        ListDataBean<GameAnswerHistoryBean> baseModel = new ListDataBean<GameAnswerHistoryBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<GameAnswerHistoryBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<GameAnswerHistoryBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }

    public static ListDataBean getHomeAds(String json) {
        ListDataBean<HomeAdsBean> baseModel = new ListDataBean<HomeAdsBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<HomeAdsBean> datalist = gson.fromJson(data, new TypeToken<ArrayList<HomeAdsBean>>() {
            }.getType());
            baseModel.setData(datalist);
        }
        return baseModel;
    }


    /**
     * Same steps, producing RechargeHistoryBean elements.
     */
    public static ListDataBean getRechargeRecords(String json) {
        ListDataBean<RechargeHistoryBean> baseModel = new ListDataBean<RechargeHistoryBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<RechargeHistoryBean> dataList = gson.fromJson(data, new TypeToken<ArrayList<RechargeHistoryBean>>() {
            }.getType());
            baseModel.setData(dataList);
        }
        return baseModel;
    }

    public static ListDataBean getCashRecords(String json) {
        ListDataBean<CashHistoryBean> baseModel = new ListDataBean<CashHistoryBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<CashHistoryBean> dataList = gson.fromJson(data, new TypeToken<ArrayList<CashHistoryBean>>() {
            }.getType());
            baseModel.setData(dataList);
        }
        return baseModel;
    }


    /**
     * Same steps, producing FavoriteBean elements.
     */
    public static ListDataBean getFavoriteList(String json) {
        ListDataBean<FavoriteBean> baseModel = new ListDataBean<FavoriteBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<FavoriteBean> dataList = gson.fromJson(data, new TypeToken<ArrayList<FavoriteBean>>() {
            }.getType());
            baseModel.setData(dataList);
        }
        return baseModel;
    }

    public static ListDataBean getSystemMessageList(String json) {
        ListDataBean<SystemNotifyBean> baseModel = new ListDataBean<SystemNotifyBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<SystemNotifyBean> dataList = gson.fromJson(data, new TypeToken<ArrayList<SystemNotifyBean>>() {
            }.getType());
            baseModel.setData(dataList);
        }
        return baseModel;
    }

    /**
     * Same steps, producing MyCommentOrLikeBean elements.
     */
    public static ListDataBean getMyCommentOrLikeList(String json) {
        ListDataBean<MyCommentOrLikeBean> baseModel = new ListDataBean<MyCommentOrLikeBean>();
        baseModel = (ListDataBean) getBaseBean(baseModel, json);
        String data = getJsonArrayToString(json);
        if (data != null) {
            ArrayList<MyCommentOrLikeBean> dataList = gson.fromJson(data, new TypeToken<ArrayList<MyCommentOrLikeBean>>() {
            }.getType());
            baseModel.setData(dataList);
        }
        return baseModel;
    }

    /**
     * Fills the envelope first, then reads data.orderNum. If "data" is missing or is not an
     * object, or "orderNum" is absent, getJSONObject or getString throws. The catch leaves
     * orderNum unset but keeps code and msg.
     */
    public static OrderNumBean getOrderNum(String json){
        OrderNumBean orderNumBean=new OrderNumBean();
        orderNumBean= (OrderNumBean) getBaseBean(orderNumBean,json);
        try {
            JSONObject object =new JSONObject(json);
            orderNumBean.setOrderNum(object.getJSONObject("data").getString("orderNum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderNumBean;
    }


}
