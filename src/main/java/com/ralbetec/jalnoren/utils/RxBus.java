package com.ralbetec.jalnoren.utils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An app-wide event bus: events are posted with a tag and read by tag.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object[]> subject = PublishSubject.<Object[]>create().toSerialized();

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object tag, Object content) {
        subject.onNext(new Object[]{tag, content});
    }

}
