/*
 * Gives every EasySubscriber callback an empty body, so subclasses override only what they need.
 */
package com.obranix.advert.api;

import com.obranix.advert.bean.Base;

public class SimpleEasySubscriber<T extends Base> extends EasySubscriber<T> {
    @Override
    public void onSuccess(T base) {

    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onFinish(boolean isSuccess, T base, Throwable throwable) {

    }

    @Override
    public void onStart() {

    }
}
