/*
 * Base for form inputs: it marks every new input with the form-control class and the required
 * attribute, and keeps name, value and boolean flags in the inherited attribute map. Readonly,
 * disabled and required are presence-only attributes: true stores an empty value and false removes
 * the key, so the getters test presence alone.
 */
package com.hh.wframe.view.abs;

public abstract class AbsInput extends AbsHtml {
    /**
     * Bootstrap spacing class names that callers can pass to addClass.
     */
    public static final String CLASS_MR_2 = "mr-2";
    public static final String CLASS_MT_2 = "mt-2";
    public static final String CLASS_MB_2 = "mb-2";
    public static final String CLASS_ML_2 = "ml-2";

    /**
     * Implicitly calls the no-arg parent constructor, so this form also gets a generated id.
     */
    public AbsInput() {
        this.addClass("form-control");
        this.setRequired(true);
    }

    public AbsInput(String id) {
        super(id);
        this.addClass("form-control");
        this.setRequired(true);
    }

    public String getName() {
        return propMap.get("name");
    }

    public void setName(String name) {
        propMap.put("name", name);
    }

    public String getValue() {
        return propMap.get("value");
    }

    public void setValue(String value) {
        propMap.put("value", value);
    }

    public boolean isReadonly() {
        return propMap.containsKey("readonly");
    }

    public void setReadonly(boolean readonly) {
        if (readonly)
            propMap.put("readonly", "");
        else
            propMap.remove("readonly");
    }

    public boolean isDisabled() {
        return propMap.containsKey("disabled");
    }

    public void setDisabled(boolean disabled) {
        if (disabled)
            propMap.put("disabled", "");
        else
            propMap.remove("disabled");
    }

    public boolean isRequired() {
        return propMap.containsKey("required");
    }

    public void setRequired(boolean required) {
        if (required)
            propMap.put("required", "");
        else
            propMap.remove("required");
    }
}
