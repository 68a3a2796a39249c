/*
 * Adds nothing to CommonRes; the response carries only inherited state.
 */
package com.engine.res;

public class StockOrderCancelRes extends CommonRes {

}
