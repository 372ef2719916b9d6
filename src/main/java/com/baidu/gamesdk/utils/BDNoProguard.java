package com.baidu.gamesdk.utils;

/**
 * 标记接口：实现它的类（如 JS 桥）在混淆时保持不变
 */
public interface BDNoProguard {

}
