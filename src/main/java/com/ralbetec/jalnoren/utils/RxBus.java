/*
 * Routes posted objects to subscribers grouped by tag: register makes a new PublishSubject on each
 * call and adds it to the tag's list, post pushes content to every subject in that list, and
 * unregister drops one subject.
 */
package com.ralbetec.jalnoren.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * An event bus keyed by tag: post(tag, content) reaches every Observable registered for the tag.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Subject<Object, Object>>> subjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag, Class<T> type) {
        Subject<Object, Object> subject = PublishSubject.create();
        // computeIfAbsent creates each tag's list atomically, and the copy-on-write list lets post
        // iterate while another thread registers or unregisters.
        subjects.computeIfAbsent(tag, k -> new CopyOnWriteArrayList<>()).add(subject);
        // The type argument is not checked; the cast only changes the static type, so content of
        // any class posted under the tag reaches this subscriber.
        return (Observable<T>) subject;
    }

    public void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
        }
    }

    /**
     * A tag with no registrations does nothing, and a PublishSubject emits only to observers
     * already subscribed, without replay.
     */
    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            for (Subject<Object, Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
