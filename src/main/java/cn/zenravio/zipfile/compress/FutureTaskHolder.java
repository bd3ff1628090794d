/*
 * Pairs a Future with the OssTaskContext that started it, so one task can be awaited, cancelled or
 * read. cancel marks the holder and cancels through the request's client configuration, not
 * through the Future. getResult blocks and maps every failure onto ClientException or
 * ServiceException.
 */
package cn.zenravio.zipfile.compress;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureTaskHolder<T extends BaseInfo> {

    public Future<T> future;
    /**
     * Volatile so that a cancel on one thread is seen by isCanceled on another.
     */
    public volatile boolean canceled;
    public OssTaskContext request;

    public static FutureTaskHolder create(Future future, OssTaskContext request){
        FutureTaskHolder holder = new FutureTaskHolder();
        holder.future = future;
        holder.request = request;
        return holder;

    }

    public void cancel(){
        canceled = true;
        if (request != null) {
            request.getClientConfiguration().cancel();
        }
    }

    public T getResult() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (InterruptedException e){
            throw new ClientException(" InterruptedException" + " and message : " + e.getMessage(), e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // The ExecutionException is unwrapped: a client or service exception from the task
            // propagates as thrown, and any other cause becomes a new ClientException.
            if (cause instanceof ClientException) {
                throw (ClientException)cause;
            } else if (cause instanceof ServiceException) {
                throw (ServiceException)cause;
            }
            else {
                cause.printStackTrace();
                throw new ClientException("Unexpected exception!" + cause.getMessage());

            }
        }
    }

    public boolean isCanceled(){
        return canceled;
    }

    public boolean isDone(){
        return future.isDone();
    }

    public void awaitCompletion(){
        try {
            // Blocks until the task is done and ignores any exception, interruption included.
            future.get();
        } catch (Exception e){

        }
    }
}
