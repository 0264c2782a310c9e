package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartEmployeeSyncEntity.
public class DepartEmployeeSyncEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeSyncEntity {}
