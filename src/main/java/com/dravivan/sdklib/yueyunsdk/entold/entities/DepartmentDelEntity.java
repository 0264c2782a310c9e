package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartmentDelEntity.
public class DepartmentDelEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentDelEntity {}
