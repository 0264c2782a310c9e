package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartmentAddEntity.
public class DepartmentAddEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentAddEntity {}
