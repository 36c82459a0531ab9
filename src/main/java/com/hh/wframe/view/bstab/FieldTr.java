/*
 * Table row built from a list of strings, each written verbatim as one td cell in list order.
 */
package com.hh.wframe.view.bstab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FieldTr extends AbsTr {
    private List<String> row = new ArrayList<String>();

    public void setFields(String[] fields) {
        // The array form copies into a fresh list.
        row = new ArrayList<String>();
        Collections.addAll(row, fields);
    }

    public void setFields(List<String> fields) {
        // Stores the caller's list itself, so later addField calls append to that same list.
        row = fields;
    }

    public void addField(String... fields) {
        Collections.addAll(row, fields);
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        for (String s : row) {
            sb.append("<td>");
            sb.append(s);
            sb.append("</td>");
        }
        sb.append("</tr>");
        return sb.toString();
    }
}
