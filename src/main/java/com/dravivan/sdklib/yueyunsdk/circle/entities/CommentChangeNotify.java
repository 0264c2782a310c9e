/*
 * Immutable notification that one comment on a circle was added, deleted or updated. It carries
 * the circle id, the ShareComment and the kind of change, so receivers can find the right thread
 * and apply it.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 圈子评论变化通告
 */
public class CommentChangeNotify {

    public enum Type {
        ADD, DELETE, UPDATE
    }

    /**
     * Passed separately from the comment's own shareId. The class does not check that the two
     * agree.
     */
    private final String circleId;
    private final ShareComment comment;
    private final Type type;

    public CommentChangeNotify(String circleId, ShareComment comment, Type type) {
        this.circleId = circleId;
        this.comment = comment;
        this.type = type;
    }

    public String getCircleId() {
        return circleId;
    }

    public ShareComment getComment() {
        return comment;
    }

    public Type getType() {
        return type;
    }
}
