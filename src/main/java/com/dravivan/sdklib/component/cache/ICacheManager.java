/*
 * Contract for a memory cache that is built, then cleared.
 */
package com.dravivan.sdklib.component.cache;

/**
 * 一种内存缓存：从数据库建立、登出时清除。
 */
interface ICacheManager {
    void buildCache();

    void clearCache();
}
