/*
 * Named short codes with no behavior of their own; CashOrderRequest2 passes CODE_351 to setActCode
 * as its action code.
 */
package com.baidu.gamesdk.pay;

public class ResultCode {
    public static final short CODE_300 = 300;
    public static final short CODE_388 = 388;
    public static final short CODE_387 = 387;

    public static final short CODE_352 = 352;
    public static final short CODE_351 = 351;
    public static final short CODE_386 = 386;
    public static final short CODE_389 = 389;
    public static final short CODE_367 = 367;
    public static final short CODE_377 = 377;
    public static final short CODE_303 = 303;
    public static final short CODE_304 = 304;
    public static final short CODE_305 = 305;
}
