/*
 * Integer constants 76 to 96, each named after its own value. A class that implements this
 * interface can use the names without qualifying them.
 */
package com.baidu.gamesdk.pay;

public interface ActionCodes {
    int CODE_76 = 76;
    int CODE_77 = 77;
    int CODE_78 = 78;
    int CODE_79 = 79;
    int CODE_80 = 80;
    int CODE_81 = 81;
    int CODE_82 = 82;
    int CODE_83 = 83;
    int CODE_84 = 84;
    int CODE_85 = 85;
    int CODE_86 = 86;
    int CODE_87 = 87;
    int CODE_88 = 88;
    int CODE_89 = 89;
    int CODE_90 = 90;
    int CODE_91 = 91;
    int CODE_92 = 92;
    int CODE_93 = 93;
    int CODE_94 = 94;
    int CODE_95 = 95;
    int CODE_96 = 96;
}
