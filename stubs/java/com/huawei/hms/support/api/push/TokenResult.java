// Stand-in for Huawei push's TokenResult (com.huawei.hms.support.api.push): an empty result.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
