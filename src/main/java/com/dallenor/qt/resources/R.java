package com.dallenor.qt.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int star_smallicon = 2131231542;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131886086;
        public static final int network_security_config_unity = 2131886087;

        private xml() {
        }
    }
}
