/*
 * Checks that RxBus delivers only events posted while a subscription is live, and only those of
 * the subscribed class. The subscription is made through getInstance yet receives strings posted
 * through getDefault, so both calls must return the same bus.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.junit.Test;

public class RxBusTest {

    @Test
    public void deliversPostedEventsOfTheSubscribedTypeOnly() {
        // Posted before any subscription and not replayed to the later subscriber.
        RxBus.getDefault().post("before subscribing");
        List<String> received = new ArrayList<>();
        Disposable d = RxBus.getInstance().toObservable(String.class).subscribe(received::add);

        RxBus.getDefault().post("one");
        // An Integer on the same bus, filtered out by the String subscription.
        RxBus.getInstance().post(42);
        RxBus.getDefault().post("two");
        d.dispose();
        // After dispose, nothing more reaches the list.
        RxBus.getDefault().post("after disposing");

        List<String> expected = new ArrayList<>();
        expected.add("one");
        expected.add("two");
        assertEquals(expected, received);
    }
}
