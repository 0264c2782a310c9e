/*
 * Mutable holder for one point-to-point third-party message: the sender and receiver ids, a
 * product id and a body string. Every field is read and written through plain getters and setters
 * that run no checks, so the ints stay 0 and the strings stay null until a setter sets them.
 */
package com.dravivan.sdklib.module.thpart.entities;

/**
 * 点对点转发的一条第三方数据: 发送者, 接收者, 产品ID, 业务数据
 */
public class ThPartMessageEntry {

    private int fromId;
    private int toId;
    private String productId;
    private String body;

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
