// Stand-in for androidx.room.RxRoom of androidx.room:room-rxjava2, which no registry here serves.
// Only what the committed Room code of the caller-ID SDK calls: a Single over a query callable.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
