package selnevik.vms.network;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The app's Volley queue, with a disk cache in the app's cache folder.
 */
public class CustomRequestQueue extends RequestQueue {

    private CustomRequestQueue(DiskBasedCache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    /**
     * A started queue with threadPoolSize network threads over the given stack.
     */
    public static CustomRequestQueue newRequest(Context context, BaseHttpStack stack, int threadPoolSize) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        CustomRequestQueue queue = new CustomRequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack), threadPoolSize);
        queue.start();
        return queue;
    }
}
