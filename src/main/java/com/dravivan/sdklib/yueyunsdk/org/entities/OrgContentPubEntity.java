/*
 * Holds the parameters for publishing one subscription content item and builds the JSON text of
 * its body file from the title and scope.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号内容发布参数
 */
public class OrgContentPubEntity {

    private FileParam bodyFile;
    private FileParam logo;
    private String orgId;
    private int price;
    private int scope;
    private String title;

    public FileParam getBodyFile() {
        return bodyFile;
    }

    public void setBodyFile(FileParam bodyFile) {
        this.bodyFile = bodyFile;
    }

    public FileParam getLogo() {
        return logo;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getPrice() {
        return price;
    }

    public int getScope() {
        return scope;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 正文文件的内容: 标题与发布范围
     */
    public String toBodyJson() throws JSONException {
        // Builds a fresh object on each call, with title under "c" and scope under "r". For
        // example, title "A" and scope 2 give an object with "c" set to "A" and "r" set to 2. A
        // null title makes org.json drop the "c" key, while "r" always appears, as 0 when unset.
        JSONObject body = new JSONObject();
        body.put("c", title);
        body.put("r", scope);
        return body.toString();
    }
}
