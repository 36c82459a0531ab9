/*
 * Builds a JavaScript formatter function whose body returns a string concatenation of the pieces
 * added in order. addHtml turns a markup template into a quoted JS string literal, and addVarExp
 * adds a raw expression. getHtml joins the pieces with + and ends the last one with a semicolon.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.js.AbsJsFun;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FormaterJsFun extends AbsJsFun {
    private List<String> strList = new ArrayList<String>();

    public FormaterJsFun(String funName) {
        // VALUE, ROW and INDEX are the names passed for the function's parameters.
        super(funName, VALUE, ROW, INDEX);
    }

    public void addHtml(String htmlFormat, Object... values) {
        // Escape quotes first, then wrap %s: "<a href=\"%s\">" with "row.id" becomes the JS
        // literal "<a href=\""+row.id+"\">". Any other % sequence in the template is still read by
        // String.format.
        htmlFormat = StringUtils.replace(htmlFormat, "\"", "\\\"");
        htmlFormat = StringUtils.replace(htmlFormat, "%s", "\"+%s+\"");
        strList.add("\"" + String.format(htmlFormat, values) + "\"");
    }

    public void addVarExp(String varExp) {
        strList.add(varExp);
    }

    @Override
    public String getHtml() {
        sb.append(getFunction() + "{\n");
        sb.append("return ");
        for (int i = 0; i < strList.size(); i++) {
            sb.append("\t");
            if (i == 0) {
                sb.append(strList.get(i));
            } else {
                // Pieces after the first are joined with + so the return expression forms one
                // concatenation.
                sb.append("+" + strList.get(i));
            }
            if (i == strList.size() - 1) sb.append(";");
            sb.append("\n");
        }
        sb.append("}\n");
        return sb.toString();
    }

    public static String VALUE = "value";
    public static String ROW = "row";
    public static String ROW_ID = "row.id";
    public static String INDEX = "index";
}
