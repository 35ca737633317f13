/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.lanletix.qianxun.model.bean;

public class MyLike {
}
