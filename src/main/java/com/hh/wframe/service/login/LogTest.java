/*
 * Row bean with two columns: id, tagged INT4 and read back as an int, and type, tagged FLOAT8 on
 * write and read back through a Double cast.
 */
package com.hh.wframe.service.login;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

@SuppressWarnings("serial")
public class LogTest extends BaseRow {

    // ID
    public static final String ID = "id";
    // TYPE
    public static final String TYPE = "type";

    /**
     * get：ID
     * 
     * @return
     */
    public int getId() {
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
    public double getType() {
        // Unboxing from Double means a null stored type throws NullPointerException.
        return (Double) super.get(TYPE);
    }

    /**
     * set：TYPE
     * 
     * @param type
     */
    public void setType(String type) {
        super.set(HHdbType.FLOAT8, TYPE, type);
    }
}
