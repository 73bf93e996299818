/*
 * Turns each Volley request into an OkHttp call and runs it on the calling Volley network thread.
 * executeRequest clones the shared client so the request's own timeout applies to this call only.
 * It builds the OkHttp request from the URL, both header maps and a body chosen by the Volley
 * method number, waits for the response, and returns its status code, every header and the whole
 * body.
 */
package selnevik.vms.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A Volley stack that sends its requests with OkHttp.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // clone copies the OkHttp 2 client's settings, so the timeouts set below leave the shared
        // client unchanged. A 2500 ms request allows 2500 ms to connect and 2500 ms for each read.
        OkHttpClient callClient = client.clone();
        int timeoutMs = request.getTimeoutMs();
        callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        // The request's headers go in first, then Volley's additional ones. addHeader appends
        // rather than replaces, so a name found in both maps is sent with both values.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // A null body stays apart from an empty one so that DEPRECATED_GET_OR_POST can choose GET.
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        // PUT, PATCH and POST must carry a body in OkHttp, so a request without one sends it empty.
        RequestBody bodyOrEmpty = requestBody == null ? RequestBody.create(null, new byte[0]) : requestBody;
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.PUT:
                builder.put(bodyOrEmpty);
                break;
            case Request.Method.PATCH:
                builder.patch(bodyOrEmpty);
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (requestBody == null) {
                    builder.get();
                } else {
                    builder.post(requestBody);
                }
                break;
            // POST, and any method number not listed above, ends here and always sends a body.
            default:
                builder.post(bodyOrEmpty);
                break;
        }

        Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // names() lists each name once and headers(name) gives all its values, so a repeated
        // header becomes one Header per value.
        for (String name : response.headers().names()) {
            for (String value : response.headers(name)) {
                headers.add(new Header(name, value));
            }
        }
        // The whole body is read into memory, and the status code passes through unchanged for
        // Volley to judge.
        byte[] content = response.body().bytes();
        return new HttpResponse(response.code(), headers, content);
    }
}
