package com.dravivan.sdklib.module.group.remote;

/**
 * 创建群组解析
 */

public class CreateGroupParser {
}
