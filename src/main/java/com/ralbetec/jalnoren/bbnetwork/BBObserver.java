/*
 * Supplies empty defaults for every Observer callback, so subclasses override only those they
 * need.
 */
package com.ralbetec.jalnoren.bbnetwork;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base RxJava 2 observer of the network results. It keeps the subscription so that a caller can
 * stop it with dispose().
 */
public abstract class BBObserver<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        // A subclass that overrides onSubscribe must call super, or dispose() has nothing to stop.
        disposable = d;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    public void dispose() {
        // Does nothing before onSubscribe has run or once already disposed, so it may be called
        // more than once.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
