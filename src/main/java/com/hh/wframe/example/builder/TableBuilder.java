/*
 * Configures the demo table page. The constructor points the table at the tabJsonData handler and
 * turns on add, update and batch delete. The overrides supply the column headers, one test button
 * each for the toolbar and the operate column, and the side navigation menu. buildFormRows returns
 * an empty array; TableGroup.showAddOrUpdate builds its own form without it.
 */
package com.hh.wframe.example.builder;

import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.AbsButton;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.view.sidemenu.SideMenuNode;

public class TableBuilder extends AbstractTableBuilder {
    public TableBuilder() {
        // The value is a relative URL whose __hh parameter names the handler, here tabJsonData.
        super("?__hh=tabJsonData");
        // Runs after the super constructor, so the table and toolbar already exist. The handler
        // buttons added here come before the buttons that buildHtml adds later, and UPDATE creates
        // the formatter named updateFormatter__.
        super.buildTableHandler(AbstractTableBuilder.TableHandleEnum.ADD, AbstractTableBuilder.TableHandleEnum.UPDATE, AbstractTableBuilder.TableHandleEnum.BATCH_DEL);
    }

    @Override
    protected FormRow[] buildFormRows(Integer id) throws Exception {
        return new FormRow[0];
    }

    @Override
    protected AbsButton[] buildTableToolBarButtons() {
        Button testBtn = new Button();
        testBtn.setValue("toolBar测试");
        testBtn.addClass("btn-secondary");
        return new AbsButton[]{testBtn};
    }

    @Override
    protected AbsButton[] buildOperateButtons() {
        Button testBtn = new Button();
        testBtn.setValue("operateTh测试");
        testBtn.removeClass("form-control");
        testBtn.addClass("btn-secondary");
        return new AbsButton[]{testBtn};
    }

    @Override
    protected AbsTh[] buildTableThs() {
        // Field names must match the JSON fields from tabJsonData. The id column is hidden with
        // data-visible set to false, while its field is still present in each row.
        Th idTh = new Th("id");
        idTh.setValue("编码");
        idTh.addProp("data-visible", "false");
        Th nameTh = new Th("name");
        nameTh.setValue("用户名");
        nameTh.setSortable(true);
        Th ageTh = new Th("age");
        ageTh.setValue("年龄");
        ageTh.setSortable(true);

        // Passed to setThList in this order, with the checkbox column first; addOperateBtn appends
        // the operate column later.
        return new AbsTh[]{
                new CheckTh("state"),
                idTh,
                nameTh,
                ageTh
        };
    }

    /**
     * 1.构建一个sideMenu节点树
     */
    @Override
    protected SideMenu buildSideMenu() {
        // Builds a two-level tree in which each node takes its parent's id, and top-level nodes
        // use the menu's own id. Only leaf nodes get an href, whether they are children or
        // childless top-level nodes.
        SideMenu sideMenu = new SideMenu();
        sideMenu.addClass("badge-secondary");

        // Each link is prefixed with HHWebUtil.context.
        SideMenuNode formNode = new SideMenuNode(sideMenu.getId());
        formNode.setName("表单演示");
        SideMenuNode formNode1 = new SideMenuNode(formNode.getId());
        formNode1.setName("表单提交");
        formNode1.setHref(HHWebUtil.context + "/demo/form?__hh=formView");
        SideMenuNode formNode2 = new SideMenuNode(formNode.getId());
        formNode2.setName("文件上传表单");
        formNode2.setHref(HHWebUtil.context + "/demo/form?__hh=uploadFormView");

        SideMenuNode tabpaneNode = new SideMenuNode(sideMenu.getId());
        tabpaneNode.setName("tabPane演示");
        tabpaneNode.setHref(HHWebUtil.context + "/demo/tabPane?__hh=tabPaneView");

        SideMenuNode tableNode = new SideMenuNode(sideMenu.getId());
        tableNode.setName("表格演示");
        SideMenuNode tableNode1 = new SideMenuNode(tableNode.getId());
        tableNode1.setName("组件创建表格");
        tableNode1.setHref(HHWebUtil.context + "/demo/table?__hh=basicTableView");
        SideMenuNode tableNode2 = new SideMenuNode(tableNode.getId());
        tableNode2.setName("bootstrap-table演示");
        tableNode2.setHref(HHWebUtil.context + "/demo/table?__hh=tableView");

        SideMenuNode treeNode = new SideMenuNode(sideMenu.getId());
        treeNode.setName("tree演示");
        SideMenuNode treeNode1 = new SideMenuNode(treeNode.getId());
        treeNode1.setName("tree展示");
        treeNode1.setHref(HHWebUtil.context + "/demo/tree?__hh=treeView");
        SideMenuNode treeNode2 = new SideMenuNode(treeNode.getId());
        treeNode2.setName("tree单选");
        treeNode2.setHref(HHWebUtil.context + "/demo/tree?__hh=treeRadioView");
        SideMenuNode treeNode3 = new SideMenuNode(treeNode.getId());
        treeNode3.setName("tree多选");
        treeNode3.setHref(HHWebUtil.context + "/demo/tree?__hh=treeCheckView");
        SideMenuNode treeNode4 = new SideMenuNode(treeNode.getId());
        treeNode4.setName("oracle对象树");
        treeNode4.setHref(HHWebUtil.context + "/demo/tree?__hh=ShowOra");

        SideMenuNode chartNode = new SideMenuNode(sideMenu.getId());
        chartNode.setName("chart演示");
        chartNode.setHref(HHWebUtil.context + "/demo/chart?__hh=chartView");

        SideMenuNode wsqlNode = new SideMenuNode(sideMenu.getId());
        wsqlNode.setName("wsql演示");
        SideMenuNode wsqlNode1 = new SideMenuNode(wsqlNode.getId());
        wsqlNode1.setName("hhdb-wsql");
        wsqlNode1.setHref(HHWebUtil.context + "/demo/wsql?__hh=ShowHHdb");
        SideMenuNode wsqlNode2 = new SideMenuNode(wsqlNode.getId());
        wsqlNode2.setName("oracle-wsql");
        wsqlNode2.setHref(HHWebUtil.context + "/demo/wsql?__hh=ShowOra");
        SideMenuNode wsqlNode3 = new SideMenuNode(wsqlNode.getId());
        wsqlNode3.setName("multi-wsql");
        wsqlNode3.setHref(HHWebUtil.context + "/demo/wsql?__hh=ShowMultiWin");

        SideMenuNode dbNode = new SideMenuNode(sideMenu.getId());
        dbNode.setName("数据库对象");
        SideMenuNode dbNode1 = new SideMenuNode(dbNode.getId());
        dbNode1.setName("Oracle对象");
        dbNode1.setHref(HHWebUtil.context + "/demo/db?__hh=ShowOra");

        // All 19 nodes are added in one flat list, with parents before their children; the
        // hierarchy comes from the parent ids given when each node was constructed.
        sideMenu.add(formNode, formNode1, formNode2, tabpaneNode, tableNode, tableNode1, tableNode2, treeNode, treeNode1, treeNode2, treeNode3, treeNode4, chartNode, wsqlNode, wsqlNode1, wsqlNode2, wsqlNode3, dbNode, dbNode1);
        return sideMenu;
    }
}
