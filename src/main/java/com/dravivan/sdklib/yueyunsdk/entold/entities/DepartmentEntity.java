package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartmentEntity.
public class DepartmentEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity {}
