/*
 * Native actions the page bridge can trigger: stop, dialling and printing.
 */
package com.weltavel.www.jigoon;

//    规范交互Java语言
public interface JsInterface {
    void stop();
    void callPhone(String num);
    void printInfo(String orderInfo);
}
