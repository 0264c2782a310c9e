/*
 * Contract for comparable items that carry an index and a deleted flag.
 */
package com.dravivan.sdklib.module.common.entities;

public interface IIndexBean extends Comparable {
    int getIndex();

    boolean isDeleted();
}
