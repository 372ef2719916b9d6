/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.gamesdk.pay;

public class Placeholder {
}
