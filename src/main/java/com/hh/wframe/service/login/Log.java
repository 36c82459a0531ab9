/*
 * Row bean for one log record, kept in a BaseRow under the five column-name constants; each setter
 * tags its value with an HHdbType and each getter casts the stored value back. LogService fills it
 * in addLog, formats it in log2Str and uses the constants as its list of sortable columns.
 */
package com.hh.wframe.service.login;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

import java.sql.Timestamp;

@SuppressWarnings("serial")
public class Log extends BaseRow {
    // ID
    public static final String ID = "id";
    // TYPE
    public static final String TYPE = "type";
    // USER
    public static final String USR = "usr";
    // INFO
    public static final String INFO = "info";
    // DATE
    public static final String DATE = "date";

    /**
     * get：ID
     * 
     * @return
     */
    public int getId() {
        // The value is unboxed from Integer, so a null id throws NullPointerException.
        return (Integer) super.get(ID);
    }

    /**
     * set：ID
     * 
     * @param id
     */
    public void setId(int id) {
        super.set(HHdbType.INT4, ID, id);
    }

    /**
     * get：TYPE
     * 
     * @return
     */
    public String getType() {
        return (String) super.get(TYPE);
    }

    /**
     * set：TYPE
     * 
     * @param type
     */
    public void setType(String type) {
        super.set(HHdbType.TEXT, TYPE, type);
    }

    /**
     * get：USER
     * 
     * @return
     */
    public String getUsr() {
        return (String) super.get(USR);
    }

    /**
     * set：USER
     * 
     * @param usr
     */
    public void setUsr(String usr) {
        super.set(HHdbType.TEXT, USR, usr);
    }

    /**
     * get：INFO
     * 
     * @return
     */
    public String getInfo() {
        return (String) super.get(INFO);
    }

    /**
     * set：INFO
     * 
     * @param info
     */
    public void setInfo(String info) {
        super.set(HHdbType.TEXT, INFO, info);
    }

    /**
     * get：DATE
     * 
     * @return
     */
    public Timestamp getDate() {
        return (Timestamp) super.get(DATE);
    }

    /**
     * set：DATE
     * 
     * @param date
     */
    public void setDate(Timestamp date) {
        super.set(HHdbType.TIMESTAMP, DATE, date);
    }

}
