package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DepartEmployeeAddEntity.
public class DepartEmployeeAddEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeAddEntity {}
