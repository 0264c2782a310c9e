package com.dravivan.sdklib.yueyunsdk.common.entities.sharefile;

import java.io.Serializable;

/**
 * Serializable directory entry. Identity rests on id and orgId only; name, permissions and times
 * are ignored by equals and hashCode.
 */
public class ShareFileDir implements Serializable {

    /**
     * Permission flags are stored as ints. All three fields default to PERMISSION_DISIBLE (0)
     * until set.
     */
    public final static int PERMISSION_VISIBLE = 1; //可见
    public final static int PERMISSION_DISIBLE = 0; //不可见

    /**
     * Keep this value fixed, or previously serialized instances will fail to deserialize.
     */
    private static final long serialVersionUID = 3530463492904134430L;

    /**
     * 目录id
     */
    private String id;
    /**
     * 目录名称
     */
    private String name;
    /**
     * 文件夹可见权限 内部同事
     */
    private int permissionMem = PERMISSION_DISIBLE;
    /**
     * 文件夹上传权限 vip同事
     */
    private int permissionVip = PERMISSION_DISIBLE;
    /**
     * 文件夹可见权限 分支同事
     */
    private int permissionSub = PERMISSION_DISIBLE;

    private String orgId;

    private String enterpriseId;

    private long createTime;


    /**
     * Specifies whether some object is "equal to" this one.
     * <p>
     * The {@code equals} method implements an equivalence relation
     * on non-null object references:
     * <ul>
     * <li>It is <i>reflexive</i>: for any non-null reference value
     * {@code x}, {@code x.equals(x)} should return
     * {@code true}.
     * <li>It is <i>symmetric</i>: for any non-null reference values
     * {@code x} and {@code y}, {@code x.equals(y)}
     * should return {@code true} if and only if
     * {@code y.equals(x)} returns {@code true}.
     * <li>It is <i>transitive</i>: for any non-null reference values
     * {@code x}, {@code y}, and {@code z}, if
     * {@code x.equals(y)} returns {@code true} and
     * {@code y.equals(z)} returns {@code true}, then
     * {@code x.equals(z)} should return {@code true}.
     * <li>It is <i>consistent</i>: for any non-null reference values
     * {@code x} and {@code y}, multiple invocations of
     * {@code x.equals(y)} consistently return {@code true}
     * or consistently return {@code false}, provided no
     * information used in {@code equals} comparisons on the
     * objects is modified.
     * <li>For any non-null reference value {@code x},
     * {@code x.equals(null)} should return {@code false}.
     * </ul>
     * <p>
     * The {@code equals} method for class {@code Object} implements
     * the most discriminating possible equivalence relation on objects;
     * that is, for any non-null reference values {@code x} and
     * {@code y}, this method returns {@code true} if and only
     * if {@code x} and {@code y} refer to the same object
     * ({@code x == y} has the value {@code true}).
     * <p>
     * Note that it is generally necessary to override the {@code hashCode}
     * method whenever this method is overridden, so as to maintain the
     * general contract for the {@code hashCode} method, which states
     * that equal objects must have equal hash codes.
     *
     * @param o the reference object with which to compare.
     * @return {@code true} if this object is the same as the o
     * argument; {@code false} otherwise.
     * @see #hashCode()
     * @see java.util.HashMap
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareFileDir that = (ShareFileDir) o;

        // Compares id first, then orgId, both null-safe. Two directories with the same id but
        // different orgId are not equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return orgId != null ? orgId.equals(that.orgId) : that.orgId == null;

    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * <p>
     * The general contract of {@code hashCode} is:
     * <ul>
     * <li>Whenever it is invoked on the same object more than once during
     * an execution of a Java application, the {@code hashCode} method
     * must consistently return the same integer, provided no information
     * used in {@code equals} comparisons on the object is modified.
     * This integer need not remain consistent from one execution of an
     * application to another execution of the same application.
     * <li>If two objects are equal according to the {@code equals(Object)}
     * method, then calling the {@code hashCode} method on each of
     * the two objects must produce the same integer result.
     * <li>It is <em>not</em> required that if two objects are unequal
     * according to the {@link Object#equals(Object)}
     * method, then calling the {@code hashCode} method on each of the
     * two objects must produce distinct integer results.  However, the
     * programmer should be aware that producing distinct integer results
     * for unequal objects may improve the performance of hash tables.
     * </ul>
     * <p>
     * As much as is reasonably practical, the hashCode method defined by
     * class {@code Object} does return distinct integers for distinct
     * objects.
     *
     * @return a hash code value for this object.
     * @see Object#equals(Object)
     * @see System#identityHashCode
     */
    @Override
    public int hashCode() {
        // Combines the same two fields as equals. Example: id and orgId both null gives 0, and id
        // "a" with null orgId gives 31 * "a".hashCode().
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (orgId != null ? orgId.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPermissionMem() {
        return permissionMem;
    }

    public void setPermissionMem(int permissionMem) {
        this.permissionMem = permissionMem;
    }

    public int getPermissionVip() {
        return permissionVip;
    }

    public void setPermissionVip(int permissionVip) {
        this.permissionVip = permissionVip;
    }

    public int getPermissionSub() {
        return permissionSub;
    }

    public void setPermissionSub(int permissionSub) {
        this.permissionSub = permissionSub;
    }

    /**
     * 判断当前文件夹是否为自己可见
     *
     * @return true:自己可见，false：自己不可见
     */
    public boolean isSelfVisible() {
        // Returns true only when all three flags equal 0. Any single flag holding any other value,
        // not just PERMISSION_VISIBLE, makes this false.
        return permissionSub == PERMISSION_DISIBLE &&
                permissionMem == PERMISSION_DISIBLE &&
                permissionVip == PERMISSION_DISIBLE;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    // 权限判断暂未启用，始终返回false
    private boolean hasOperationPermission(int op) {
        // Returns false for every op value.
        return false;
    }

    // 按type从权限值中取对应的位
    private int getBitValue(int value, int type) {
        // Type 1 takes the value shifted right by 2, because the shift binds tighter than the
        // mask. Type 2 takes bit 1, and any other type takes bit 0. Example: value 6 (binary 110)
        // gives 1 for type 1, 1 for type 2 and 0 otherwise. The byte cast turns results above 127
        // negative: value 0x200 with type 1 gives -128.
        byte b;
        if (type == PERMISSION_VISIBLE) {
            b = (byte) (0xFF & value >> 2);
        } else if (type == 2) {
            b = (byte) ((0x2 & value) >> 1);
        } else {
            b = (byte) (value & 0x1);
        }
        return b;
    }

    /**
     *
     * @return true 有上传权限
     */
    public boolean hasUploadPermission() {
        // Returns false unconditionally.
        return false;
    }

    /**
     *
     * @return true 有下载权限
     */
    public boolean hasDownloadPermission() {
        // Returns false unconditionally.
        return false;
    }


    /**
     * Mirrors hasUploadPermission, so it returns false as well.
     */
    public boolean hasPermission() {
        return hasUploadPermission();
    }

    public boolean hasDeletePermission() {
        // Returns false unconditionally.
        return false;
    }
}
