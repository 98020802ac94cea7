/*
 * View half of each contract, typed to its presenter, which it receives through setPresenter.
 */
package com.iflytek.askrobot.base;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
