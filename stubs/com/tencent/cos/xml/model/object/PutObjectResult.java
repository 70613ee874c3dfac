/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutObjectResult extends CosXmlResult {
}
