/*
 * Keeps one lazily built, process-wide CustomRequestQueue that sends requests through an OkHttp
 * stack, with a pool size of 10 and the application context. getInstance creates the holder under
 * the class lock, and the constructor builds the queue. Callers then add requests, optionally
 * tagged, cancel by tag, or ask whether a cache key still has a live entry.
 */
package selnevik.vms.network;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.squareup.okhttp.OkHttpClient;

import selnevik.vms.core.ApplicationStartPoint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SingletonRequestQueue {

    /**
     * Pool size handed to CustomRequestQueue.newRequest together with the OkHttp stack.
     */
    private static final int NETWORK_CUSTOM_THREAD_POOL_SIZE=10;
    private static SingletonRequestQueue mInstance;

    private CustomRequestQueue mRequestQueue;

    private SingletonRequestQueue() {
        mRequestQueue = getRequestQueue();
    }

    public static synchronized SingletonRequestQueue getInstance() {
        if (mInstance == null) {
            mInstance = new SingletonRequestQueue();
        }
        return mInstance;
    }

    /**
     * Converts a millisecond span to whole minutes, truncating: 150,000 ms gives 2. The result is
     * negative when endTime is earlier than loginTime.
     */
    private static long getTimeDiff(long loginTime, long endTime) {
        long diff = endTime - loginTime;
        return diff / (60 * 1000);
    }

    /**
     * The verifier looks up the platform default HttpsURLConnection verifier on every check, so a
     * default replaced later still applies. Any construction failure is rethrown unchecked.
     */
    static OkHttpClient getOkHttpClient() {
        try {
            OkHttpClient client = new OkHttpClient();
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            return client;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Returns true when there is no queue, no cached entry for the key, or a Volley entry whose
     * TTL has passed.
     */
    public boolean isExpired(String cacheKey) {
        if(mRequestQueue!=null) {
            Cache requestCache = mRequestQueue.getCache();
            Cache.Entry requestEntry = requestCache.get(cacheKey);
            return requestEntry == null || requestEntry.isExpired();
        }else{
            return true;
        }
    }

    /**
     * Builds the queue on first use; later calls return the same instance.
     */
    CustomRequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = CustomRequestQueue.newRequest(ApplicationStartPoint.getAppContext(), new OkHttpStack(getOkHttpClient()),NETWORK_CUSTOM_THREAD_POOL_SIZE);

        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {

        getRequestQueue().add(req);
    }

    /**
     * The tag is set before queuing, so a later cancelPendingRequests with this tag can select the
     * request.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {

        req.setTag(tag);
        getRequestQueue().add(req);
    }

}
