package com.lanletix.qianxun.model.bean;

/**
 * One withdrawal (items of cashAccountWiRecord.do). status: 1 pending, 2 paid, 3 failed; date is
 * epoch milliseconds.
 */
public class CashHistoryBean {
    private double amounmoney;
    private double balance;
    private String banknum;
    private long date;
    private int status;

    public double getAmounmoney() {
        return amounmoney;
    }

    public double getBalance() {
        return balance;
    }

    public String getBanknum() {
        return banknum;
    }

    public long getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }
}
