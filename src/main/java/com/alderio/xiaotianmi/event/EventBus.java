/*
 * Process-wide publish/subscribe bus built on one RxJava subject. The post methods push events,
 * some wrapping ints and text in a BusEvent first, and the observe methods filter the stream by
 * class. Subscribers receive only events posted after they subscribe, because a PublishSubject
 * keeps no history.
 */
package com.alderio.xiaotianmi.event;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * built bus.
     */
    private static volatile EventBus instance;
    private final Subject<Object, Object> bus;

    private EventBus() {
        // SerializedSubject lets post be called from several threads at once while still
        // delivering onNext calls one at a time.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postInt(int event) {
        bus.onNext(new BusEvent(event));
    }

    public void postIntPair(int first, int second) {
        bus.onNext(new BusEvent(first, second));
    }

    public void postIntWithDelay(int event, long delay) {
        // The delay here is in seconds and is converted to milliseconds, so 3 becomes 3000 for
        // postWithDelay.
        postWithDelay(new BusEvent(event), TimeUnit.SECONDS.toMillis(delay));
    }

    public void postWithDelay(final BusEvent event, long delay) {
        // The timer fires on the main thread, so the delayed event is emitted from it; the
        // subscription is never kept, so a started timer cannot be cancelled.
        Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long ignored) {
                bus.onNext(event);
            }
        });
    }

    public void postIntText(int event, String text) {
        bus.onNext(new BusEvent(event, text));
    }

    public void postEvent(BusEvent textEvent) {
        bus.onNext(textEvent);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        // ofType drops events of any other class and casts the rest, so a BusEvent subscriber
        // never sees a BusEvent2.
        return bus.ofType(eventType);
    }

    public Observable<BusEvent> observeValueEvents() {
        return bus.ofType(BusEvent.class);
    }

    public Observable<BusEvent> observeValueEventsOnMain() {
        // Unlike observeValueEvents, this delivers on the main thread whatever thread posted the
        // event.
        return bus.ofType(BusEvent.class)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
