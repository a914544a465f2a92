/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.sydalor.fragment;

public class MenuLeftSliding {
}
