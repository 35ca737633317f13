package com.lanletix.qianxun.view;

import com.lanletix.qianxun.model.bean.ShopBean;

/**
 * A gift's button was tapped. action: 1 give (赠送), 2 exchange (兑换), 3 buy (购买).
 */
public interface OnGiftSelectedActionListener {
    void onSelected(int action, ShopBean item);
}
