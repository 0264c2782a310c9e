/*
 * Static entry point that hands callers the single property service instance.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;

public class PropertyManger {
    public static IPropertyService getService(){
        return PropertyService.getInstance();
    }
}
