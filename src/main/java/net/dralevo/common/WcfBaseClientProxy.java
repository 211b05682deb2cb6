/*
 * Calls a JSON web service over HTTP: each public method builds a URL from the service address,
 * method name and path parameters, sends a GET or a JSON-serialized POST, and maps the reply back
 * with a shared Jackson ObjectMapper. Only a 200 reply yields a body; any other status, network
 * error or mapping error is logged or printed and turned into a fallback value (null, false or 0)
 * rather than thrown. Each request creates its own DefaultHttpClient, so instances share only the
 * address and the mapper.
 */
package net.dralevo.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class WcfBaseClientProxy {
    /**
     * Base URL that getUrl puts before every method name; the no-argument constructor leaves it
     * null, so setServiceAddress must be called first or URLs start with the text null.
     */
    private String serviceAddress;
    private ObjectMapper mapper;

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public WcfBaseClientProxy() {
        mapper = new ObjectMapper();
    }

    public WcfBaseClientProxy(String serviceAddress) {
        setServiceAddress(serviceAddress);
        mapper = new ObjectMapper();
    }

    public <T> T getObject(String methodName,
                           Class<T> valueType) {
        return this.getObject(methodName, null, valueType);
    }

    /**
     * GETs the method URL and deserializes the reply into valueType; returns null on a non-200
     * status, a network failure or JSON that does not map.
     */
    public <T> T getObject(String methodName,
                           String[] parameters, Class<T> valueType) {
        try {
            // A failed request gives no data, and then no object.
            String data = getData(methodName, parameters);
            if (data != null)
                return mapper.readValue(data, valueType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public <T, T1> T1 postObjectWithResult(T obj,
                                              String methodName, Class<T1> typeObject) {
        return postObjectWithResult(obj, methodName, null, typeObject);
    }

    /**
     * Serializes obj to JSON, POSTs it, and maps the reply into typeObject; null when the request
     * fails or the reply does not map.
     */
    public <T, T1> T1 postObjectWithResult(T obj,
                                              String methodName, String[] parameters, Class<T1> typeObject) {
        Object o = null;
        Log.i("Dralevo Common", "call postObjectWithResult");
        try {
            String res = postData(mapper.writeValueAsString(obj), methodName, parameters);
            if(res!=null)
                o = mapper.readValue(res, typeObject);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (T1)o;
    }

    public <T> Boolean postObjectWithSuccess(T obj,
                                             String methodName) {
        return postObjectWithSuccess(obj, methodName, null);
    }

    /**
     * Returns the Success field of a reply such as {"Success": true}; false on any failure, and
     * the field itself is null if the reply lacks it.
     */
    public <T> Boolean postObjectWithSuccess(T obj,
                                             String methodName, String[] parameters) {
        try {
            String res = postData(mapper.writeValueAsString(obj), methodName, parameters);
            if (res == null)
                return false;
            else
                return mapper.readValue(res, SuccessMessage.class).Success;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public <T> Boolean postObject(T obj, String methodName) {
        return postObject(obj, methodName, null);
    }

    /**
     * Counts any 200 reply as success without reading its body; false only when no body came back
     * or serialization failed.
     */
    public <T> Boolean postObject(T obj, String methodName,
                                  String[] parameters) {
        try {
            String res = postData(mapper.writeValueAsString(obj), methodName, parameters);
            if (res == null)
                return false;
            else
                return true;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public <T> int postObjectWithId(T obj, String methodName) {
        return postObjectWithId(obj, methodName, null);
    }

    /**
     * Reads the Id field of the reply; 0 stands for failure, so a real Id of 0 cannot be told
     * apart from a failed call.
     */
    public <T> int postObjectWithId(T obj, String methodName,
                                    String[] parameters) {
        try {
            String res = postData(mapper.writeValueAsString(obj), methodName, parameters);
            if (res == null)
                return 0;
            else
                return mapper.readValue(res, ResponseId.class).Id;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Public GET entry that builds the URL and returns the raw body, or null on failure.
     */
    public String getData(String methodName, String[] parameters) {
        return getData(getUrl(methodName, parameters));
    }

    /**
     * POSTs content as a UTF-8 JSON body and returns the body of a 200 reply; null on protocol,
     * I/O or encoding errors, which are printed, not thrown.
     */
    public String postData(String content, String methodName, String[] parameters) {
        Log.i("Dralevo Common", "call postData ");
        Log.i("Dralevo Common", "content : " + content);
        HttpPost request = getHttpPost(methodName, parameters);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            StringEntity entity = getStringEntity(content);
            request.setEntity(entity);
            try {
                HttpResponse response = httpClient.execute(request);
                return getValueOfResponse(response);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike postData, catches every exception, logs it, and returns null.
     */
    private String getData(String url) {
        Log.i("BAHRAM", url);
        String s = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            s = getValueOfResponse(response);
        } catch (Exception e) {
            Log.i("BAHRAM", e.toString());
        }
        return s;
    }

    /**
     * The headers say the body is JSON and ask for a JSON reply.
     */
    private HttpPost getHttpPost(String methodName, String[] parameters) {
        String uri = getUrl(methodName, parameters);
        HttpPost request = new HttpPost(uri);
        request.setParams(getParams());
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        return request;
    }

    /**
     * Both timeouts are in milliseconds: 300000 ms gives five minutes to connect and five minutes
     * of socket silence before a read fails. Only POSTs use these; GETs keep the client defaults.
     */
    private HttpParams getParams() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 300000);
        HttpConnectionParams.setSoTimeout(params, 300000);
        return params;
    }

    private StringEntity getStringEntity(String message)
            throws UnsupportedEncodingException {
        StringEntity msg = new StringEntity(message, "UTF-8");
        msg.setContentEncoding(new BasicHeader("Content-Type",
                "application/json"));
        msg.setContentType(new BasicHeader("Content-Type",
                "application/json"));
        return msg;
    }

    /**
     * Joins address, method and each parameter with slashes, as given: address A, method M and
     * parameters 5 and 7 give A/M/5/7.
     */
    private String getUrl(String methodName, String[] parameters) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serviceAddress);
        urlBuilder.append("/");
        urlBuilder.append(methodName);
        if (parameters != null) {
            for (String p : parameters) {
                urlBuilder.append("/");
                urlBuilder.append(p);
            }
        }
        Log.i("Dralevo Common", "url : " + urlBuilder.toString());
        return urlBuilder.toString();
    }

    /**
     * Returns the body only for status 200; for any other status the body is still read so it can
     * be logged, and null is returned.
     */
    private String getValueOfResponse(HttpResponse response) {
        String result = null;
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        HttpEntity entity = response.getEntity();
        if (statusCode == 200) {
            result = getValueOfHttpEntity(entity);
            Log.i("Dralevo Common", "Response is :" + result);
        } else {
            Log.i("Dralevo Common", "Failed to download file");
            Log.i("Dralevo Common", "Response is :" + getValueOfHttpEntity(entity));
        }
        return result;
    }

    /**
     * Reads the entity line by line and joins the lines with no separator, so line breaks are
     * dropped; returns an empty string, not null, if reading fails.
     */
    private String getValueOfHttpEntity(HttpEntity entity) {
        InputStream inputStream;
        String result = "";
        try {
            inputStream = entity.getContent();

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }
            inputStream.close();
            result = stringBuilder.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reply shape read by postObjectWithId; Jackson matches the public field name Id exactly.
     */
    private static class ResponseId {
        public int Id;

    }

    /**
     * Reply shape read by postObjectWithSuccess, matched on the public field Success.
     */
    private static class SuccessMessage {
        public Boolean Success;
    }
}
