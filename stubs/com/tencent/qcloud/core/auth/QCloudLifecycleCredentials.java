/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 * Credentials that hold for a time.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}
