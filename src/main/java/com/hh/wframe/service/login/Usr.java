/*
 * Row bean for one user record holding id, role, name, pass, roles and pid in a BaseRow; setters
 * tag values as INT4 or TEXT and getters cast them back. The pid value is the parent user's id,
 * which LoginService follows recursively to find and delete descendants, and which delByNames
 * compares with the session user's id.
 */
package com.hh.wframe.service.login;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

@SuppressWarnings("serial")
public class Usr extends BaseRow {

    // ID
    public static final String ID = "id";

    // ROLE
    public static final String ROLE = "role";

    // NAME
    public static final String NAME = "name";

    // PASS
    public static final String PASS = "pass";

    // ROLES
    public static final String ROLES = "roles";

    // PID
    public static final String PID = "pid";

    /**
     * get：ID
     * 
     * @return
     */
    public int getId() {
        // Unboxing from Integer means a null id throws NullPointerException; getPid behaves the
        // same way.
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
     * get：ROLE
     * 
     * @return
     */
    public String getRole() {
        return (String) super.get(ROLE);
    }

    /**
     * set：ROLE
     * 
     * @param role
     */
    public void setRole(String role) {
        super.set(HHdbType.TEXT, ROLE, role);
    }

    /**
     * get：NAME
     * 
     * @return
     */
    public String getName() {
        return (String) super.get(NAME);
    }

    /**
     * set：NAME
     * 
     * @param name
     */
    public void setName(String name) {
        super.set(HHdbType.TEXT, NAME, name);
    }

    /**
     * get：PASS
     * 
     * @return
     */
    public String getPass() {
        return (String) super.get(PASS);
    }

    /**
     * set：PASS
     * 
     * @param pass
     */
    public void setPass(String pass) {
        super.set(HHdbType.TEXT, PASS, pass);
    }

    /**
     * get：ROLES
     * 
     * @return
     */
    public String getRoles() {
        return (String) super.get(ROLES);
    }

    /**
     * set：ROLES
     * 
     * @param roles
     */
    public void setRoles(String roles) {
        super.set(HHdbType.TEXT, ROLES, roles);
    }

    /**
     * get：PID
     * 
     * @return
     */
    public int getPid() {
        return (Integer) super.get(PID);
    }

    /**
     * set：PID
     * 
     * @param pid
     */
    public void setPid(int pid) {
        super.set(HHdbType.INT4, PID, pid);
    }
}
