package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartEmployeeDelEntity.
public class DepartEmployeeDelEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeDelEntity {}
