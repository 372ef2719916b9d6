// Stand-in for the passport sign-in SDK's Domain (com.baidu.sapi2.utils.enums): the runtime environment.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE
}
