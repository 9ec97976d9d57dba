/*
 * Contract supplying an exported entity's column titles and matching values.
 */
package com.welvenia.gmbcsvexporter;

public interface entityToExport {

    public String[] getFieldTitle();
    public String[] getFieldValue();
}
