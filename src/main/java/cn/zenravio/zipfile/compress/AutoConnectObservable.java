/*
 * Delays connecting a shared connectable source until enough subscribers have attached, then hands
 * the connection handle to a consumer.
 */
package cn.zenravio.zipfile.compress;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Flowable;
import org.reactivestreams.Subscriber;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public final class AutoConnectObservable<T> extends Flowable<T> {

  public final ConnectableFlowable<? extends T> source;
  public final int minSubscribers;
  public final Consumer<? super Disposable> connection;

  public final AtomicInteger subscriberCount;

  public AutoConnectObservable(
      ConnectableFlowable<? extends T> source,
      int minSubscribers,
      Consumer<? super Disposable> connection){
    this.source = source;
    this.minSubscribers = minSubscribers;
    this.connection = connection;
    this.subscriberCount = new AtomicInteger();
  }

  @Override
  public void subscribeActual(Subscriber<? super T> observer){
    source.subscribe(observer);
    // Subscribing before counting means the threshold subscriber is already attached when emission
    // starts. The count is never reset and is compared for equality: with minSubscribers 2 the
    // second call connects and later calls never do, and a threshold below 1 never connects.
    if(subscriberCount.incrementAndGet() == minSubscribers){
      source.connect(connection);
    }
  }
}
