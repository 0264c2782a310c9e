package com.dravivan.ent.workplatfrom;

public class WorkPlatformAdapter {
}
