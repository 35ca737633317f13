package com.lanletix.qianxun.model.bean;

/**
 * data of newMessageRecipient.do. No code reads it yet, so it declares no fields.
 */
public class CheckMessageBeanData {
}
