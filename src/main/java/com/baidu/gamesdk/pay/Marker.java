package com.baidu.gamesdk.pay;

// marker type declaration
public interface Marker {
}
