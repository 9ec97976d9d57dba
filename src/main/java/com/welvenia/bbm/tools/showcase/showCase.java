/*
 * Holds one showcase UI id, package-private and without accessors.
 */
package com.welvenia.bbm.tools.showcase;

public class showCase {

    String idUI;
}
