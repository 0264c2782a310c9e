// Plain stand-in for Umeng's social share (com.umeng.socialize): the platforms a share can go to.
package com.umeng.socialize.bean;

/**
 * Only five platforms; Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
