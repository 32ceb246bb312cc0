/*
 * Abstract presenter base bound to an HHSoftBaseActivity subtype; subclasses load their data in
 * initData.
 */
package com.ralnodor.changdian.module.shopscart.base;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftBaseActivity;

public abstract class BasePresenter<T extends HHSoftBaseActivity> {

    /**
     * 数据初始化工作
     */
    protected abstract void initData();
}
