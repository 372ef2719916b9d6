// Stand-in for the passport sign-in SDK's BindWidgetAction (com.baidu.sapi2.utils.enums): the bind page kinds and their titles.
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {
    BIND_MOBILE("绑定手机"), REBIND_MOBILE("换绑手机");

    private final String name;

    BindWidgetAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
