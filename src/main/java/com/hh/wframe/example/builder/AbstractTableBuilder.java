/*
 * Builds a client-paginated data table page. The constructor creates the table, its header cells
 * from buildTableThs, a toolbar, and an operate column header. buildTableHandler can add add,
 * update and batch-delete buttons together with the JavaScript functions they call. buildHtml then
 * appends the subclass's toolbar and operate buttons, writes the toolbar and table HTML into the
 * page body, and continues to the base build. All operate-column buttons share one formatter
 * function, which is created by the first addOperateBtn call.
 */
package com.hh.wframe.example.builder;

import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.AlighType;
import com.hh.wframe.view.bstab.FormaterJsFun;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.AbsButton;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;

/**
 * @Package: com.hh.wframe.example.builder
 * @Description: Table Builder 可以在后台动态创建tableView, formView
 */
public abstract class AbstractTableBuilder extends AbstractBuilder {
    private Tab table;
    private ToolBarDiv tableToolBar;
    /**
     * The operate column header is added to the table only when the formatter is first created.
     */
    private Th operateTh;
    /**
     * Created lazily by the first addOperateBtn call and reused afterwards, so the jsFunName
     * passed to any later call is ignored.
     */
    private FormaterJsFun formatter;
    /**
     * Kept so that the refresh statements in the save and delete callbacks reload from the same
     * URL.
     */
    private String jsonDataUrl;

    /**
     * @param jsonDataUrl 数据加载的url
     */
    public AbstractTableBuilder(String jsonDataUrl) {
        // buildTableThs is called here, before any subclass field initializers run, so an override
        // must not depend on subclass instance fields.
        table = new Tab();
        table.setClientPagination(true);
        table.setDataUrl(jsonDataUrl);
        // 构建表头
        table.setThList(buildTableThs());
        // 构建table的toolbar
        tableToolBar = new ToolBarDiv();
        table.setToolbarId(tableToolBar.getId());
        operateTh = new Th("operate");
        operateTh.setValue("操作");
        operateTh.setAlign(AlighType.center);
        this.jsonDataUrl = jsonDataUrl;
    }

    @Override
    protected void buildHtml() throws Exception {
        tableToolBar.add2Group(buildTableToolBarButtons());
        // The name operateFormatter__ is used only if nothing has created the formatter yet. In
        // TableBuilder, the UPDATE handler has already named it updateFormatter__.
        addOperateBtn("operateFormatter__", buildOperateButtons());
        // The toolbar HTML is placed before the table in the page body.
        getHtml().addBodyHtml(tableToolBar.getHtml() + table.getHtml());
        super.buildHtml();
    }

    /**
     * 构建新增 或者 修改 的表单视图
     */
    protected AbsHtml buildAddOrUpdateForm(String formAction, String saveJsFunName, String idKey) throws Exception {
        SimpleForm form = new SimpleForm();
        form.setAction(formAction);
        // 如果有传id,则是修改。
        Integer id = null;
        // A present idKey parameter marks an edit. It must parse as an Integer, or a
        // NumberFormatException is thrown. It is kept in a hidden input under the same name and
        // passed to buildFormRows, which receives null when the parameter is absent.
        String idParam = request.getParameter(idKey);
        if (idParam != null) {
            id = Integer.parseInt(idParam);
            HiddenInput idInput = new HiddenInput();
            idInput.setValue(idParam);
            idInput.setName(idKey);
            FormRow idRow = new FormRow();
            idRow.add(idInput);
            form.add(idRow);
        }
        form.add(buildFormRows(id));
        // 保存按钮
        FormBtn commitBtn = new FormBtn();
        commitBtn.setValue("保存");
        commitBtn.setCallBackJs(saveJsFunName);
        commitBtn.setFormId(form.getId());
        FormRow btnRow = new FormRow();
        btnRow.addClass("form-inline");
        btnRow.add(commitBtn);
        form.add(btnRow);

        return form;
    }

    /**
     * 构建新增或修改的表单项
     *
     * @param id 如果是修改状态,id是有值的。这个值一般用于修改状态下的表单默认值填充
     */
    protected abstract FormRow[] buildFormRows(Integer id) throws Exception;

    /**
     * 构建保存表单后的回调js
     * 处理逻辑: 1.弹出返回结果 2.关闭模态框 3.刷新表格
     */
    protected JsFun buildSaveJsFun(String jsFunName) {
        JsFun saveFun = new JsFun(jsFunName, "json");
        // The statements are emitted in order, and the pop call refers to the function's own json
        // parameter.
        saveFun.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
        saveFun.addStmt(ModalBox.CLOSE + "()");
        saveFun.addStmt(table.getRefreshJsStmt(jsonDataUrl));
        return saveFun;
    }

    /**
     * 构建删除确认框的js函数
     *
     * @param delConfirmJsFunName 删除确认框的函数名
     * @param bindJsFunName       绑定到确认框按钮上的函数名字
     */
    protected JsFun buildDelConfirmJsFun(String delConfirmJsFunName, String bindJsFunName) {
        JsFun delConfirm = new JsFun(delConfirmJsFunName);
        // The generated function pops an error and returns when no row is selected. Otherwise it
        // opens the confirm box and binds bindJsFunName to the box's button, so the delete runs
        // only after the user confirms.
        delConfirm.addStmt(table.getSelectRowJsStmt("ids"));
        delConfirm.addStmt(String.format("if(ids.length==0){%s(%s); return;}", PopBox.FUN_ERROR, "'请至少选择一条记录'"));
        delConfirm.addStmt(String.format("%s(%s)", "showConfirm", "'确认要删除吗？'"));
        delConfirm.addStmt(String.format("%s(%s)", "bindJs2Confirm", bindJsFunName));
        return delConfirm;
    }

