/*
 * Callback with one argument-less method, onAdTimeOut, and no result.
 */
package cn.norrovia.base.adv;

public interface ULAdvITimeOut {
    void onAdTimeOut();
}
