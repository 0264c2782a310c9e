/*
 * Hands callers the content service singleton as an IContentService.
 */
package com.dravivan.sdklib.module.content.service;

import com.dravivan.sdklib.yueyunsdk.content.IContentService;

public class ContentManger {

    public static IContentService getService(){
        return ContentService.getInstance();
    }
}
