/*
 * Provides one shared event bus where any object can be posted and subscribers receive only events
 * of the class they ask for.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;

public class RxBus {

        public static RxBus getInstance() {
            return RxBus.InstanceHolder.getInstance();
        }

        public static RxBus getDefault() {
            return getInstance();
        }

        public static class InstanceHolder {

            /**
             * Created when the holder class is first initialized, which the JVM does once and
             * thread-safely.
             */
            public static final RxBus INSTANCE = new RxBus();

            public static RxBus getInstance() {
                return RxBus.InstanceHolder.INSTANCE;
            }
        }

        public final FlowableProcessor<Object> bus;

        public RxBus() {
            // toSerialized lets post be called from several threads; a PublishProcessor delivers
            // only events posted after a subscriber joins.
            bus = PublishProcessor.create().toSerialized();
        }

        public void post(Object o) {
            bus.onNext(o);
        }

        public <T> Flowable<T> toObservable(Class<T> cls) {
            // ofType drops events of other classes and casts the rest to T.
            return bus.ofType(cls);
        }
    }
