/*
 * Empty base class, with no state or methods, that MessageQueryModel extends.
 */
package com.lanletix.qianxun.model;

public class Model {

}
