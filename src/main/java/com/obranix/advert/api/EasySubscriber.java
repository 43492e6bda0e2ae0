/*
 * Turns an RxJava Subscriber into success, fail and finish callbacks. onNext only keeps the latest
 * item, and the callbacks run once the stream ends.
 */
package com.obranix.advert.api;

import rx.Subscriber;

public abstract class EasySubscriber<T> extends Subscriber<T> {
    protected T mT = null;

    @Override
    public abstract void onStart();


    /**
     * onSuccess receives the last item, or null if none arrived. If it throws, onFinish reports
     * failure with that exception.
     */
    @Override
    public void onCompleted() {
        try {
            onSuccess(mT);
        } catch (Exception e) {
            e.printStackTrace();
            onFinish(false, mT, e);
            return;
        }
        onFinish(true, mT, null);
    }


    @Override
    public void onError(Throwable e) {
        try {
            onFail(e.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onFinish(false, null, e);
    }

    @Override
    public void onNext(T t) {
        mT = t;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    public abstract void onFinish(boolean isSuccess, T t, Throwable throwable);
}
