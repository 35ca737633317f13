package com.lanletix.pay;

/**
 * Stand-in for the billing service that a recharge hands its order to. That service is not
 * rebuilt here, so every order comes back unpaid and no coins are added.
 */
public class Payment {

    /**
     * Asks the billing service to pay the order of the given amount (yuan). Returns whether it was
     * paid: always false here.
     */
    public static boolean pay(String orderNum, String money) {
        return false;
    }
}
