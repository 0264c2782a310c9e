package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.LoginPostEntity.
public class LoginPostEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.LoginPostEntity {}
