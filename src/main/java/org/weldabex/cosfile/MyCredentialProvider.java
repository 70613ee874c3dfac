/*
 * Supplies temporary storage credentials to the cloud SDK by fetching them with HTTP GET from a
 * token service URL given at construction. The base class calls fetchNewCredentials when it needs
 * keys; that method runs the request and passes the body to parseStandardSTSJsonResponse.
 * Non-success responses, service exceptions and each parse failure set signUrlWillChange on the
 * QServer passed in, the only state this class writes outside itself.
 */
package org.weldabex.cosfile;

import android.util.Log;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;
import com.tencent.qcloud.core.http.HttpRequest;
import com.tencent.qcloud.core.http.HttpResult;
import com.tencent.qcloud.core.http.QCloudHttpClient;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCredentialProvider extends BasicLifecycleCredentialProvider {
    public static final String TAG = "[pisces]cosxmlfile";

    public URL url = null;
    public QServer holder = null;

    /**
     * A malformed URL is only printed and leaves url null; the holder is stored first, so it is
     * set either way.
     */
    public MyCredentialProvider(String stsSerUrl, QServer f){
        super();
        try {
            holder = f;
            url = new URL(stsSerUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        HttpRequest request = new HttpRequest.Builder<String>()
                .url(url)
                .method("GET")
                .build();
        Log.d(TAG, "start request url: " + url.toString());
        if (request == null) {
            holder.signUrlWillChange = true;
            throw new QCloudClientException("please pass http request object for fetching");
        }
        try {
            // executeNow runs the request on the calling thread and waits for its result.
            HttpResult result = QCloudHttpClient.getDefault()
                    .resolveRequest(request)
                    .executeNow();
            Log.d(TAG, "request url" + result.isSuccessful());

            if (!result.isSuccessful()) {
                holder.signUrlWillChange = true;
                throw new QCloudClientException("fetch new credentials error ", result.asException());
            }
            // content() is cast to String because the request was built with a String type
            // parameter.
            return parseStandardSTSJsonResponse((String) result.content());

        } catch (QCloudServiceException e) {
            holder.signUrlWillChange = true;
            throw new QCloudClientException("fetch new credentials error ", e);
        }
    }


    SessionQCloudCredentials parseStandardSTSJsonResponse(String response) throws QCloudClientException {
        if (response != null) {
            // The response holds the temporary keys, so it is not logged.
            Log.d(TAG, "parseStandardSTSJsonResponse");
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Accepts a body wrapped in a result object or a flat one; the credentials and
                // both times come from whichever level was chosen, while errno is always read from
                // the top level.
                JSONObject r = jsonObject.optJSONObject("result");
                if (r == null) {
                    r = jsonObject;
                }
                JSONObject credentials = r.optJSONObject("credentials");
                // errno defaults to -1 when absent, which counts as no error code below.
                int errno = jsonObject.optInt("errno", -1);
                if (credentials != null) {

                    Log.d(TAG, "request credentials");

                    // Missing times read as 0, and missing credential fields read as empty
                    // strings.
                    long expiredTime = r.optLong("expiredTime");
                    long startTime = r.optLong("startTime");

                    String token = credentials.optString("sessionToken");
                    String tmpSecretId = credentials.optString("tmpSecretId");
                    String tmpSecretKey = credentials.optString("tmpSecretKey");
                    // A positive startTime is passed on; otherwise the constructor without a start
                    // time is used.
                    if (startTime > 0) {
                        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, token,
                                startTime, expiredTime);

                    } else {
                        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, token,
                                expiredTime);
                    }

                } else if (errno > 0) {
                    holder.signUrlWillChange = true;
                    throw new QCloudClientException("get credentials error : " + r.toString());
                } else  {
                    holder.signUrlWillChange = true;
                    return null;
                }
            } catch (JSONException e) {
                holder.signUrlWillChange = true;
                throw new QCloudClientException("parse session json fails", e);
            }
        }

        // A null body also returns null after setting the flag.
        holder.signUrlWillChange = true;
        return null;
    }
}
