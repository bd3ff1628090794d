package cn.zenravio.zipfile.compress;

import java.util.concurrent.atomic.AtomicInteger;

public final class AutoConnectObservable<T> extends Single<T> {

  public final ConnectableSource<? extends T> source;
  public final int minSubscribers;
  public final Consumer<? super Disposable> connection;

  public final AtomicInteger subscriberCount;

  public AutoConnectObservable(
      ConnectableSource<? extends T> source,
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
    // Connects exactly once, when the count reaches minSubscribers. A value of 0 or less never
    // connects, because the first increment yields 1. Each observer subscribes before the connect.
    if(subscriberCount.incrementAndGet() == minSubscribers){
      source.connect(connection);
    }
  }
}
