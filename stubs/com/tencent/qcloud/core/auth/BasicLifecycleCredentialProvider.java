/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 * The service asks getCredentials() before each upload; each call fetches anew.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    public QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        return fetchNewCredentials();
    }
}