    protected JsFun buildDelJsFun(String jsFunName, String ajaxUrl, JsFun delCallback) {
        JsFun del = new JsFun(jsFunName);
        del.addStmt("closeConfirm()");
        // The ids variable is set before the AJAX statement, so an ajaxUrl expression such as
        // '?__hh=del&ids='+ids can read it.
        del.addStmt(table.getSelectIdsStmt("ids"));
        AjaxCallStmt callStmt = new AjaxCallStmt(ajaxUrl, delCallback);
        del.addStmt(callStmt.getHtml());
        return del;
    }

    /**
     * 构建删除完的回调函数, 一般: 1.弹出删除信息, 2.刷新表格
     */
    protected JsFun buildDelCallbackJsFun(String jsFunName) {
        JsFun delCallback = new JsFun(jsFunName, "json");
        delCallback.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
        delCallback.addStmt(table.getRefreshJsStmt(jsonDataUrl));
        return delCallback;
    }


    // handler模块

    /**
     * 构建修改按钮，点击后， 弹出一个filled的modal框
     */
    protected Button buildUpdateButton(String showUpdateModalUrl) {
        Button updateBtn = new Button();
        updateBtn.removeClass("form-control");
        updateBtn.setValue("修改");
        updateBtn.addClass("btn-info", "mr-2");
        updateBtn.addProp("data-toggle", "modal");
        // 打开表单模态框
        updateBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN, showUpdateModalUrl, "'修改数据'"));
        return updateBtn;
    }

    /**
     * 构建新增按钮
     */
    protected Button buildAddButton(String showAddModalUrl) {
        Button addBtn = new Button();
        addBtn.setValue("新增");
        addBtn.addClass("mr-2");
        addBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN, showAddModalUrl, "'新增数据'"));
        return addBtn;
    }

    /**
     * 构建按钮, 批量删除
     *
     * @param callJsFun 点击后触发的形式: delBtnJsFunName+"()"
     */
    protected Button buildBachDelBtn(String callJsFun) {
        Button btDelBtn = new Button();
        btDelBtn.removeClass("form-control");
        btDelBtn.addClass("btn-danger", "mr-2");
        btDelBtn.setValue("删除");
        btDelBtn.setOnclick(callJsFun);
        return btDelBtn;
    }

    /**
     * 构建表格的处理逻辑
     *
     * @param handlerEnums 选择需要构建哪些逻辑的按钮
     */
    protected void buildTableHandler(TableHandleEnum... handlerEnums) {
        // The URLs are quoted JavaScript string literals relative to the current page, and ?__hh=
        // names the handler. ADD and UPDATE each build and register their own function named
        // save__.
        for (TableHandleEnum handlerEnum : handlerEnums) {
            if (handlerEnum == TableHandleEnum.ADD) {
                Button addBtn = buildAddButton("'?__hh=showAddOrUpdate'");
                JsFun saveJsFun = buildSaveJsFun("save__");
                super.addJsFun(saveJsFun);
                tableToolBar.add2Group(addBtn);
            } else if (handlerEnum == TableHandleEnum.UPDATE) {
                Button updateBtn = buildUpdateButton("'?__hh=showAddOrUpdate&id=%s'");
                JsFun saveJsFun = buildSaveJsFun("save__");
                super.addJsFun(saveJsFun);
                addOperateBtn("updateFormatter__", updateBtn);
            } else if (handlerEnum == TableHandleEnum.BATCH_DEL) {
                Button delBtn = buildBachDelBtn("delConfirm__()");
                JsFun delConfirmJsFun = buildDelConfirmJsFun("delConfirm__", "del__");
                // The ajaxUrl is a JavaScript expression, not a literal; it concatenates the ids
                // collected inside del__.
                JsFun delJsFun = buildDelJsFun("del__", "'?__hh=del&ids='+ids", buildDelCallbackJsFun("delCallback__"));
                tableToolBar.add2Group(delBtn);
                super.addJsFun(delConfirmJsFun, delJsFun);
            }
        }
    }

    /**
     * @param buttons 按钮数组
     */
    private void addOperateBtn(String jsFunName, AbsButton... buttons) {
        // Null or empty input is ignored, so the operate column appears only after at least one
        // button has been added.
        if (buttons == null || buttons.length == 0) return;
        if (formatter == null) {
            formatter = new FormaterJsFun(jsFunName);
            operateTh.setFormatName(formatter.getFunName());
            table.addTh(operateTh);
        }
        for (AbsButton btn : buttons) {
            // Each button's HTML is appended to the single shared formatter with ROW_ID, and that
            // same formatter is passed to addJsFun once per button.
            formatter.addHtml(btn.getHtml(), FormaterJsFun.ROW_ID);
            super.addJsFun(formatter);
        }
    }



    // abstract 方法
    protected abstract AbsButton[] buildTableToolBarButtons();

    protected abstract AbsButton[] buildOperateButtons() throws Exception;

    protected abstract AbsTh[] buildTableThs();

    // 内部枚举类
    public enum TableHandleEnum {
        ADD, UPDATE, BATCH_DEL;
    }

    // getter && setter
    public String getJsonDataUrl() {
        return jsonDataUrl;
    }

    public void setjsondString(String jsonDataUrl) {
        // Keeps the stored URL used by later refresh statements and the table's own data URL in
        // step.
        this.jsonDataUrl = jsonDataUrl;
        table.setDataUrl(jsonDataUrl);
    }

    public Tab getTable() {
        return table;
    }

    public Th getOperateTh() {
        return operateTh;
    }

}
