/*
 * A Retrofit HTTP client that signs every request for the gateway before sending it over
 * HttpURLConnection. execute first copies the request and adds protocol, app key, timestamp and
 * signature headers. It also pulls the ecode header out of the copy and defaults the data query
 * parameter to {}. It then opens a connection with fixed timeouts, writes the headers and body,
 * and wraps the status, headers and body stream into a Retrofit Response. The app key is read once
 * in the constructor and reused both in the headers and in the signing context.
 */
package com.telnenor.bluestone.restservice;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class MtopClient implements Client {
    private final int connectTimeout = 15000;
    private final int readTimeout = 20000;
    private final int chunkSize = 4096;
    private SecretUtil secretUtil;
    private String appKey;

    public MtopClient(Context context) {
        secretUtil = new SecretUtil(new ContextWrapper(context));
        StaticDataStore staticDataStore = new StaticDataStore(new ContextWrapper(context));
        DataContext dataContext = new DataContext();
        // Both operands are string literals, so this comparison is false and index 0 is the one
        // used to look up the app key.
        if ("release".equals("debug"))
            dataContext.index = 1;
        else
            dataContext.index = 0;
        appKey = staticDataStore.getAppKey(dataContext);
    }

    @Override
    public Response execute(Request request) throws IOException {
        Request sinedRequest = buildSinedRequest(request);
        HttpURLConnection connection = openConnection(sinedRequest);
        applyRequest(connection, sinedRequest);
        return toResponse(connection);
    }

    /**
     * Works on a copy of the header list, so the caller's Request is not modified. The signature
     * is computed from the original request, whose data parameter and m-sid header are the same
     * ones that get sent.
     */
    private Request buildSinedRequest(Request request) {
        // The timestamp is in seconds, not milliseconds: 12345678 ms becomes 12345. The same value
        // goes into the m-t header and into the signature.
        long timestamp = System.currentTimeMillis() / 1000;
        List<Header> headerList = new ArrayList<Header>();
        headerList.addAll(request.getHeaders());
        String ecode = extractEcode(headerList);
        headerList.add(new Header("m-pv", "4.0"));
        headerList.add(new Header("m-appkey", appKey));
        headerList.add(new Header("m-t", String.valueOf(timestamp)));
        String sign = computeSign(ecode, request, timestamp);
        headerList.add(new Header("m-sign", sign));
        Uri uri = Uri.parse(request.getUrl());
        String query =uri.getQueryParameter("data");
        if(query == null){
            // Appends data={} only when the parameter is absent, matching the {} that computeSign
            // signs in that case, so the signed and sent payloads agree.
            uri = uri.buildUpon().appendQueryParameter("data", "{}").build();
        }
        return new Request(request.getMethod(), uri.toString(), headerList, request.getBody());
    }

    /**
     * Removes the first header named exactly ecode from the given list, so its value feeds the
     * signature instead of being sent. Returns an empty string when there is no such header.
     */
    private String extractEcode(List<Header> headers) {
        Header sidHeader = null;

        for (Header header : headers) {
            if (header.getName().equals("ecode")) {
                sidHeader = header;
                break;
            }
        }

        String ecode = "";
        if (sidHeader != null) {
            headers.remove(sidHeader);
            ecode = sidHeader.getValue();
        }
        return ecode;
    }

    private String computeSign(String ecode, Request request, long timestamp) {
        Uri uri = Uri.parse(request.getUrl());
        String data = uri.getQueryParameter("data");
        if(data == null){
            data = "{}";
        }
        List<String> pathSegments = uri.getPathSegments();
        // The path needs at least three segments. For /gw/some.api/1.0 the segments are gw,
        // some.api and 1.0, giving API name some.api and version 1.0. A shorter path throws
        // IndexOutOfBoundsException.
        String apiName = pathSegments.get(1);
        String apiVersion = pathSegments.get(2);
        String sid = getSidValue(request.getHeaders());

        DataContext dataContext = new DataContext();
        dataContext.extData = appKey.getBytes();
        String sign = secretUtil.getMtopV4Sign(ecode, data, String.valueOf(timestamp), apiName, apiVersion, sid, "", "", "", "", dataContext);

        return sign;
    }

    /**
     * Matches the first header named exactly m-sid. Unlike ecode, this header stays in the request
     * and is sent.
     */
    private String getSidValue(List<Header> headers) {
        Header sidHeader = null;

        for (Header header : headers) {
            if (header.getName().equals("m-sid")) {
                sidHeader = header;
                break;
            }
        }

        String sid = "";
        if (sidHeader != null) {
            sid = sidHeader.getValue();
        }
        return sid;
    }

    private Response toResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        String statusMessage = connection.getResponseMessage();
        if (statusMessage == null) {
            statusMessage = "";
        }
        List<Header> headerList = new ArrayList<Header>();

        Map<String, List<String>> headerFields = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
            String name = header.getKey();
            for (String value : header.getValue()) {
                headerList.add(new Header(name, value));
            }
        }

        String mimeType = connection.getContentType();
        // getContentLength returns -1 when the length is unknown, and that value is passed through
        // as the body length.
        int length = connection.getContentLength();
        InputStream inputStream;
        // Statuses of 400 and above are read from the error stream, which HttpURLConnection may
        // return as null when there is no body.
        if (status >= 400) {
            inputStream = connection.getErrorStream();
        } else {
            inputStream = connection.getInputStream();
        }

        TypedInputStream typedInputStream = new TypedInputStream(mimeType, length, inputStream);
        return new Response(connection.getURL().toString(), status, statusMessage, headerList, typedInputStream);
    }


    private void applyRequest(HttpURLConnection connection, Request request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        connection.setDoInput(true);

        // Add headers.
        for (Header header : request.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        // Add output if it is present.
        TypedOutput output = request.getBody();
        if (null != output) {
            // The streaming mode must be set before getOutputStream is called, which is why the
            // body is written last.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", output.mimeType());
            long length = output.length();
            if (length != -1) {
                // A known length uses fixed-length streaming, cast to int. An unknown length (-1)
                // falls back to chunked transfer with 4096-byte chunks.
                connection.setFixedLengthStreamingMode((int) length);
                connection.addRequestProperty("Content-Length", String.valueOf(length));
            } else {
                connection.setChunkedStreamingMode(chunkSize);
            }
            output.writeTo(connection.getOutputStream());
        }
    }

    private HttpURLConnection openConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Allows 15 s to connect and 20 s between reads, taken from the fields above.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Hands the connection's stream to Retrofit without buffering. The same stream is returned on
     * every in() call, so it can be read only once and the reader must close it.
     */
    static class TypedInputStream implements TypedInput {
        private final String contentType;
        private final long contentLength;
        private final InputStream inputStream;

        private TypedInputStream(String contentType, long contentLength, InputStream inputStream) {
            this.contentType = contentType;
            this.contentLength = contentLength;
            this.inputStream = inputStream;
        }

        @Override
        public String mimeType() {
            return contentType;
        }

        @Override
        public long length() {
            return contentLength;
        }

        @Override
        public InputStream in() throws IOException {
            return inputStream;
        }
    }

}
